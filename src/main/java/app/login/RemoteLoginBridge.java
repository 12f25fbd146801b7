/*
 * Fulfils the register model's remote login by passing the account and callback unchanged to
 * LoginManager.remoteLogin, and holds no state of its own.
 */
package app.login;

import com.taltalia.eye.publico.entity.AccountInfo;

import accountcontract.RegisterModel;
import app.service.LoginManager;
import basemvp.BasePresenter;
import callback.LoadCallback;

/**
 * 实现 {@link RegisterModel#startRemoteLogin}，委托给 {@link LoginManager}。
 */
public class RemoteLoginBridge extends BasePresenter implements RegisterModel {

    @Override
    public void startRemoteLogin(AccountInfo account, LoadCallback callback) {
        LoginManager.getInstance().remoteLogin(account, callback);
    }
}
