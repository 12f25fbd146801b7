/*
 * Checks a registration form, sends it to the model and reports the result to the view. The checks
 * run in a fixed order and stop at the first failure with a matching toast: username, password,
 * password length, confirmation, match, email, email format, then network. On success the view
 * gets the new username and password through onRegisterSuccess.
 */
package account;

import android.text.TextUtils;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.EmailValidator;
import com.velvelix.mvpart.util.NetworkUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.publico.entity.AccountInfo;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import accountcontract.RegisterModel;
import accountcontract.RegisterView;
import basemvp.BasePresenter2;

public class RegisterPresenter extends BasePresenter2<RegisterModel, RegisterView> {

    public RegisterPresenter(RegisterModel model, RegisterView view) {
        super(model, view);
    }


    public void register(String username, String pwd, String pwdConfirm, String email) {

        RegisterView view = getView();
        if (TextUtils.isEmpty(username)) {
            view.showToast(R.string.input_username);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            view.showToast(R.string.input_pwd);
            return;
        }

        // A password needs at least six characters, so a five-character one stops here.
        if (pwd.length() < 6) {
            view.showToast(R.string.pwd_length);
            return;
        }
        if (TextUtils.isEmpty(pwdConfirm)) {
            view.showToast(R.string.input_confirm_pass);
            return;
        }
        if (!pwd.equals(pwdConfirm)) {
            view.showToast(R.string.different_password);
            return;
        }
        if (TextUtils.isEmpty(email)) {
            view.showToast(R.string.input_email);
            return;
        }
        if (!EmailValidator.isValid(email)) {
            view.showToast(R.string.email_error);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(App.getInstance2())) {
            view.showToast(R.string.net_error);
            return;
        }

        view.showLoading();
        // The account is final so the success callback can read the entered username and password
        // back from it.
        final AccountInfo account = new AccountInfo(username, pwd, email);
        getModel().startRemoteLogin(account, new LoadListenerImpl() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                if (isViewAttached()) {
                    getView().hideLoading();
                    // The toast joins three localized strings with the entered username and
                    // password into one message.
                    String v = getContext().getString(R.string.keep_your_account) + "\n"
                            + getContext().getString(R.string.username) + account.getUsername() + ", "
                            + getContext().getString(R.string.pwd_register) + account.getPwd();
                    getView().showToast(v);
                    getView().onRegisterSuccess(account.getUsername(), account.getPwd());
                }
            }

            @Override
            public void onFailure(Object info) {
                super.onFailure(info);
                // Failure info reaches the view as a toast only when it is a String.
                if (info instanceof String && isViewAttached()) {
                    getView().hideLoading();
                    getView().showToast((String) info);
                }
            }

        });
    }
}
