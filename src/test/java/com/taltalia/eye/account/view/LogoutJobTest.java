/*
 * Checks that MainActivity, rebuilt in a new process after an auto-login, logs in again on its own
 * with the stored account. It then checks that logout from the settings page clears the login and
 * goes back to the start screen, and that the next launch stays on the login screen.
 */
package com.taltalia.eye.account.view;

import static com.taltalia.eye.account.view.AccountFlow.*;
import static com.taltalia.eye.account.view.AccountFlow.toLogin;
import static host.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.Player.web.websocket.ClientCore;
import com.ikam.eye.R;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.main.view.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AppSettings;

/** Silent re-login when MainActivity comes back in a new process, and logout from the settings page. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    @Test
    public void mainLogsInAgainSilentlyAndLogoutGoesBackToTheStart() {
        newProcess();
        LoginActivity login = toLogin();
        registered("erin", "secret7", "erin@example.com");
        ((CheckBox) login.findViewById(R.id.cb_login_auto_login)).setChecked(true);
        // Logging in with auto-login on stores the account for the later restarts.
        login(login, "erin", "secret7");

        // The system brings MainActivity back in a new process: it logs in with the stored account.
        newProcess();
        // Built directly, without passing the login screen, as when the system restores it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("silent re-login", () -> ClientCore.getInstance().IsLogin());

        main.switchFragment("ConfigFragment");
        // Gives the fragment switch 100 ms so the logout button exists before it is clicked.
        idle(100);
        click(main.findViewById(R.id.bt_config_logout));
        // Logout is asynchronous, so this polls for the started activity before reading it.
        await("back to the start", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ClientCore.getInstance().IsLogin());
        assertFalse(AppSettings.getInstance().isLoggedIn());

        // After a logout the login screen does not log in by itself.
        newProcess();
        LoginActivity again = toLogin();
        // Allows 2000 ms for any automatic login; none may start, since logout cleared the stored
        // login.
        idle(2000);
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
