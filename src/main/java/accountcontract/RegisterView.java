/*
 * Register screen callbacks: a message by resource id or by text, and the new name and password on
 * success.
 */
package accountcontract;

import basemvp.PlaybackView;

/** The register screen as its presenter sees it (also imported as contract.RegisterView). */
public interface RegisterView extends PlaybackView {
    void showToast(int resId);

    void showMessage(String msg);

    void onRegisterSuccess(String userName, String userPassword);
}
