/*
 * Account details from the user-info reply. toJsonString turns them back into JSON text for the
 * caller.
 */
package com.Player.web.response;

import com.alibaba.fastjson.JSON;

public class ResponseQueryUserInfoBody {
    public String user;
    public String email;
    public String mobile;

    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
