/*
 * Tests the start of the app: launching the start screen, the app-lock password prompt it shows
 * when protection is on, and the guide pages that lead to login. Each test starts from a new
 * process state, and opens StartActivity or HelloActivity directly with Robolectric. AppSettings
 * is set before launch where a test needs protection. Started activities are read back from the
 * shadows, with a 15-second wait for the start screen's delayed hand-off.
 */
package com.taltalia.eye.main.view;

import static host.AppHost.await;
import static host.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.ikam.eye.R;
import com.taltalia.eye.account.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.AppSettings;
import host.AppHost;

/** The start's jobs: launch, the start-password prompt, the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The fresh-install test relies on this reset, so that no guide flag or lock password is left
     * from another test.
     */
    @Before
    public void setUp() {
        AppHost.newProcess();
    }

    @Test
    public void freshInstallGoesThroughTheStartToTheGuide() {
        // With no protection set, the start screen hands off to the guide by itself, finishing as
        // it goes.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = AppHost.awaitNextStarted(start, 15000);
        assertEquals(HelloActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void passwordPromptKeepsAWrongPasswordOutAndLetsTheRightOneOn() {
        // Both the enabled flag and the password are set before launch, so the start screen shows
        // the prompt instead of moving on.
        AppSettings.getInstance().setProtectEnabled(true);
        AppSettings.getInstance().setProtectPassword("4321");
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        await("the password prompt", () -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();

        ((EditText) prompt.findViewById(R.id.et_pass_protect_alert)).setText("1111");
        // A wrong entry gives the PASS_ERROR toast, keeps the dialog open and starts nothing.
        click(prompt.findViewById(R.id.pass_protect_ok_alert2));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.PASS_ERROR), ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isShowing());
        assertEquals(null, shadowOf(start).getNextStartedActivity());

        ((EditText) prompt.findViewById(R.id.et_pass_protect_alert)).setText("4321");
        click(prompt.findViewById(R.id.pass_protect_ok_alert2));
        // The right entry closes the prompt, and then the normal hand-off to the guide goes ahead.
        assertTrue(!prompt.isShowing());
        assertEquals(HelloActivity.class.getName(),
                AppHost.awaitNextStarted(start, 15000).getComponent().getClassName());
    }

    /**
     * Steps through all five guide pages. The start button must lead to login and record that the
     * guide was shown. A second launch must then skip straight to login.
     */
    @Test
    public void guidePagesThroughAndEndsAtLogin() {
        HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).setup().get();
        ViewPager pager = hello.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        // Pages 1 to 4, with page 0 already current after setup.
        for (int i = 1; i < 5; i++) {
            pager.setCurrentItem(i);
            assertEquals(i, pager.getCurrentItem());
        }
        click(hello.findViewById(R.id.ButtonStart));
        assertEquals(LoginActivity.class.getName(), shadowOf(hello).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppSettings.getInstance().isGuideShown());

        HelloActivity again = Robolectric.buildActivity(HelloActivity.class).setup().get();
        // Setting the guide-shown flag makes every later HelloActivity start LoginActivity during
        // setup.
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
