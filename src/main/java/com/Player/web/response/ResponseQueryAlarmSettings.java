/*
 * Reply to the alarm-settings query: a header plus per-device settings.
 */
package com.Player.web.response;

import com.Player.web.websocket.Header;

public class ResponseQueryAlarmSettings {
    public Header h;
    public ResponseQueryAlarmSettingsBody b;
}
