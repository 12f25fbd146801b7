/*
 * Reply to both alarm queries: a header plus the alarm records.
 */
package com.Player.web.response;

import com.Player.web.websocket.Header;

public class ResponseQueryAlarm {
    public Header h;
    public ResponseQueryAlarmBody b;
}
