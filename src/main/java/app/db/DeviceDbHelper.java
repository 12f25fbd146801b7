/*
 * Defines the SQLite schema behind DeviceDao: a database named "qveye_db" at version 2 with four
 * tables for devices per folder, devices per user, folders and selected alarm ids. One shared
 * helper instance is handed out by getInstance. Every create statement uses IF NOT EXISTS, so
 * onCreate can be rerun on an existing database without touching tables that are already there.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DeviceDbHelper extends SQLiteOpenHelper {

    /**
     * Shared helper, created once by getInstance.
     */
    private static DeviceDbHelper instance;
    public final String folderTable = "device_folder";
    public final String deviceTable = "device";
    /**
     * The key (deviceid, foldername, username) lets the same device sit in several folders and
     * under several users, one row each.
     */
    private final String createDeviceSql = "CREATE TABLE IF NOT EXISTS " + deviceTable + " (devicename varchar , deviceid varchar ,  foldername varchar ," +
            "devicedata text,username varchar,primary key(deviceid,foldername,username))";
    /**
     * A folder is unique per user: two users may each own a folder with the same name.
     */
    private final String createFolderSql = "CREATE TABLE IF NOT EXISTS " + folderTable + " (name varchar,username varchar,primary key(name,username))";
    private final String createDeviceAllSql = "CREATE TABLE IF NOT EXISTS device_all" +
            "(deviceId varchar,username varchar,devicedata varchar,primary key(deviceId,username))";
    private final String dropFolderSql = "DROP TABLE IF EXISTS " + folderTable;
    private final String dropDeviceSql = "DROP TABLE IF EXISTS " + deviceTable;
    private final String dropDeviceAllSql = "DROP TABLE IF EXISTS device_all";
    private final String createAlarmSql = "CREATE TABLE IF NOT EXISTS alarm_select (alarmid text)";
    private final String dropAlarmSql = "DROP TABLE IF EXISTS alarm_select";


    private DeviceDbHelper(Context context) {
        // Database file name and schema version 2; a higher stored version is what triggers
        // onUpgrade.
        super(context, "qveye_db", null, 2);
    }

    /**
     * Double-checked creation; only the first caller's context is used.
     */
    public static DeviceDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceDbHelper.class) {
                if (instance == null) {
                    instance = new DeviceDbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createFolderSql);
        db.execSQL(createDeviceSql);
        db.execSQL(createDeviceAllSql);
        db.execSQL(createAlarmSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }


}
