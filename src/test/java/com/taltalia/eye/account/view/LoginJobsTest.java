/*
 * Tests the login screen from a new process each time. Login is checked through its error toasts
 * and through auto-login surviving a restart. Guest login must store its user locally, and the
 * server dialog must reject empty fields, save the address and port, and restart the app.
 */
package com.taltalia.eye.account.view;

import static com.taltalia.eye.account.view.AccountFlow.*;
import static com.taltalia.eye.account.view.AccountFlow.toLogin;
import static host.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Player.web.websocket.ClientCore;
import com.ikam.eye.R;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.main.view.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import app.common.AppSettings;
import app.screen.ServerConfig;
import app.service.UserStore;

/** The login screen's jobs: login with remember and auto-login, guest login, the server dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        newProcess();
    }

    @Test
    public void loginRemembersThePasswordAndLogsInByItselfNextTime() {
        LoginActivity login = toLogin();
        registered("alice", "secret1", "alice@example.com");

        // With both fields empty, the user name is reported missing first.
        click(login.findViewById(R.id.bt_login));
        awaitToast(R.string.input_username);
        type(login, R.id.et_username, "alice");
        click(login.findViewById(R.id.bt_login));
        // With a name but no password, the password is reported missing.
        awaitToast(R.string.input_pwd);
        type(login, R.id.et_pwd, "wrong1");
        click(login.findViewById(R.id.bt_login));
        awaitToast(R.string.login_user_pwd_error);

        ((CheckBox) login.findViewById(R.id.cb_login_auto_login)).setChecked(true);
        // Ticking auto-login also ticks remember password.
        assertTrue(((CheckBox) login.findViewById(R.id.cb_login_remember_pwd)).isChecked());
        Intent main = login(login, "alice", "secret1");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        awaitToast(R.string.login_succeed);
        // Opens MainActivity so its start-up runs before the simulated restart.
        open(main);

        // The next start: the login screen fills in the account and logs in without a tap.
        newProcess();
        LoginActivity again = toLogin();
        assertEquals("alice", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("secret1", ((EditText) again.findViewById(R.id.et_pwd)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_login_remember_pwd)).isChecked());
        // The next screen opens with no click on login.
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(ClientCore.getInstance().IsLogin());
    }

    @Test
    public void guestLoginKeepsTheDeviceListOnThePhone() {
        LoginActivity login = toLogin();
        // Guest login needs no account and goes straight to MainActivity.
        click(login.findViewById(R.id.tv_free_login));
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(ClientCore.getInstance().isLocalList());
        assertTrue(AppSettings.getInstance().isLocalLogin());
        // Slot 1 of the stored user info holds the guest user name.
        assertEquals("nologinuser", UserStore.getInstance().readUserInfo(RuntimeEnvironment.getApplication(), 1));
    }

    @Test
    public void serverDialogSetsAddressAndPortAndRestarts() {
        LoginActivity login = toLogin();
        click(login.findViewById(R.id.account_iv_setting));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText address = dialog.findViewById(R.id.et_address_alert2);
        EditText port = dialog.findViewById(R.id.et_port_alert2);
        // The dialog starts with the current host and port 8888.
        assertEquals(HOST, address.getText().toString());
        assertEquals("8888", port.getText().toString());

        // An empty address is rejected first; an empty port is checked only once the address is
        // filled in.
        address.setText("");
        click(dialog.findViewById(R.id.bt_ok_alert2));
        awaitToast(R.string.empty_address);
        address.setText("localhost");
        port.setText("");
        click(dialog.findViewById(R.id.bt_ok_alert2));
        awaitToast(R.string.empty_port);
        port.setText("8888");
        click(dialog.findViewById(R.id.bt_ok_alert2));

        // Saving sets both the running host and the stored address and port.
        assertEquals("localhost", ServerConfig.host);
        assertEquals("localhost", AppSettings.getInstance().getServerAddress());
        assertEquals("8888", AppSettings.getInstance().getServerPort());
        assertEquals(StartActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Applying the server change opens the start screen and kills the process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
