/*
 * Registers this device for push notifications through one lazily created instance, for platform 0
 * (the Getui SDK) or platform 1 (Firebase Cloud Messaging), and sends the token to the server
 * through PushNotifier. initPush starts the chosen SDK, stores the platform and asks for a token.
 * Platform 0 returns its token at once; platform 1 returns it later in a Firebase completion
 * callback. Every non-empty token goes through savePushToken into both the pushToken field and
 * AppSettings, and the getters read the field first and fall back to AppSettings. setAlarmPush and
 * registerPush send the platform name and token to the server, share the static isSettingAlarmPush
 * flag so no new request starts while one is pending, and set registerState from the listener
 * result.
 */
package app.alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.Player.web.websocket.ClientCore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.igexin.sdk.PushManager;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.push.getui.GTPushMessageService;
import com.taltalia.eye.push.getui.GTPushService;

import app.screen.ServerConfig;
import app.service.PushNotifier;
import app.common.AppSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class PushRegistrar {

    public static volatile boolean pushStarted = false;

    /**
     * 标记是否获取到pushToken
     */
    public static volatile boolean hasToken = false;

    // 推送平台：0 个推，1 fcm
    private int pushPlatform = -1;
    /**
     * In-memory token for this process; empty means not set yet, so getPushToken falls back to the
     * value stored in AppSettings.
     */
    private String pushToken = "";
    // 推送注册状态：1 注册成功，2 注册失败
    private int registerState = -1;

    /**
     * 标记正在设置报警推送
     */
    private static volatile boolean isSettingAlarmPush = false;

    /**
     * Maps the platform code to the name sent to the server: 0 gives "getui", 1 gives "fcm", and
     * any other code, including the unset -1, gives an empty string.
     */
    private String platformName(int platform) {
        String pushPlatformStr = "";
        switch (platform) {
            case 0:
                pushPlatformStr = "getui";
                break;
            case 1:
                pushPlatformStr = "fcm";
                break;
        }
        return pushPlatformStr;
    }

    private static Context getAppContext() {
        return App.getInstance2();
    }


    /**
     * Private so that InstanceHolder creates the only instance.
     */
    private PushRegistrar() {
    }

    /**
     * Holder idiom: the JVM builds INSTANCE when getInstance first touches this class, and class
     * initialization runs once.
     */
    private static class InstanceHolder {
        private static final PushRegistrar INSTANCE = new PushRegistrar();
    }

    public static synchronized PushRegistrar getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化推送并获取新的pushToken
     */
    private String fetchPushTokenFor(int platform) {
        // initPush stores the platform through savePushPlatform, so getPushPlatform below reads it
        // back; for a code other than 0 or 1 nothing is stored and the earlier saved platform is
        // used.
        initPush(platform);
        return fetchPushToken(getPushPlatform());
    }

    /**
     * 初始化fcm
     */
    private void initFcm() {
        LogUtils.logTag("TAG-FCM", "initializeFcm isAutoInitEnable = "
                + FirebaseMessaging.getInstance().isAutoInitEnabled());
        try {
            // Turning auto-init on lets Firebase Messaging generate a token; any exception here is
            // only printed and setup goes on.
            if (!FirebaseMessaging.getInstance().isAutoInitEnabled()) {
                FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取新的pushToken
     */
    private String fetchPushToken(int platform) {
        // Stays empty for an unknown platform, so the method returns "" and clears hasToken.
        String token = "";
        switch (platform) {
            case 0:
                token = PushManager.getInstance().getClientid(getAppContext());
                LogUtils.info("tokenGT = " + token);
                break;
            case 1:
                try {
                    // The Firebase app is initialized before the token is read; getToken can
                    // return null while the id is still being created, and an exception leaves the
                    // token empty.
                    FirebaseApp.initializeApp(App.getInstance2());
                    token = FirebaseInstanceId.getInstance().getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.info("tokenFcm = " + token);
                break;
        }
        // Only a non-empty token is saved; an empty result clears hasToken but keeps whatever
        // token was saved earlier.
        if (!TextUtils.isEmpty(token)) {
            hasToken = true;
            savePushToken(token);
        } else {
            hasToken = false;
        }
        return token;
    }

    //获取pushToken
    public void requestPushToken(int platform) {
        // Platform 0 reads the Getui client id right away. Platform 1 returns at once and handles
        // the token later in the Firebase callback, so hasToken and the saved token change only
        // after that task completes.
        switch (platform) {
            case 0:
                String token = PushManager.getInstance().getClientid(getAppContext());
                LogUtils.info("tokenGT = " + token);
                if (!TextUtils.isEmpty(token)) {
                    hasToken = true;
                    savePushToken(token);
                } else {
                    hasToken = false;
                }
                break;
            case 1:
                try {
                    FirebaseApp.initializeApp(App.getInstance2());
                    FirebaseInstanceId.getInstance().getInstanceId()
                            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                @Override
                                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                    // A failed task or a missing result returns without changing
                                    // hasToken or the saved token.
                                    if (!task.isSuccessful() || task.getResult() == null) {
                                        LogUtils.warn("getInstanceId failed " + task.getException());
                                        return;
                                    }
                                    //获取token
                                    String token = task.getResult().getToken();
                                    LogUtils.info("tokenFcm = " + token);
                                    if (!TextUtils.isEmpty(token)) {
                                        hasToken = true;
                                        savePushToken(token);
                                    } else {
                                        hasToken = false;
                                    }
                                }
                            });
                } catch (Exception e) {
                    LogUtils.logTag("TAG-FCM", "get fcm token fail " + e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
    }

    public void syncTokenToServer(String token) {
        // Passes the given token, the saved platform's name and the saved token to
        // PushNotifier.disablePushWhenLoggedOut. On success registerState becomes 0, which is
        // neither success (1) nor failure (2), so a later registerPush sends again even when the
        // token is unchanged.
        String platformName = platformName(getPushPlatform());
        PushNotifier.getInstance().disablePushWhenLoggedOut(token, platformName, getPushToken(),
                new LoadListenerImpl() {
                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        setRegisterState(0);
                    }
                });
    }

    /**
     * 获取保存的(以前设置过的)推送平台，优先读取本地保存的
     */
    public int getPushPlatform() {
        // -1 marks the field as never set in this process, so the platform stored in AppSettings
        // is used instead.
        return pushPlatform == -1
                ? AppSettings.getInstance().getPushPlatform() : pushPlatform;
    }

    /**
     * 获取保存的(以前设置过的)推送Token，优先读取本地保存的
     */
    public String getPushToken() {
        LogUtils.logTag("TAG-FCM", "getPushToken --> local pushToken = "
                + pushToken + ", sp pushToken = " + AppSettings.getInstance().getPushToken());
        // An empty field falls back to AppSettings, so a token saved in an earlier run is still
        // found.
        return TextUtils.isEmpty(pushToken) ? AppSettings.getInstance().getPushToken() : pushToken;
    }

    /**
     * 读取缓存/保存/更新 PushToken
     */
    public String getOrFetchToken(int platform) {
        // Fetches only when neither memory nor AppSettings holds a token; for platform 1 the
        // result can still be empty while Firebase has no token yet.
        if (TextUtils.isEmpty(getPushToken())) {
            return fetchPushTokenFor(platform);
        } else {
            return getPushToken();
        }
    }

    /**
     * 初始化推送（根据指定平台）
     */
    public void initPush(int platform) {
        // Notification channels exist from Android 8.0 (API 26), so AlarmNotifier rebuilds the
        // alarm channel only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8.0 以上创建通知管理通道
            AlarmNotifier.getInstance().recreateAlarmChannel();
        }
        // A code other than 0 or 1 starts no SDK and stores nothing, so the token request below
        // uses the platform saved earlier.
        switch (platform) {
            case 0:
                initGetui();
                savePushPlatform(0);
                break;
            case 1:
                initFcm();
                savePushPlatform(1);
                break;
            default:
                break;
        }
        requestPushToken(getPushPlatform());
    }

    public void initGetui() {
        LogUtils.info("初始化个推推送SDK");
        // 初始化（第三方）个推推送服务SDK
        PushManager.getInstance().initialize(App.getInstance2(), GTPushService.class);
        PushManager.getInstance().registerPushIntentService(App.getInstance2(), GTPushMessageService.class);
        try {
            PushManager.getInstance().turnOnPush(App.getInstance2());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置报警推送
     */
    public void setAlarmPush(int platform) {
        //已经执行则暂停执行推送
        if (isSettingAlarmPush) {
            LogUtils.info("current is setting alarm push...");
            return;
        }
        // The token comes from memory or AppSettings first; only when both are empty is the given
        // platform started, stored and asked for a token.
        String currentPushToken = getOrFetchToken(platform);
        if (TextUtils.isEmpty(currentPushToken)) {
            LogUtils.errorTag("TAG-FCM", "push token is null!");
            return;
        }
        // The flag is raised only after a token is found, so the early returns above never leave
        // it set; the listener below lowers it on both success and failure.
        isSettingAlarmPush = true;
        //记录上一次设置推送的平台、信息
        savePushPlatform(getPushPlatform());
        savePushToken(currentPushToken);

        LogUtils.info("start set alarm push");

        final String platformName = platformName(getPushPlatform());

        LogUtils.logTag("TAG-FCM", "token = " + currentPushToken);
        // The server call reports back through the listener: success sets registerState to 1,
        // failure sets it to 2.
        PushNotifier.getInstance().enablePush(platformName, currentPushToken, new LoadListenerImpl() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                setRegisterState(1);
                isSettingAlarmPush = false;
            }

            @Override
            public void onFailure(Object data) {
                super.onFailure(data);
                setRegisterState(2);
                isSettingAlarmPush = false;
            }
        });
    }

    /**
     * 向服务器发送推送注册
     */
    @SuppressLint("CheckResult")
    public synchronized void registerPush(int pushPlatform, final String pushToken) {
        // synchronized only stops two registerPush calls from running together; setAlarmPush is
        // held off solely by the isSettingAlarmPush check below.
        LogUtils.debug("pushPlatform = " + pushPlatform + " , pushToken = " + pushToken);
        if (isSettingAlarmPush) {
            LogUtils.info("current is setting alarm push...");
            return;
        }
        //如果没有登陆或者是本地登陆，都不发送注册
        if (!ClientCore.getInstance().IsLogin() || ClientCore.getInstance().isLocalList()) {
            LogUtils.info("current is no yet login or local login,not send push param");
            return;
        }
        // These are read before the new token is stored, so the check below compares against the
        // previous registration.
        int currentPlatform = getPushPlatform();
        String currentPushToken = getPushToken();
        int currentState = registerState;
        if (TextUtils.isEmpty(pushToken)) {
            LogUtils.error("push token is null!");
            return;
        }
        //如果已经注册推送了，并且服务推送注册信息和本地一致，就不需要再向服务器注册
        if (currentState == 1 && pushToken.equals(currentPushToken)) {
            LogUtils.info("push already enable and push token is equal old,not send registration to server");
            return;
        }
        //如果推送模式按照平台切换 或者 拒绝平台切换
        if (!(ServerConfig.mode == 10
                || ServerConfig.mode == pushPlatform)) {
            LogUtils.error("AppConfig.PUSH_MODE = " + ServerConfig.mode + ", deny to switch push platform ");
            return;
        }
        if (ServerConfig.mode == 10
                && currentPlatform == 1
                && pushPlatform == 0) {
            LogUtils.info("current push platform is fcm,deny to switch push platform");
        }
        // From here the flag stays set until the enable listener reports success or failure.
        isSettingAlarmPush = true;
        LogUtils.info("start set alarm push");
        //记录上一次设置推送的平台、信息
        savePushPlatform(pushPlatform);
        savePushToken(pushToken);

        final String platformName = platformName(pushPlatform);

        // The enable request is sent from inside Observable.create when subscribe is called below,
        // on the main thread; its outcome is handled by the LoadListenerImpl callbacks.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                PushNotifier.getInstance().enablePush(platformName, pushToken, new LoadListenerImpl() {
                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        setRegisterState(1);
                        isSettingAlarmPush = false;
                    }

                    @Override
                    public void onFailure(Object data) {
                        super.onFailure(data);
                        setRegisterState(2);
                        isSettingAlarmPush = false;
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer ret) throws Exception {
                        LogUtils.debug("openAlarmPush ret = " + ret);
                    }
                });
    }

    public void setRegisterState(int registerState) {
        this.registerState = registerState;
    }

    /**
     * 保存推送平台
     */
    public void savePushPlatform(int pushPlatform) {
        // Writes memory and AppSettings together, so getPushPlatform gives the same value in this
        // process and after a restart.
        this.pushPlatform = pushPlatform;
        AppSettings.getInstance().setPushPlatform(pushPlatform);
    }


    /**
     * 保存推送token
     */
    public void savePushToken(String pushToken) {
        // Writes memory and AppSettings together, so getPushToken finds the token in this process
        // and after a restart.
        this.pushToken = pushToken;
        AppSettings.getInstance().setPushToken(pushToken);
    }

}
