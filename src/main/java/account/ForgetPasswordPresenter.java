/*
 * Drives the forgot-password screen: it checks the username and the network, asks the model to
 * look up the account, and then shows either a not-registered message or a sent notice with a
 * masked email. Results arrive through a LoadListenerImpl callback, so each view update first
 * checks that the view is still attached.
 */
package account;

import android.text.TextUtils;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.velvelix.mvpart.util.NetworkUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import accountcontract.ResetPasswordModel;
import accountcontract.ResetPasswordView;
import basemvp.BasePresenter2;

public class ForgetPasswordPresenter extends BasePresenter2<ResetPasswordModel, ResetPasswordView> {

    public ForgetPasswordPresenter(ResetPasswordModel model, ResetPasswordView view) {
        super(model, view);
    }

    private String maskEmail(String email) {
        LogUtils.d("disposeEmail = " + email);
        if (email.lastIndexOf('@') < 0) return email;
        String name = email.substring(0, email.lastIndexOf('@'));
        StringBuilder sb = new StringBuilder();
        if (name.length() > 3) {
            for (int i = 3; i < name.length(); i++) sb.append('*');
            return email.substring(0, 3) + sb + email.substring(email.lastIndexOf('@'));
        } else {
            for (int i = 0; i < name.length(); i++) sb.append('*');
            return sb + email.substring(email.lastIndexOf('@'));
        }
    }

    public void requestPasswordReset(String username) {
        ResetPasswordView view = getView();
        if (TextUtils.isEmpty(username)) {
            view.showToast(R.string.input_username);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(App.getInstance2())) {
            view.showToast(R.string.net_error);
            return;
        }

        view.showLoading();
        getModel().startTokenLogin(username, new LoadListenerImpl() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // An empty email string from the model means the username has no account.
                String email = (String) o;
                if (TextUtils.isEmpty(email)) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        getView().showSendEmailResult("" + getContext().getString(R.string.login_username_not_registered));
                    }
                } else {
                    String disposeEmail = maskEmail(email);
                    if (isViewAttached()) {
                        getView().hideLoading();
                        String v = getContext().getString(R.string.has_sent) + " : " + disposeEmail;
                        getView().showSendEmailResult(v);
                    }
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
