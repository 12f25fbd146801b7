/*
 * Robolectric tests of QvNetUtil. Connectivity broadcasts sent with a chosen active network drive
 * the state listener and the type and connection queries. A one-packet ping of loopback is checked
 * by its output lines. The reachability check is pointed at a local HTTP server and at a closed
 * port.
 */
package com.taltalia.qvlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taltalia.qvlib.QvTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = QvTestApp.class)
public class QvNetUtilTest {

    @Test
    public void networkTypeAndStateChangesFollowTheActiveNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Boolean> states = new ArrayList<>();
        // Records each boolean the listener reports, in order.
        QvNetUtil.bindNetState(app, states::add);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so it is idled before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectivityManager.TYPE_WIFI, QvNetUtil.getNetworkType(app));
        assertTrue(QvNetUtil.isNetworkConnected(app));

        // wifi to mobile: listeners see a drop and a reconnect
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Wifi gives true, the switch to mobile gives false then true, and losing the network
        // gives false.
        assertEquals(List.of(true, false, true, false), states);
        // With no active network the type query gives -1.
        assertEquals(-1, QvNetUtil.getNetworkType(app));
        assertFalse(QvNetUtil.isNetworkConnected(app));
    }

    @Test
    public void pingReportsLoopbackReplies() {
        // One ping; toList gathers every line the observable emits, and blockingGet waits for it
        // to complete.
        List<String> lines = QvNetUtil.PingService("127.0.0.1", 1).toList().blockingGet();
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.contains("1 received")));
    }

    @Test
    public void availabilityCheckAsksBothAddressesInTurn() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Status 204 with length -1 sends no body.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.start();
        int closedPort;
        // Binding port 0 and closing at once yields a port that nothing listens on.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        String up = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            List<Boolean> results = new ArrayList<>();
            // checkUrls is a static field, so setting it aims the check at these addresses; both
            // up gives true.
            QvNetUtil.checkUrls = new String[]{up, up};
            QvNetUtil.isGoogleNetAvailable(results::add);
            waitFor(results, 1);
            // The second address refuses connections, so the result is false though the first
            // answers.
            QvNetUtil.checkUrls = new String[]{up, "http://127.0.0.1:" + closedPort + "/"};
            QvNetUtil.isGoogleNetAvailable(results::add);
            waitFor(results, 2);
            assertEquals(List.of(true, false), results);
        } finally {
            server.stop(0);
        }
    }

    /** The result comes back on the main thread. */
    private static void waitFor(List<Boolean> results, int size) throws InterruptedException {
        for (int i = 0; i < 100 && results.size() < size; i++) {
            Thread.sleep(50);
            // Each round lets real time pass for the network thread, then runs the main looper
            // where the result is posted; at most 100 rounds, about 5 s.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
