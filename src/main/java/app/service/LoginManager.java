/*
 * A process-wide singleton that wraps CloudApi's account calls. Each call passes a Result, a
 * Handler on the main looper, so CloudApi's reply arrives as a Message: what carries the result
 * code and obj the payload. The anonymous Result maps the success code to callback.onSuccess and
 * anything else to onFailure with a resource string. logout and changePassword pass the callback
 * straight to CloudApi instead. Push registration follows only a successful non-local login.
 */
package app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Player.Core.PlayerClient;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.websocket.ClientCore;
import com.ikam.eye.R;
import com.taltalia.eye.App;
import com.taltalia.eye.publico.entity.AccountInfo;

import app.alarm.PushRegistrar;
import app.cloudservice.CloudApi;
import app.common.AppSettings;
import app.common.LanguageUtils;
import app.screen.ServerConfig;
import callback.LoadCallback;

/**
 * The account's cloud calls: login, register, password reset and change, logout and account
 * deletion, on top of CloudApi. Results come to the callback on the main thread: onSuccess, or
 * onFailure with the message to show.
 */
public class LoginManager {
    /**
     * Built eagerly when the class loads; it holds no state.
     */
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Reads from the application object, so the text is available with no activity open.
     */
    private static String text(int resId) {
        return App.getInstance2().getString(resId);
    }

    /** A main-thread handler that hands each CloudApi result code to onResult. */
    private abstract static class Result extends Handler {
        /**
         * Binding to the main looper means onResult always runs on the UI thread, whatever thread
         * CloudApi posts from, so callbacks can touch views.
         */
        Result() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            onResult(msg.what, msg.obj);
        }

        abstract void onResult(int what, Object obj);
    }

    /**
     * A local (guest) login keeps the device list on the phone and asks no server; any other
     * login is checked by the cloud, and once it succeeds the phone's push token is registered with
     * it. The callback may be null (silent re-login).
     */
    public void login(AccountInfo account, LoadCallback callback) {
        // Set before the request is sent. loginUser is called for every account; isLocalLogin only
        // changes the list mode and whether push is registered.
        ClientCore.getInstance().setLocalList(account.isLocalLogin());
        CloudApi.loginUser(account.getUsername(), account.getPwd(), new Result() {
            @Override
            void onResult(int what, Object obj) {
                // Code 2 is success. Push registration runs even when callback is null, so a
                // silent re-login still registers push.
                if (what == 2 && !account.isLocalLogin()) PushRegistrar.getInstance().setAlarmPush(ServerConfig.mode);
                if (callback == null) return;
                // -2 means a wrong name or password; every other code gives the generic login
                // failure text.
                if (what == 2) callback.onSuccess(account);
                else callback.onFailure(text(what == -2 ? R.string.login_user_pwd_error : R.string.loginfail));
            }
        });
    }

    /** Registers the account (name, password, e-mail) on the cloud. */
    public void remoteLogin(AccountInfo account, LoadCallback callback) {
        // Unlike login, this uses callback without a null check, so it must not be null.
        CloudApi.registerUser(account.getUsername(), account.getPwd(), account.getEmail(), "",
                LanguageUtils.getCurrentLanguage(), String.valueOf(ClientCore.getInstance().aClientType), 1, 0, new Result() {
                    @Override
                    void onResult(int what, Object obj) {
                        // 5 is success and 14 means the user name already exists; anything else is
                        // a generic register failure.
                        if (what == 5) callback.onSuccess(account);
                        else callback.onFailure(text(what == 14 ? R.string.register_user_exists : R.string.register_fail));
                    }
                });
    }

    /**
     * Looks up the account's e-mail and has the cloud mail a password reset there. The callback
     * gets the e-mail, or an empty one when the user name is unknown.
     */
    public void tokenLogin(String userIdent, LoadCallback callback) {
        CloudApi.queryUserInfo(userIdent, new Result() {
            @Override
            void onResult(int what, Object obj) {
                // Any code but 16 (user found) reports success with empty text, so an unknown name
                // never reaches onFailure.
                if (what != 16) {
                    callback.onSuccess("");
                    return;
                }
                // Captured before the second request so that the nested Result can hand it on.
                final String email = (String) obj;
                // The reset is requested only after the lookup succeeds. 9 is its success code,
                // and any other code shows reset_pwd_fail.
                CloudApi.resetPassword(userIdent, 0, new Result() {
                    @Override
                    void onResult(int what, Object obj) {
                        if (what == 9) callback.onSuccess(email);
                        else callback.onFailure(text(R.string.reset_pwd_fail));
                    }
                });
            }
        });
    }

    /** Remembers who logged in (slot 1 of UserStore), for start-up work before the next login. */
    public void saveLoginSession(Context context, String username, int slot) {
        // Stored under "user" plus the slot, so slot 1 becomes "user1".
        UserStore.getInstance().saveUserInfo(context, username, slot);
    }

    public void logout(int pushOnOff, LoadCallback callback) {
        // The callback goes straight to CloudApi, so the thread and payload it sees are whatever
        // CloudApi gives.
        CloudApi.logoutServer(pushOnOff, callback);
    }

    public void changePassword(String oldPwd, String newPwd, LoadCallback callback) {
        CloudApi.modifyUserPassword(oldPwd, newPwd, callback);
    }

    /** Deletes the account on the cloud. */
    public void deleteAccount(LoadCallback callback) {
        CloudApi.deleteUserAccount(new Result() {
            @Override
            void onResult(int what, Object obj) {
                // 6 is success. Both branches pass null, so callers learn only whether the call
                // passed or failed.
                if (what == 6) callback.onSuccess(null);
                else callback.onFailure(null);
            }
        });
    }

    /** Whether the device's alarm settings push to this phone: one phone-push target is its push token. */
    public static boolean isNotifyEnabled(TAlarmSetInfor info) {
        String token = AppSettings.getInstance().getPushToken();
        // Types and params are paired by index: slot i pushes to this phone when its type is phone
        // push and its param equals the token. If slot 3 matches, the loop returns true at i = 2.
        // A null param simply fails the equals check.
        int[] types = {info.iNotifyType_1, info.iNotifyType_2, info.iNotifyType_3, info.iNotifyType_4,
                info.iNotifyType_5, info.iNotifyType_6};
        String[] params = {info.sNotifyParam_1, info.sNotifyParam_2, info.sNotifyParam_3, info.sNotifyParam_4,
                info.sNotifyParam_5, info.sNotifyParam_6};
        for (int i = 0; i < types.length; i++) {
            if (types[i] == PlayerClient.NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH && token.equals(params[i])) return true;
        }
        return false;
    }
}
