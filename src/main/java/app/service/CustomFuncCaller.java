/*
 * Sends custom function calls to a PlayerClient one at a time across threads, and returns null
 * without calling when the client is null or the device string is empty.
 */
package app.service;

import android.text.TextUtils;

import com.Player.Core.PlayerClient;

public class CustomFuncCaller {

    public static synchronized byte[] callCustomFunc(PlayerClient playerClient, String device, int command, byte[] paras) {
        byte[] ret = null;
        if (playerClient != null && !TextUtils.isEmpty(device)) {
            ret = playerClient.CallCustomFunc(device, command, paras);
        }
        return ret;
    }

    public static byte[] callDefaultFunc(PlayerClient playerClient, String device) {
        return callCustomFunc(playerClient, device, 1952, new byte[1]);
    }
}
