/*
 * Body of the device-list reply; in local-list mode it is built from the file.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseDevListBody {
    public List<DevItemInfo> nodes;
}
