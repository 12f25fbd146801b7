/*
 * Prepares the shared ClientCore once per process and then starts server selection. initSdk sets
 * the stream parser head type, client flag, storage path and host. initSdkAndLoad runs initSdk,
 * syncs the push token for a stored user, and hands the callback to CloudApi.fetchBestServer.
 */
package app.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.Player.web.websocket.ClientCore;
import com.taltalia.eye.App;
import com.stream.NewAllStreamParser;

import app.cloudservice.CloudApi;
import app.common.AppSettings;
import app.common.CommonUtils;
import app.common.LanguageUtils;
import app.alarm.PushRegistrar;
import app.screen.ServerConfig;
import callback.LoadCallback;
import com.velvelix.mvpart.util.AppUtils2;
import com.velvelix.mvpart.util.LogUtils;

public class ClientInitializer {

    public static boolean sdkInitialized;
    public static boolean sdkConfigured;


    private static Context getAppContext() {
        return App.getInstance2();
    }

    /**
     * 初始化SDK
     */
    public static void initSdk() {
        // Repeated calls return at once. The flag is set only at the end, so an exception midway
        // leaves it false and the next call starts over.
        if (sdkInitialized)
            return;

        NewAllStreamParser.in_headType = 1;
        ClientCore clientCore = ClientCore.getInstance();
        String clientFuncName = "C0000";
        int codes = 1;
        // The flag joins all ServerConfig.codes and passes their count: for example, "X" and "Y"
        // give "XY" and 2. With no codes it falls back to "C0000" and 1.
        if (ServerConfig.codes.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (String code : ServerConfig.codes)
                builder.append(code);
            clientFuncName = builder.toString();
            codes = ServerConfig.codes.length;
        }
        ClientCore.setClientCustomFlag(clientFuncName, codes);
        String path = CommonUtils.getConfigPath(getAppContext());
        clientCore.setSaveDirName(path);
        int default_language_id = LanguageUtils.getLanguageId(getAppContext());
        ClientCore.isAppointServer = false;
        clientCore.setupHost(getAppContext(), ServerConfig.host, ServerConfig.port,
                AppSettings.getInstance().getUniqueId(getAppContext()), default_language_id, "YOUR_APP_ID", String.valueOf(AppUtils2.getVersionCode(getAppContext())), "");
        if (!"server.example".equals(ServerConfig.host)) {
            Log.i("sDevVendorFlag", "sDevVendorFlag: tdks");
            NewAllStreamParser.SetVendorClientFlag("tdks", "tiandikuanshi");
        }
        sdkInitialized = true;

    }

    /**
     * 初始化SDK并加载配置数据
     */
    public static void initSdkAndLoad(final LoadCallback<Boolean> callback) {
        // callback must be non-null, because onStart is called on it before anything else.
        callback.onStart();
        initSdk();

        String clientId = PushRegistrar.getInstance().getOrFetchToken(ServerConfig.mode);
        String name = UserStore.getInstance().readUserInfo(getAppContext(), 1);
        LogUtils.info("初始化sdk -readUserMess(1):" + name + ",clientID:" + clientId);
        // The token is synced only when push is enabled, a user name other than "nologinuser" is
        // stored, and a client id is available.
        if (AppSettings.getInstance().isPushEnabled() && !TextUtils.isEmpty(name) && !name.equals("nologinuser") && !TextUtils.isEmpty(clientId)) {
            PushRegistrar.getInstance().syncTokenToServer(name);
        }
        CloudApi.fetchBestServer(callback);
    }
}
