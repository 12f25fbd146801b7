/*
 * Switches alarm push on or off through CloudApi, one request at a time per instance. enablePush
 * sends state 1 with the current language id for a logged-in identity. disablePushWhenLoggedOut
 * sends state 0 with user name and password through the no-login call. A lazily loaded holder
 * class supplies the single shared instance.
 */
package app.service;

import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.App;

import app.cloudservice.CloudApi;
import app.common.LanguageUtils;
import callback.LoadCallback;

/**
 * 推送开关通知器
 */
public class PushNotifier {

    private PushNotifier() {
    }

    private static class PushNotifierHolder {
        private static final PushNotifier instance = new PushNotifier();
    }

    public static synchronized PushNotifier getInstance(){
        return PushNotifierHolder.instance;
    }

    public void enablePush(String userIdentity, String userToken, LoadCallback<Boolean> callback) {
        sendPushSwitch(1, userToken, userIdentity, callback);
    }

    public void disablePushWhenLoggedOut(String userToken, String userName, String password, LoadCallback<Boolean> callback) {
        LogUtils.info("未登陆状态下设置禁用报警推送功能");
        sendPushSwitchOffline(0, userToken, userName, password, callback);
    }

    private synchronized void sendPushSwitch(int state, String token, String userIdentity, LoadCallback<Boolean> callback){
        CloudApi.setUserPush(
                state,
                LanguageUtils.getLanguageId(App.getInstance2()),
                token, 1, 0,
                "",
                "",
                userIdentity,
                callback
        );
    }

    private synchronized void sendPushSwitchOffline(int state, String token, String userId, String userPwd,LoadCallback<Boolean> callback){
        // setUserPushWithNoLogin takes the password before the user id, which is the reverse of
        // this method's parameter order.
        CloudApi.setUserPushWithNoLogin(
                state,
                token,
                userPwd,
                userId,
                callback
        );
    }
}
