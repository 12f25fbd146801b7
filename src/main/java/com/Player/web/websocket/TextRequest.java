/*
 * Every builder hands its command number, optional account and its own key-value pairs to request,
 * which keeps them in that order in the output.
 */
package com.Player.web.websocket;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Builds the JSON bodies posted to the cloud (http://host:8888/umeye_api). Every request is one
 * flat object: "cmd" is the command number, "user"/"pwd" the account where the command needs
 * one, then the command's own fields.
 */
public class TextRequest {

    public static String request(int cmd, String user, String pwd, Object... keyValues) {
        // true makes fastjson keep insertion order, so cmd, user and pwd come first in the JSON
        // text.
        JSONObject o = new JSONObject(true);
        o.put("cmd", cmd);
        // A null account part is left out rather than written.
        if (user != null) o.put("user", user);
        if (pwd != null) o.put("pwd", pwd);
        // Arguments are read as key, value pairs; an odd trailing key is ignored and a non-String
        // key throws ClassCastException. Example: request(5, "u", null, "a", 1) gives
        // {"cmd":5,"user":"u","a":1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o.toJSONString();
    }

    public static String getServer1(int cmd, String custom_flag, String client_id, int client_type, String client_ver) {
        // Sent with no account fields.
        return request(cmd, null, null, "custom_flag", custom_flag, "client_id", client_id,
                "client_type", client_type, "client_ver", client_ver);
    }

    public static String login(int cmd, String username, String passwd, String appName, int lg_type, String language, String custom_flag) {
        return request(cmd, username, passwd, "app_name", appName, "lg_type", lg_type, "language", language,
                "custom_flag", custom_flag);
    }

    public static String setUserPush(int cmd, int pushAble, String token, int language, int appType, String appTag, String pushMsg,
                                     int bAlarm, int msgc, boolean unread, String os, String appVer, String appName) {
        // No user or pwd fields are sent; unread goes out as a JSON boolean, the other flags as
        // numbers.
        return request(cmd, null, null, "push", pushAble, "token", token, "language", language, "app_type", appType,
                "app_tag", appTag, "push_msg", pushMsg, "b_alarm", bAlarm, "msgc", msgc, "unread", unread,
                "os", os, "appv", appVer, "app_name", appName);
    }

    public static String resetPasswordContent(int cmd, String username, String passwd) {
        return request(cmd, username, passwd);
    }

    public static String queryUserInfo(int cmd, String username, String passwd, int type, String language) {
        return request(cmd, username, passwd, "type", type, "language", language);
    }

    public static String getDevStateContent(int cmd, String username, List<String> devids) {
        // Only the user name is sent; devids becomes a JSON array under devs.
        return request(cmd, username, null, "devs", devids);
    }
}
