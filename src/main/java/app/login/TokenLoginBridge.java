/*
 * Fulfils the reset-password model's token login by passing the user identifier and callback
 * unchanged to LoginManager.tokenLogin.
 */
package app.login;

import accountcontract.ResetPasswordModel;
import app.service.LoginManager;
import basemvp.BasePresenter;
import callback.LoadCallback;

/**
 * 实现 {@link ResetPasswordModel#startTokenLogin}，委托给 {@link LoginManager}。
 */
public class TokenLoginBridge extends BasePresenter implements ResetPasswordModel {

    @Override
    public void startTokenLogin(String userIdent, LoadCallback callback) {
        LoginManager.getInstance().tokenLogin(userIdent, callback);
    }
}
