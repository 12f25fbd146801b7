/*
 * Reads the language of the app's resource configuration and maps it to numeric ids and boolean
 * checks. It also detects a change of the default locale between calls by keeping the last seen
 * locale in default SharedPreferences.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taltalia.eye.App;

import java.util.Locale;

/**
 * 设备语言检测工具类。
 */
public class LanguageUtils {

    /**
     * 获取默认语言。
     *
     * @return 默认语言代码（"en"）
     */
    public static String defaultLanguage() {
        return "en";
    }

    /**
     * 根据当前系统语言返回对应的整数 ID。
     *
     * @param context 上下文
     * @return 语言 ID
     */
    public static int getLanguageId(Context context) {
        // Codes not listed fall to the default branch with "en", so "de" gives 1; the listed ids
        // are not contiguous, and "ko" gives 24.
        String lang = getLanguageCode(context);
        switch (lang) {
            case "en":
            default:
                return 1;
            case "zh":
                return 2;
            case "pt":
                return 6;
            case "ru":
                return 7;
            case "it":
                return 8;
            case "tr":
                return 9;
            case "pl":
                return 10;
            case "ar":
                return 11;
            case "fa":
                return 12;
            case "cs":
                return 13;
            case "ko":
                return 24;
            case "th":
                return 25;
        }
    }

    public static String getCurrentLanguage() {
        return getLanguageCode(App.getInstance2());
    }

    /**
     * 获取当前系统语言代码。
     *
     * @param context 上下文
     * @return 语言代码（如 "en"、"zh"）
     */
    public static String getLanguageCode(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // The language-country form is only logged; the return value is the lower-cased language
        // alone, such as "zh" for a zh-CN locale.
        String lang = locale.getLanguage() + "-" + locale.getCountry();
        Log.i("LanguageUtil", "lang------->" + lang);
        return locale.getLanguage().toLowerCase();
    }

    private static String localeKey(Locale locale) {
        if (locale == null) return "";
        // Country first, then language, so CN and zh give "CNzh"; a locale with no country gives
        // just the language.
        return locale.getCountry() + locale.getLanguage();
    }

    public static boolean isArabic() {
        return "ar".equals(getCurrentLanguage());
    }

    public static boolean isPersian() {
        return "fa".equals(getCurrentLanguage());
    }

    public static boolean hasLanguageChanged(Context context) {
        // Uses the JVM default locale, not the resource configuration that getLanguageCode reads.
        Locale locale = Locale.getDefault();
        if (locale == null) {
            return false;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String lastLang = preferences.getString("lastLanguage", "");
        String curtLang = localeKey(locale);
        // The first call only records the current key and reports no change. Later calls return
        // true once per switch, storing the new key with a synchronous commit so the next call
        // compares against it.
        if (TextUtils.isEmpty(lastLang)) {
            preferences.edit().putString("lastLanguage", curtLang).commit();
            return false;
        } else if (lastLang.equals(curtLang)) {
            return false;
        } else {
            preferences.edit().putString("lastLanguage", curtLang).commit();
        }
        return true;
    }
    public static boolean isRussian() {
        return "ru".equals(getCurrentLanguage());
    }

    public static boolean isTurkish() {
        return "tr".equals(getCurrentLanguage());
    }

    public static boolean isChinese() {
        return "zh".equals(getCurrentLanguage());
    }
}
