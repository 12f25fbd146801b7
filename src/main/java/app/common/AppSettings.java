/*
 * Wraps one private SharedPreferences file in a lazily built singleton, so every screen reads and
 * writes the same settings. Each getter reads one key with a fixed default (empty text, false,
 * true, -1 or a set number), and each setter writes that key with apply. Writes are visible at
 * once to later reads in the process and reach disk in the background. Alias methods forward to
 * one main getter or setter, and the JSON helpers store lists and page state as text under their
 * own keys.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velvelix.mvpart.BaseApp;

import java.util.List;
import java.util.UUID;

/**
 * The app's stored settings, one SharedPreferences file with keys named after the settings. Several
 * callers use different names for the same setting (the account name, the sound and vibrate
 * switches, the PTZ step); those names share one key.
 */
public class AppSettings {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * object.
     */
    private static volatile AppSettings instance;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        // One file name for every caller, and MODE_PRIVATE keeps the file to this app.
        prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context counts. Its application context is kept, so no activity is
     * held past its life, and contexts passed later are ignored.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) instance = new AppSettings(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Before any call with a context, the application instance is used.
     */
    public static AppSettings getInstance() {
        // Once an instance exists, it is returned whatever context built it. This path only
        // creates one through the app object.
        return instance != null ? instance : getInstance(BaseApp.getInstance());
    }

    public static AppSettings get(Context context) {
        return getInstance(context);
    }

    public static AppSettings getUserSettings(Context context) {
        return getInstance(context);
    }

    /**
     * An absent key reads as empty text rather than null, so callers test with isEmpty.
     */
    private String str(String key) {
        return prefs.getString(key, "");
    }

    /**
     * apply updates memory now and writes to disk later without reporting failure. commit would
     * block and return the result.
     */
    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    // ---- account ----

    public String getUserName() { return str("userName"); }

    /**
     * getUserName and all of its aliases read the single userName key. A name written through any
     * setter alias shows up in every getter.
     */
    public String getUsername() { return getUserName(); }

    public String getAccountName() { return getUserName(); }

    public String getLoginName() { return getUserName(); }

    public String getCurrentUserName() { return getUserName(); }

    public String getUserId() { return getUserName(); }

    public String getAccount() { return getUserName(); }

    public String getAlarmUser() { return getUserName(); }

    public void setUserName(String name) { put("userName", name); }

    /**
     * setLoginName and setRememberedName both write userName, so remembering a name also changes
     * the logged-in name.
     */
    public void setLoginName(String name) { setUserName(name); }

    public void setRememberedName(String name) { setUserName(name); }

    public String getPassword() { return str("password"); }

    public void setPassword(String password) { put("password", password); }

    public void setUserPassword(String password) { setPassword(password); }

    /**
     * Off by default, so a fresh install shows no remembered password.
     */
    public boolean isRememberPwd() { return prefs.getBoolean("rememberPassword", false); }

    public void setRememberPwd(boolean remember) { put("rememberPassword", remember); }

    public void setRememberPassword(boolean remember) { setRememberPwd(remember); }

    /**
     * Off by default; it turns on only after setAutoLogin(true).
     */
    public boolean isAutoLogin() { return prefs.getBoolean("autoLogin", false); }

    public void setAutoLogin(boolean autoLogin) { put("autoLogin", autoLogin); }

    /**
     * Defaults to false, so a fresh install counts as logged out until setLoggedIn(true).
     * isSessionValid reads the same key.
     */
    public boolean isLoggedIn() { return prefs.getBoolean("loggedIn", false); }

    public boolean isSessionValid() { return isLoggedIn(); }

    public void setLoggedIn(boolean loggedIn) { put("loggedIn", loggedIn); }

    /**
     * Inverted: setLoggedOut(true) and setLogoutFlag(true) both store loggedIn as false in the
     * same key.
     */
    public void setLoggedOut(boolean loggedOut) { setLoggedIn(!loggedOut); }

    public void setLogoutFlag(boolean loggedOut) { setLoggedIn(!loggedOut); }

    /**
     * Local (guest) login: the device list is kept on the phone, not on the cloud account.
     */
    public boolean isLocalLogin() { return prefs.getBoolean("localLogin", false); }

    public void setLocalLogin(boolean local) { put("localLogin", local); }

    /**
     * isLocalUser, isLocalList and isFreeLogin all read localLogin, so setLocalLogin switches all
     * three at once.
     */
    public boolean isLocalUser() { return isLocalLogin(); }

    public boolean isLocalList() { return isLocalLogin(); }

    public boolean isFreeLogin() { return isLocalLogin(); }

    /**
     * Both address and port are stored as text, and each is empty until set.
     */
    public String getServerAddress() { return str("serverAddress"); }

    public void setServerAddress(String address) { put("serverAddress", address); }

    public String getServerPort() { return str("serverPort"); }

    public void setServerPort(String port) { put("serverPort", port); }

    public String getAlarmHost() { return str("alarmHost"); }

    public String getAlarmPort() { return str("alarmPort"); }

    /**
     * A random id made on first use and kept from then on.
     */
    public String getUniqueId() {
        // On the first call no id is stored, so a random UUID is made and saved. Every later call
        // returns that same 36-character text until the app's data is cleared.
        String id = str("uniqueId");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            put("uniqueId", id);
        }
        return id;
    }

    /**
     * The context is ignored; the id comes from the singleton's file.
     */
    public String getUniqueId(Context context) { return getUniqueId(); }

    // ---- app lock ----

    public void setProtectEnabled(boolean enabled) { put("protectEnabled", enabled); }

    /**
     * The app lock is off until setProtectEnabled(true).
     */
    public boolean isProtectEnabled() { return prefs.getBoolean("protectEnabled", false); }

    public String getProtectPassword() { return str("protectPassword"); }

    public void setProtectPassword(String password) { put("protectPassword", password); }

    public boolean isLocked() { return prefs.getBoolean("locked", false); }

    public String getCryptoKey() { return str("cryptoKey"); }

    public void setCryptoKey(String key) { put("cryptoKey", key); }

    // ---- alarms and notifications ----

    public void setNotifyEnabled(boolean enabled) { put("notifyEnabled", enabled); }

    public boolean isNotifyDisabled() { return prefs.getBoolean("notifyDisabled", false); }

    /**
     * On by default, unlike the other alarm switches beside it, which default to false.
     */
    public boolean isAlarmNotifyEnabled() { return prefs.getBoolean("alarmNotifyEnabled", true); }

    public boolean isAlarmNotifySuppressed() { return prefs.getBoolean("alarmNotifySuppressed", false); }

    public boolean isAlarmNotifyMuted() { return prefs.getBoolean("alarmNotifyMuted", false); }

    public void setAlarmNotifyMuted(boolean muted) { put("alarmNotifyMuted", muted); }

    public void setAlarmEnabled(boolean enabled) { put("alarmEnabled", enabled); }

    /**
     * Push is on by default.
     */
    public boolean isPushEnabled() { return prefs.getBoolean("pushEnabled", true); }

    /**
     * Sound and vibrate default to on. isSoundOn and isVibrateOn read the same keys, so one setter
     * changes both names.
     */
    public boolean isSoundEnabled() { return prefs.getBoolean("sound", true); }

    public boolean isSoundOn() { return isSoundEnabled(); }

    public void setSound(boolean sound) { put("sound", sound); }

    public boolean isVibrateEnabled() { return prefs.getBoolean("vibrate", true); }

    public boolean isVibrateOn() { return isVibrateEnabled(); }

    public void setVibrate(boolean vibrate) { put("vibrate", vibrate); }

    public boolean isAlarmMenuHidden() { return prefs.getBoolean("alarmMenuHidden", false); }

    public boolean isAlarmBadgeHidden() { return prefs.getBoolean("alarmBadgeHidden", false); }

    public void setUiHidden(boolean hidden) { put("uiHidden", hidden); }

    /**
     * -1 means no push platform has been chosen yet.
     */
    public int getPushPlatform() { return prefs.getInt("pushPlatform", -1); }

    public void setPushPlatform(int platform) { put("pushPlatform", platform); }

    public String getPushToken() { return str("pushToken"); }

    /**
     * The context is ignored. getClientToken also returns the push token, so both names give one
     * value.
     */
    public String getPushToken(Context context) { return getPushToken(); }

    public String getClientToken(Context context) { return getPushToken(); }

    public void setPushToken(String token) { put("pushToken", token); }

    // ---- start screens ----

    public boolean isFirstRun() { return prefs.getBoolean("firstRun", false); }

    /**
     * False on a fresh install, until setGuideShown(true).
     */
    public boolean isGuideShown() { return prefs.getBoolean("guideShown", false); }

    public void setGuideShown(boolean shown) { put("guideShown", shown); }

    public boolean isMobileWarningDisabled() { return prefs.getBoolean("mobileWarningDisabled", false); }

    public void setMobileWarningDisabled(boolean disabled) { put("mobileWarningDisabled", disabled); }

    // ---- preview and PTZ ----

    public void setDemoConnected(boolean connected) { put("demoConnected", connected); }

    /**
     * Defaults to 5. getPtzSpeed and getCloudStep read the same key, so setPtzStep changes all
     * three.
     */
    public int getPtzStep() { return prefs.getInt("ptzStep", 5); }

    public int getPtzSpeed() { return getPtzStep(); }

    public int getCloudStep() { return getPtzStep(); }

    public void setPtzStep(int step) { put("ptzStep", step); }

    /**
     * -1 means no position has been saved.
     */
    public int getCloudPosition() { return prefs.getInt("cloudPosition", -1); }

    public void setCloudPosition(int position) { put("cloudPosition", position); }

    /** The split (window count) saveWindowNum kept; four windows before any was saved. */
    public int getCurrentWindow() { return prefs.getInt("windowNum", 4); }

    /**
     * Key under which savePageStates stores the page JSON; read it back with
     * loadObject(getWindowMapKey()).
     */
    public String getWindowMapKey() { return "pageStates"; }

    public String getDeviceMapKey() { return "devices"; }

    /**
     * Serializes with fastjson, matching the parser that loadObject and getStringList use.
     */
    public String toJson(Object object) { return JSON.toJSONString(object); }

    /**
     * The JSON stored under the key, parsed; null when nothing is stored.
     */
    public Object loadObject(String key) {
        // Empty text (nothing stored) returns null before parsing. Otherwise fastjson gives its
        // generic form, for example a JSONObject for object text or a JSONArray for array text.
        String json = str(key);
        return TextUtils.isEmpty(json) ? null : JSON.parse(json);
    }

    /**
     * Takes JSON that is already serialized, for example from toJson.
     */
    public void savePageStates(String json) { put(getWindowMapKey(), json); }

    public void saveDevices(String json) { put(getDeviceMapKey(), json); }

    public void saveFullScreen(boolean fullScreen) { put("fullScreen", fullScreen); }

    /**
     * Read back by getCurrentWindow.
     */
    public void saveWindowNum(int windowNum) { put("windowNum", windowNum); }

    /**
     * Stored as a JSON array, so ["a","b"] is kept as that text under the key.
     */
    public void putStringList(String key, List<String> list) { put(key, JSON.toJSONString(list)); }

    /**
     * Null when nothing is stored under the key.
     */
    public List<String> getStringList(String key) {
        String json = str(key);
        // A stored "[]" gives an empty list, not null.
        return TextUtils.isEmpty(json) ? null : JSON.parseArray(json, String.class);
    }

    // ---- version update ----

    public String getVersionName() { return str("versionName"); }

    public String getReleaseTime() { return str("releaseTime"); }

    public String getApkFileSize() { return str("apkFileSize"); }

    public String getVersionFeature() { return str("versionFeature"); }

    /**
     * All four values go through one editor and one apply, so a reader never sees a new name next
     * to an old release time from this call.
     */
    public void setVersionInfo(String name, String releaseTime, String apkFileSize, String feature) {
        prefs.edit().putString("versionName", name).putString("releaseTime", releaseTime)
                .putString("apkFileSize", apkFileSize).putString("versionFeature", feature).apply();
    }
}
