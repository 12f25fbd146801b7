/*
 * Body of the device-state reply, one DevState for each queried umid.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseDevStateBody {
    public List<DevState> devs;
}
