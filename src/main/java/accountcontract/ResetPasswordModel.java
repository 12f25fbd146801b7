/*
 * Reset screen's model contract: startTokenLogin takes the user identifier as given and reports
 * only through the callback.
 */
package accountcontract;

import basemvp.BaseModel;
import callback.LoadCallback;

/** Asks the cloud to mail a password reset; the callback gets the account's e-mail, empty when the name is unknown (also imported as app.model.ResetPasswordModel). */
public interface ResetPasswordModel extends BaseModel {
    void startTokenLogin(String userIdent, LoadCallback callback);
}
