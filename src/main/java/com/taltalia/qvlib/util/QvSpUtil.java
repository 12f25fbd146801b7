/*
 * Subclasses name a private SharedPreferences file, which each call looks up again through
 * QvBaseApp; the encrypted getter and setter pass the stored string through
 * QvEncryptKeyStoreUtil's AES methods on top of the plain ones.
 */
package com.taltalia.qvlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltalia.qvlib.base.QvBaseApp;

/**
 * Base of the library's preference files: plain values, and values kept AES-encoded.
 */
public abstract class QvSpUtil {

    protected abstract String getSharePreferencesName();

    private SharedPreferences sp() {
        return QvBaseApp.getInstance().getSharedPreferences(getSharePreferencesName(), Context.MODE_PRIVATE);
    }

    /**
     * An unset key reads as "".
     */
    public String getValue(String key) {
        return sp().getString(key, "");
    }

    public void setValue(String key, String value) {
        // apply writes to disk in the background, and a read right after still sees the new value
        // in memory.
        sp().edit().putString(key, value).apply();
    }

    public String getEncryptValue(String key) {
        return QvEncryptKeyStoreUtil.decodeWithAes(getValue(key));
    }

    public void setEncryptValue(String key, String value) {
        setValue(key, QvEncryptKeyStoreUtil.encodeWithAes(value));
    }
}
