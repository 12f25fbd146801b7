/*
 * All readers go through parse, which maps reply text onto a response class with fastjson.
 */
package com.Player.web.websocket;

import android.text.TextUtils;

import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.response.ResponseServer1;
import com.alibaba.fastjson.JSON;

/** Parses cloud replies; an empty or unreadable reply gives null. */
public class TextResponse {

    public static <T> T parse(String result, Class<T> type) {
        if (TextUtils.isEmpty(result)) return null;
        try {
            // fastjson reports bad JSON as a RuntimeException, so the catch turns malformed text
            // into null after printing the stack trace; callers must check for null.
            return JSON.parseObject(result, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ResponseServer1 getServer1(int cmd, String result) {
        return parse(result, ResponseServer1.class);
    }

    public static ResponseCommon responseWithNoData(String result) {
        return parse(result, ResponseCommon.class);
    }

    public static ResponseQueryUserInfo queryUserInfo(String result) {
        return parse(result, ResponseQueryUserInfo.class);
    }
}
