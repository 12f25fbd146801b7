/*
 * Reachability helpers that resolve a host to all its addresses, try each with a plain TCP
 * connect, and run the cloud check off the calling thread through HostConnectableRunable with
 * ClientCore's stored host and port.
 */
package com.Player.web.websocket;

import android.os.Handler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetTool {
    /**
     * Connect timeout in milliseconds per address; it is not final, so a change affects every
     * later probe.
     */
    public static int TIME_OUT = 5000;

    /** Resolves host and returns the first of its addresses that accepts a connection on port, or "". */
    public static String HostConnectable(String host, int port) {
        try {
            // Addresses are tried in resolver order, so an unreachable host with three addresses
            // can block for up to three timeouts.
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (isConnectable(address.getHostAddress(), port)) return address.getHostAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isConnectable(String ip, int port) {
        // try-with-resources closes the socket whether the connect succeeds or fails; any
        // exception, the timeout included, means false.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), TIME_OUT);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Tells the handler, on a worker thread, whether the cloud server can be reached: what 1 yes, 0 no. */
    public static void isNetWorkAvailable(Handler handler) {
        ClientCore core = ClientCore.getInstance();
        new Thread(new HostConnectableRunable(core.aHost, core.aPort, handler)).start();
    }
}
