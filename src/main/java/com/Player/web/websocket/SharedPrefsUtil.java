/*
 * Stores and reads one ResponseServer1 as a fastjson string in the private preferences file
 * web_sdk under a key the caller chooses.
 */
package com.Player.web.websocket;

import android.content.Context;

import com.Player.web.response.ResponseServer1;
import com.alibaba.fastjson.JSON;

/** Keeps the last best-server reply as JSON in the SDK's shared preferences. */
public class SharedPrefsUtil {
    private static final String NAME = "web_sdk";

    public static ResponseServer1 getLoginInfo1(Context context, String key) {
        String json = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
        // With nothing stored, the empty default reaches TextResponse, which returns null.
        return TextResponse.getServer1(0, json);
    }

    public static boolean setLoginInfo1(Context context, String key, ResponseServer1 value) {
        // commit writes synchronously and returns whether the write succeeded.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(key, JSON.toJSONString(value)).commit();
    }
}
