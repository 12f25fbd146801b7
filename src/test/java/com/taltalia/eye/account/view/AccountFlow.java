/*
 * Holds the shared steps the account tests use. Each one drives the screens or the client, then
 * polls until the app reacts, failing with a message that names what it waited for.
 */
package com.taltalia.eye.account.view;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import host.AppHost;

import static host.AppHost.await;

/** Drives the account screens as a user does, against the cloud stand-in on loopback. */
final class AccountFlow {
    /**
     * Only static helpers; no instances.
     */
    private AccountFlow() {
    }

    /** From the launcher through the start and guide screens to the login screen. */
    static LoginActivity toLogin() {
        return (LoginActivity) AppHost.toLogin();
    }

    static Intent next(Activity from) {
        // Waits up to 15000 ms for from to start another activity.
        Intent next = AppHost.awaitNextStarted(from, 15000);
        // Puts the latest toast in the failure message, since a failed step usually shows its
        // reason as a toast.
        assertNotNull(from.getClass().getSimpleName() + " opens nothing; last toast: " + ShadowToast.getTextOfLatestToast(), next);
        return next;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void awaitToast(int resId) {
        // Turns the resource into text so it can be compared with the toast's text.
        String text = org.robolectric.RuntimeEnvironment.getApplication().getString(resId);
        await("toast \"" + text + "\", last was \"" + ShadowToast.getTextOfLatestToast() + "\"",
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An account that exists on the cloud, made there through ClientCore as another phone would. */
    static void registered(String user, String pwd, String email) {
        AtomicInteger done = new AtomicInteger();
        // Any reply counts, whether it reports success or failure, so this waits only for the
        // server to answer.
        ClientCore.getInstance().registeredUser(user, pwd, email, "", "en", "3", 1, 0,
                new Handler(Looper.getMainLooper(), m -> done.incrementAndGet() > 0));
        // Polls until the handler has seen at least one message.
        await("registered " + user, () -> done.get() > 0);
    }

    /** Logs in on the login screen and returns the screen the app opens next. */
    static Intent login(LoginActivity login, String user, String pwd) {
        return AppHost.logIn(login, user, pwd);
    }
}
