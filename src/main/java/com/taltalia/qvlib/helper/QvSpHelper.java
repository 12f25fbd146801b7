/*
 * A singleton over QvSpUtil bound to the preferences file config. It stores a UUID through the
 * encrypted value methods and two AES key strings through the plain value methods, under separate
 * new and old keys, so both entries can be read at the same time.
 */
package com.taltalia.qvlib.helper;

import com.taltalia.qvlib.common.QvLibConfig;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvSpUtil;

public class QvSpHelper extends QvSpUtil {

    private static final String UUID_KEY = "uik";
    private static final String LOCAL_AES_KEY_NEW = "LAKN";
    private static final String LOCAL_AES_KEY = "LAK";

    public static QvSpHelper getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final QvSpHelper instance = new QvSpHelper();
    }

    private QvSpHelper() {
    }

    public String getUUID() {
        return getEncryptValue(UUID_KEY);
    }

    public void setUUID(String uuid) {
        setEncryptValue(UUID_KEY, uuid);
    }

    @Override
    protected String getSharePreferencesName() {
        return "config";
    }

    public String getLocalAesKey() {
        // When QvLibConfig.IS_SHOW_ENCRYPT_LOG is set, the key value is written to the log on both
        // read and write.
        if (QvLibConfig.IS_SHOW_ENCRYPT_LOG)
            LogUtil.i("get aes key :" + getValue(LOCAL_AES_KEY_NEW));
        return getValue(LOCAL_AES_KEY_NEW);
    }

    public String getOldLocalAesKey() {
        return getValue(LOCAL_AES_KEY);
    }

    public void setLocalAesKey(String uuid) {
        if (QvLibConfig.IS_SHOW_ENCRYPT_LOG)
            LogUtil.i("set aes key :" + uuid);
        // Writes only the new entry; the old entry stays untouched until setOldLocalAesKey is
        // called.
        setValue(LOCAL_AES_KEY_NEW, uuid);
    }

    public void setOldLocalAesKey(String uuid) {
        setValue(LOCAL_AES_KEY, uuid);
    }
}
