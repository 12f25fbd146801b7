/*
 * Persists the user's device list, device folders and selected alarm ids in the local SQLite
 * database that DeviceDbHelper defines. Every method goes through getDatabase, which opens the
 * database once and caches it in a field until close() clears it, so a later call simply reopens
 * it. Devices are stored as Java-serialized DeviceInfo blobs next to a few plain key columns;
 * saving serializes them and getDevices deserializes them. Most device and folder queries are
 * scoped to the username that AppSettings currently reports, so the same tables hold rows for
 * several accounts side by side.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.FolderInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.common.AppSettings;

public class DeviceDao {

    /**
     * Lazily created process-wide instance; see getInstance.
     */
    private static DeviceDao instance;
    private final String folderTable = "device_folder";
    /**
     * Context of the first getInstance call; used to reach AppSettings and DeviceDbHelper.
     */
    private Context context;
    /**
     * Cached handle from getDatabase; null until first use and again after close().
     */
    private SQLiteDatabase database;

    private DeviceDao(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: only the first call builds the instance, so the context passed to
     * any later call is ignored.
     */
    public static DeviceDao getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceDbHelper.class) {
                if (instance == null) {
                    instance = new DeviceDao(context);
                }
            }
        }
        return instance;
    }

    public void insertAlarm(String alarmId) {
        SQLiteDatabase db = getDatabase();
        db.execSQL("insert into alarm_select (alarmid) values(?)", new Object[]{alarmId});
    }

    /**
     * Serializes the whole DeviceInfo into a byte array and writes it with its name, id, the given
     * folder and the current username. Because the device table's key is (deviceid, foldername,
     * username), "replace" overwrites an existing row for the same device in the same folder
     * instead of failing. Any serialization or SQL exception is printed and swallowed, so callers
     * get no failure signal.
     */
    public void saveDevice(DeviceInfo info, String folderName) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(info);
            oos.flush();
            byte[] data = bos.toByteArray();
            oos.close();
            bos.close();
            // The database is fetched only after the bytes are ready, so a serialization error
            // leaves the database untouched.
            SQLiteDatabase db = getDatabase();
            db.execSQL("replace into device (devicename,deviceid,foldername,devicedata,username) values(?,?,?,?,?)",
                    new Object[]{info.getDevicename(), info.getDeviceId(), folderName, data, AppSettings.getInstance(context).getUsername()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 保存到 device_all 表
    public void saveDeviceAll(DeviceInfo dInfo) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(dInfo);
            oos.flush();
            byte[] data = bos.toByteArray();
            oos.close();
            bos.close();
            SQLiteDatabase db = getDatabase();
            db.execSQL("replace into device_all (deviceid,devicedata,username) values(?,?,?)",
                    new Object[]{dInfo.getDeviceId(), data, AppSettings.getInstance(context).getUsername()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when a new folder row was inserted for the current user and 0 when getFolder
     * already finds that name, so a duplicate name is not inserted twice.
     */
    public int addFolder(String name) {
        FolderInfo folder = getFolder(name);
        if (folder == null) {
            SQLiteDatabase db = getDatabase();
            db.execSQL("insert into device_folder (name,username) values(?,?)", new Object[]{name, AppSettings.getInstance(context).getUsername()});
            return 1;
        }
        return 0;
    }

    /**
     * Runs saveDevice inside a transaction: setTransactionSuccessful is reached only on normal
     * return, and endTransaction in finally commits in that case and rolls back otherwise. Returns
     * false only when an exception escapes into this method.
     */
    public boolean saveDeviceTransaction(DeviceInfo deviceInfo, String folderCode) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            saveDevice(deviceInfo, folderCode);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Deletes every listed device in one transaction and commits only if the whole loop completes;
     * an empty list commits nothing and returns true.
     */
    public boolean deleteDevices(List<DeviceInfo> devices) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (DeviceInfo info : devices) {
                // deleteDeviceById matches on deviceid alone, so each device is removed from every
                // folder and every user's rows.
                deleteDeviceById(info);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * 释放资源
     */
    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * 删除通知列表里相对应的数据
     */
    public void removeAlarm(String alarmId) {
        getDatabase().execSQL("delete from alarm_select where alarmid=?", new Object[]{alarmId});
    }

    /**
     * Clears all alarm ids, not only those of the current user, since alarm_select has no username
     * column.
     */
    public void clearAlarms() {
        SQLiteDatabase db = getDatabase();
        db.execSQL("delete from alarm_select ");
    }

    /**
     * Returns the number of folder rows removed: 0 when no folder of that name exists for the
     * user. Devices stored in the folder stay; removeFolder deletes both.
     */
    public int deleteFolder(String name, String username) {
        SQLiteDatabase db = getDatabase();
        return db.delete("device_folder", "username=? and name=?", new String[]{username, name});
    }

    /**
     * Returns column 0 (alarmid) of the last matching row, or null when there is none; with
     * duplicate rows the loop simply overwrites the value each time.
     */
    public String getAlarm(String alarmId) {
        SQLiteDatabase db = getDatabase();
        String alarm = null;
        Cursor cursor = db.rawQuery("select * from alarm_select where alarmid=?", new String[]{alarmId});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                alarm = cursor.getString(0);
            }
            cursor.close();
        }
        return alarm;
    }

    /**
     * A null or empty folder name selects all of the user's devices; otherwise only those in that
     * folder. Each row's devicedata blob is deserialized back into a DeviceInfo, and its
     * folderName is set from the row, because the folder is a key column rather than part of the
     * stored object. If any row fails to deserialize, the loop stops there and the devices read so
     * far are returned.
     */
    public List<DeviceInfo> getDevices(String username, String foldername) {
        List<DeviceInfo> devices = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        Cursor cursor;
        if (!TextUtils.isEmpty(foldername)) {
            cursor = db.rawQuery("select * from device where username=? and foldername=?", new String[]{username, foldername});
        } else {
            cursor = db.rawQuery("select * from device where username=?", new String[]{username});
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(cursor.getColumnIndex("devicedata"));
                    ByteArrayInputStream customerstr = new ByteArrayInputStream(blob);
                    ObjectInputStream ois = new ObjectInputStream(customerstr);
                    DeviceInfo info = (DeviceInfo) ois.readObject();
                    info.setFolderName(cursor.getString(cursor.getColumnIndex("foldername")));
                    ois.close();
                    devices.add(info);
                    customerstr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                LogUtils.log("DbService finally ");
                cursor.close();
            }
        }

        return devices;
    }

    /**
     * Passes a null folder, which the empty-name branch in getDevices treats as "every folder".
     */
    public List<DeviceInfo> getAllDevices(String username) {
        return getDevices(username, null);
    }

    /**
     * Opens the database through DeviceDbHelper on first use and reuses the same handle until
     * close().
     */
    public SQLiteDatabase getDatabase() {
        if (database == null) {
            database = DeviceDbHelper.getInstance(context).getReadableDatabase();
        }
        return database;
    }

    /**
     * Looks up the folder by name for the current user. Columns 0 and 1 are name and username, in
     * the order in which DeviceDbHelper creates device_folder. Returns null when no row matches.
     */
    public FolderInfo getFolder(String folderName) {
        String username = AppSettings.getInstance(context).getUsername();
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.rawQuery("select * from device_folder where name=? and username=?", new String[]{folderName, username});
        if (cursor != null && cursor.moveToFirst()) {
            FolderInfo info = new FolderInfo(cursor.getString(0), cursor.getString(1));
            cursor.close();
            return info;
        }
        return null;
    }

    /**
     * Lists all folders of the current user, in the order the query returns them; an empty list if
     * there are none.
     */
    public List<FolderInfo> getFolders() {
        String username = AppSettings.getInstance(context).getUsername();
        List<FolderInfo> folders = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.rawQuery("select * from device_folder where username=?",
                new String[]{username});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FolderInfo info = new FolderInfo(cursor.getString(0), cursor.getString(1));
                folders.add(info);
            }
            cursor.close();
        }
        return folders;
    }

    /**
     * Removes the device only from the folder named in the DeviceInfo, for the current user, and
     * returns the deleted row count. A device object from getDevices carries that folder name.
     */
    public int deleteDevice(DeviceInfo info) {
        String deviceId = info.getDeviceId();
        String folderCode = info.getFolderName();
        String username = AppSettings.getInstance(context).getUsername();
        SQLiteDatabase db = getDatabase();
        return db.delete("device",
                "deviceid=? and foldername=? and username=?", new String[]{deviceId, folderCode, username});
    }

    /**
     * Deletes every device row of the current user in the named folder and returns how many were
     * deleted.
     */
    public int deleteDevicesInFolder(String folderName) {
        String username = AppSettings.getInstance(context).getUsername();
        SQLiteDatabase db = getDatabase();
        return db.delete("device", "username=? and foldername=?", new String[]{username, folderName});
    }

    public void deleteDeviceById(DeviceInfo info) {
        String deviceId = info.getDeviceId();
        SQLiteDatabase db = getDatabase();
        db.execSQL("delete from device where deviceid=?", new Object[]{deviceId});
    }

    /**
     * Removes a favourite folder of the current user together with the devices stored in it.
     */
    public void removeFolder(String folderName) {
        // The folder row goes first and then its devices; both deletes use the same current
        // username.
        deleteFolder(folderName, AppSettings.getInstance(context).getUsername());
        deleteDevicesInFolder(folderName);
    }

}
