/*
 * Reply type for every request whose answer is only success or failure.
 */
package com.Player.web.response;

import com.Player.web.websocket.Header;

/** A cloud reply that carries only its header (h.e is the result code, 200 on success). */
public class ResponseCommon {
    public Header h;
}
