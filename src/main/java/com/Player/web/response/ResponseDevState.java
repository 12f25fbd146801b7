/*
 * Reply to the device-state query: a header plus per-device states.
 */
package com.Player.web.response;

import com.Player.web.websocket.Header;

public class ResponseDevState {
    public Header h;
    public ResponseDevStateBody b;
}
