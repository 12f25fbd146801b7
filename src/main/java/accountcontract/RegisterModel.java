/*
 * Register screen's model contract: one call that creates the account, with the result coming back
 * through the callback.
 */
package accountcontract;

import com.taltalia.eye.publico.entity.AccountInfo;

import basemvp.BaseModel;
import callback.LoadCallback;

/** Registers an account on the cloud (also imported as app.model.RegisterModel). */
public interface RegisterModel extends BaseModel {
    void startRemoteLogin(AccountInfo account, LoadCallback callback);
}
