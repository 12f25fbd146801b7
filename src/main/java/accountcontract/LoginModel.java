/*
 * Contract for the login screen's model: the presenter reads the stored name, password and
 * switches from it, starts a login, and stores the account with applyLoginSession.
 */
package accountcontract;

import com.taltalia.eye.publico.entity.AccountInfo;

import basemvp.BaseModel;
import callback.LoadCallback;

/** The login screen's model (also imported as app.model.LoginModel); app.login.LoginBridge implements it. */
public interface LoginModel extends BaseModel {
    /** The stored user name. */
    String getLoginName();

    /** The stored password. */
    String getPassword();

    /** Whether the password is remembered. */
    boolean isRemembered();

    /**
     * The result arrives through the callback, as onSuccess or onFailure.
     */
    void startLogin(AccountInfo account, LoadCallback callback);

    /** Stores the account after a successful login. */
    void applyLoginSession(AccountInfo account);

    /** Whether auto-login is on. */
    boolean isAutoLogin();
}
