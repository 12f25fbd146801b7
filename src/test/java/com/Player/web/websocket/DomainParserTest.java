/*
 * Checks that parsing the host localhost gives the loopback address a local listener answers on.
 */
package com.Player.web.websocket;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DomainParserTest {

    @Test
    public void resolvesTheHostToTheAddressThatAnswersOnThePort() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // parserIp is static, so it is reset before parsing to keep an earlier test's value
            // out of this one.
            DomainParser.parserIp = "";
            assertEquals("127.0.0.1", new DomainParser().parser("localhost", server.getLocalPort()));
        }
    }
}
