/*
 * Reply to the device-list request: a header plus a body of nodes.
 */
package com.Player.web.response;

import com.Player.web.websocket.Header;

public class ResponseDevList {
    public Header h;
    public ResponseDevListBody b;
}
