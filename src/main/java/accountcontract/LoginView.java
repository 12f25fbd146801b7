/*
 * Callbacks the login presenter drives: fill in the stored name, password and switches, show a
 * message, and go on to the main screen.
 */
package accountcontract;

import basemvp.PlaybackView;

/** The login screen as its presenter sees it (also imported as contract.LoginView). */
public interface LoginView extends PlaybackView {
    void showToast(int resId);

    void setUserName(String userName);

    void setPassword(String pwd);

    void setRememberPwd(boolean isRemember);

    void setAutoLogin(boolean isAutoLogin);

    void jumpToMain();
}
