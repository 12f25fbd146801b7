/*
 * Drives registration, password reset and the user settings pages end to end against the cloud on
 * loopback. Each test starts from a new process and reaches the login screen the way a user does.
 * Results are checked through toasts, button text, stored settings, and the activities each screen
 * opens or finishes.
 */
package com.taltalia.eye.account.view;

import static com.taltalia.eye.account.view.AccountFlow.*;
import static com.taltalia.eye.account.view.AccountFlow.toLogin;
import static host.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ikam.eye.R;
import com.taltalia.eye.main.view.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.common.AppSettings;

/** Register (with the agreement dialog), reset password, and the user settings pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() {
        // Each test starts from a new process, so accounts and settings from another test don't
        // carry over.
        newProcess();
    }

    @Test
    public void registerAfterAgreeingFillsTheLoginScreen() {
        LoginActivity login = toLogin();
        click(login.findViewById(R.id.bt_register));
        // Registration is opened for a result, so the test builds RegisterActivity from that
        // intent and later hands its result back.
        Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();

        click(reg.findViewById(R.id.account_tv_service_agreement));
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("Service Agreement", ((TextView) agreement.findViewById(R.id.dialog_tv_title)).getText().toString());
        assertTrue(((TextView) agreement.findViewById(R.id.message)).getText().toString().contains("By registering an account you accept it."));
        Button yes = agreement.findViewById(R.id.yes);
        // The yes button stays unclickable until the confirm box is checked.
        assertFalse(yes.isClickable());
        ((CheckBox) agreement.findViewById(R.id.cb_confirm)).setChecked(true);
        assertTrue(yes.isClickable());
        click(yes);
        assertFalse(agreement.isShowing());
        // Agreeing in the dialog ticks the screen's own agreement box.
        assertTrue(((CheckBox) reg.findViewById(R.id.account_cb_service_agreement)).isChecked());

        type(reg, R.id.et_register_username, "bob");
        type(reg, R.id.et_register_pwd, "secret2");
        type(reg, R.id.et_register_confirm_pwd, "secret2");
        // An address with no @ is rejected before anything is sent.
        type(reg, R.id.et_register_email, "bob-at-example.com");
        click(reg.findViewById(R.id.bt_register_register));
        awaitToast(R.string.email_error);
        type(reg, R.id.et_register_email, "bob@example.com");
        click(reg.findViewById(R.id.bt_register_register));
        // A successful registration closes the screen.
        await("registered and closed", reg::isFinishing);

        // Robolectric does not deliver the result by itself, so it is passed to the login screen
        // by hand; the login screen then fills in the new user name and password.
        shadowOf(login).receiveResult(open, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals("bob", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        assertEquals("secret2", ((EditText) login.findViewById(R.id.et_pwd)).getText().toString());

        // Registering bob a second time must fail with an already-exists toast and leave the
        // screen open.
        RegisterActivity twice = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
        type(twice, R.id.et_register_username, "bob");
        type(twice, R.id.et_register_pwd, "secret2");
        type(twice, R.id.et_register_confirm_pwd, "secret2");
        type(twice, R.id.et_register_email, "bob@example.com");
        click(twice.findViewById(R.id.bt_register_register));
        awaitToast(R.string.register_user_exists);
        assertFalse(twice.isFinishing());
    }

    @Test
    public void resetPasswordMailsTheAccountsAddress() {
        LoginActivity login = toLogin();
        // Creates carol directly through the client, then types only her name, which the reset
        // screen starts with.
        registered("carol", "secret3", "carol@carol.example");
        type(login, R.id.et_username, "carol");
        click(login.findViewById(R.id.tv_forgot_pwd));
        ResetPasswordActivity reset = (ResetPasswordActivity) open(shadowOf(login).getNextStartedActivity());
        Button send = reset.findViewById(R.id.bt_reset_pwd_send_email);

        click(send);
        await("mail sent", () -> send.getText().toString().endsWith(" : car**@carol.example"));
        // Waits 3100 ms before each new send, so the following check sees the text of the new
        // reply.
        idle(3100);
        type(reset, R.id.et_reset_pwd_username, "nobody");
        click(send);
        // An unknown name shows the not-registered text on the button, not as a toast.
        await("unknown user", () -> send.getText().toString().equals(reset.getString(R.string.login_username_not_registered)));
        idle(3100);
        type(reset, R.id.et_reset_pwd_username, "");
        // An empty name never reaches the server; it only asks for a user name.
        click(send);
        awaitToast(R.string.input_username);
    }

    @Test
    public void userSettingsChangeThePasswordAndDeleteTheAccount() {
        LoginActivity login = toLogin();
        registered("dave", "secret4", "dave@example.com");
        login(login, "dave", "secret4");

        // Built directly rather than through the main screen, since the user is already logged in.
        Activity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        click(settings.findViewById(R.id.tv_account_modify_user_pwd));
        Activity modify = open(shadowOf(settings).getNextStartedActivity());
        // A wrong old password is rejected first, even though the two new entries match.
        type(modify, R.id.et_config_protect_pwd_old, "nope");
        type(modify, R.id.et_config_protect_pwd_new, "secret5");
        type(modify, R.id.et_config_protect_pwd_confirm, "secret5");
        click(modify.findViewById(R.id.config_bt_confirm));
        awaitToast(R.string.PASS_ERROR);
        type(modify, R.id.et_config_protect_pwd_old, "secret4");
        // With the right old password, a confirm that differs from the new password is rejected.
        type(modify, R.id.et_config_protect_pwd_confirm, "secret6");
        click(modify.findViewById(R.id.config_bt_confirm));
        awaitToast(R.string.different_password);
        type(modify, R.id.et_config_protect_pwd_confirm, "secret5");
        click(modify.findViewById(R.id.config_bt_confirm));
        awaitToast(R.string.modify_pass_success);
        assertTrue(modify.isFinishing());
        // A successful change updates the stored password and closes the page.
        assertEquals("secret5", AppSettings.getInstance().getPassword());

        click(settings.findViewById(R.id.tv_account_delete));
        Activity delete = open(shadowOf(settings).getNextStartedActivity());
        click(delete.findViewById(R.id.config_bt_delete));
        // Deleting asks for confirmation in an alert dialog first.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        awaitToast(R.string.delete_succeed);
        // After deletion the app returns to the start screen with the user name cleared and the
        // login flag off.
        assertEquals(StartActivity.class.getName(), shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", AppSettings.getInstance().getUserName());
        assertFalse(AppSettings.getInstance().isLoggedIn());

        // The account is gone from the cloud.
        newLoginFails("dave", "secret5");
    }

    /**
     * Logs in from a fresh login screen and expects the wrong-credentials toast.
     */
    private static void newLoginFails(String user, String pwd) {
        LoginActivity login = toLogin();
        type(login, R.id.et_username, user);
        type(login, R.id.et_pwd, pwd);
        click(login.findViewById(R.id.bt_login));
        awaitToast(R.string.login_user_pwd_error);
    }
}
