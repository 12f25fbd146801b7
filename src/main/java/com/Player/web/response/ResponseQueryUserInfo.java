/*
 * Reply to the user-info query: a header plus the account details.
 */
package com.Player.web.response;

import com.Player.web.websocket.Header;

public class ResponseQueryUserInfo {
    public Header h;
    public ResponseQueryUserInfoBody b;
}
