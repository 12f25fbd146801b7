/*
 * Reset screen callbacks: a message by resource id, or the e-mail the reset went to.
 */
package accountcontract;

import basemvp.PlaybackView;

/** The reset password screen as its presenter sees it (also imported as contract.ResetPasswordView). */
public interface ResetPasswordView extends PlaybackView {
    void showToast(int resId);

    void showSendEmailResult(String email);
}
