/*
 * Serves the login screen model by reading saved credentials and flags from AppSettings and
 * passing login requests on to the LoginManager singleton; applyLoginSession records a completed
 * login.
 */
package app.login;

import com.taltalia.eye.App;
import com.taltalia.eye.publico.entity.AccountInfo;

import app.common.AppSettings;
import accountcontract.LoginModel;
import app.screen.ClientState;
import app.screen.RuntimeState;
import app.service.LoginManager;
import basemvp.BasePresenter;
import callback.LoadCallback;

/**
 * 登录模型实现：从 {@link AppSettings} 读取本地登录状态，
 * 并将登录请求转发给 {@link LoginManager}。
 *
 * @see accountcontract.LoginModel
 */
public class LoginBridge extends BasePresenter implements LoginModel {

    // ---- 读取本地状态 ----

    @Override
    public String getLoginName() {
        return AppSettings.getInstance().getLoginName();
    }

    @Override
    public String getPassword() {
        return AppSettings.getInstance().getPassword();
    }

    @Override
    public boolean isRemembered() {
        return AppSettings.getInstance().isRememberPwd();
    }

    // ---- 触发登录动作 ----

    @Override
    public void startLogin(AccountInfo account, LoadCallback callback) {
        LoginManager.getInstance().login(account, callback);
    }

    @Override
    public void applyLoginSession(AccountInfo account) {
        AppSettings settings = AppSettings.getInstance();
        // A non-local login raises the offline and relogin flags and saves the name, password and
        // remembered name; a local login saves only the name.
        if (!account.isLocalLogin()) {
            RuntimeState.offline = true;
            ClientState.relogin = true;
            settings.setLoginName(account.getUsername());
            settings.setPassword(account.getPwd());
            settings.setRememberedName(account.getUsername());
        } else {
            settings.setLoginName(account.getUsername());
        }
        // Both paths then mark the user as logged in and hand the username, with the value 1, to
        // LoginManager.saveLoginSession.
        settings.setLoggedIn(true);
        LoginManager.getInstance().saveLoginSession(
                App.getInstance2(), account.getUsername(), 1);
    }

    @Override
    public boolean isAutoLogin() {
        return AppSettings.getInstance().isAutoLogin();
    }
}
