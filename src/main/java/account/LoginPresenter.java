/*
 * Runs the login screen: it checks the input and connectivity, then calls the model's login, and
 * on success stores the session and opens the main screen. A remembered (local) login skips both
 * network checks. Other logins first pass a quick local availability check and then an
 * asynchronous probe through NetTool, which reports back on a Handler. autoLogin replays the saved
 * name and password as a non-remembered login, and the restore and show methods fill the form from
 * the model's saved values.
 */
package account;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Player.web.websocket.NetTool;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.velvelix.mvpart.util.NetworkUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.publico.entity.AccountInfo;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import accountcontract.LoginModel;
import accountcontract.LoginView;
import app.common.AppSettings;
import basemvp.BasePresenter2;

public class LoginPresenter extends BasePresenter2<LoginModel, LoginView> {

    public LoginPresenter(LoginModel model, LoginView view) {
        super(model, view);
    }

    private boolean isAutoLogin() {
        return getModel().isAutoLogin();
    }

    private String getUsername() {
        return getModel().getLoginName();
    }

    /**
     * This is the last step shared by both login paths. It does nothing if the view or the model
     * has been detached, since the callback would then have nowhere to report.
     */
    private void doLogin(final AccountInfo account) {
        if (!isViewAttached() || !isModelAttached()) return;

        getModel().startLogin(account, new LoadListenerImpl() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The model and the view are checked separately, because either one may detach
                // while the request runs.
                if (isModelAttached()) getModel().applyLoginSession(account);
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showToast(R.string.login_succeed);
                    getView().jumpToMain();
                }
            }

            @Override
            public void onFailure(Object info) {
                super.onFailure(info);
                if (info instanceof String && isViewAttached()) {
                    getView().hideLoading();
                    getView().showToast((String) info);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public void login(String username, String pwd, boolean remember) {

        LoginView view = getView();
        if (TextUtils.isEmpty(username)) {
            view.showToast(R.string.input_username);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            view.showToast(R.string.input_pwd);
            return;
        }
        if (!remember && !NetworkUtils.isNetworkAvailable(App.getInstance2())) {
            view.showToast(R.string.net_error);
            return;
        }

        view.showLoading();
        // The local-login flag is stored before the login result is known, so it is kept even when
        // the login fails.
        AppSettings.getInstance().setLocalLogin(remember);
        final AccountInfo account = new AccountInfo(username, pwd, remember);
        if(!remember) {
            // The Handler is created on the calling thread, so that thread needs a Looper, and
            // handleMessage runs there once NetTool has checked the network. A what of 0 is
            // treated as no network and ends with a login-failed toast.
            NetTool.isNetWorkAvailable(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (0 == msg.what) {
                        LogUtils.e("isNetWorkAvailable","no network");
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().showToast(R.string.loginfail);
                        }
                    } else {
                        LogUtils.d("isNetWorkAvailable","has network");
                        doLogin(account);
                    }
                }
            });
        } else {
            doLogin(account);
        }
    }

    public void autoLogin() {
        getView().setAutoLogin(isAutoLogin());
        // A saved login is replayed only when auto-login is on and the last session was not logged
        // out; otherwise auto-login is switched off and nothing else happens.
        if(isAutoLogin() && AppSettings.getInstance().isLoggedIn()){
            // Passing false for remember forces the network checks, so a saved login is never
            // replayed without them.
            login(getUsername(), getModel().getPassword(), false);
        }else{
            AppSettings.getInstance().setAutoLogin(false);
        }
    }

    public void restoreRemember() {
        getView().setRememberPwd(getModel().isRemembered());
    }

    public void showUsername() {
        getView().setUserName(getUsername());
    }

    public void showPassword() {
        String password = "";
        // The saved password is shown only when remember is on; otherwise the field is set to an
        // empty string.
        if (getModel().isRemembered()) password =  getModel().getPassword();
        getView().setPassword(password);
    }
}
