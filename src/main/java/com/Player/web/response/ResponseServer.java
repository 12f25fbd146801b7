/*
 * Header-only base that the best-server reply with a body extends.
 */
package com.Player.web.response;

import com.Player.web.websocket.Header;

/** A reply to the best-server query (41001): the header part. */
public class ResponseServer {
    public Header h;
}
