/*
 * Launches StartActivity under Robolectric after AppHost's server and permission setup, then
 * follows the screens the app opens one after another, printing each screen's class name and
 * visible texts.
 */
package host;

import android.app.Activity;
import android.content.Intent;

import com.taltalia.eye.main.view.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the app from its launcher activity with App as the
 * Application and prints each screen it reaches. Not a test: surefire's default names skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        AppHost.server();
        AppHost.grantPermissions();
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The walk ends after five screens, or as soon as no next Intent comes back, because a
        // null Intent makes screen null.
        for (int i = 0; i < 5 && screen != null; i++) {
            System.out.println("screen: " + screen.getClass().getName() + " " + AppHost.visibleTexts(screen));
            Intent next = AppHost.awaitNextStarted(screen, 15000);
            screen = next == null ? null : AppHost.open(next);
        }
    }
}
