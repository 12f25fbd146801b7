/*
 * Wraps Android runtime-permission checks and prompts in static helpers, plus one read of the
 * system location mode. The check methods only ask ContextCompat about a single permission and
 * return true when it is already granted. The verify methods run the same query and, only when it
 * fails, ask ActivityCompat to prompt for a group of permissions under the caller's request code.
 * The outcome of a prompt arrives later in the Activity's permission callback with that same code,
 * so callers must match on the code they pass in. No state is kept between calls.
 */
package com.Player.web.websocket;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限
 */
@SuppressLint("InlinedApi")
public class PermissionUtils {

    /**
     * Returns true only when CAMERA is already granted; it never prompts the user.
     */
    public static boolean checkCameraPermission(Context context) {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkGPSIsOpen(Context context) {
        boolean isOpen = false;
        // Reads Settings.Secure.LOCATION_MODE, and any nonzero mode counts as on, so a mode of
        // zero and a missing setting both give false.
        try {
            //gps是否开启
            isOpen = 0 != Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting is only logged, so the method never throws for it and returns
            // false.
            e.printStackTrace();
        }
        return isOpen;
    }

    public static boolean checkRecordePermission(Context context) {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked here, although verifyStoragePermissions requests READ
     * and WRITE together.
     */
    public static boolean checkStoragePermission(Activity context) {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkWifiPermission(Context context) {
        // Wi-Fi readiness is judged by ACCESS_FINE_LOCATION alone, which is the same permission
        // verifyWifiPermissions tests before it prompts.
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    public static void verifyCameraPermissions(Context context, int REQUEST_CAMERA) {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS_CAMERA = {
                    Manifest.permission.CAMERA};
            // The cast means context must be an Activity; any other Context raises
            // ClassCastException here, but only when the permission is missing.
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_CAMERA, REQUEST_CAMERA);
        }
    }

    public static void verifyRecordePermissions(Context context, int REQUEST_RECORDE) {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS_AUDIO = {
                    Manifest.permission.RECORD_AUDIO
            };
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_AUDIO, REQUEST_RECORDE);
        }
    }


    public static void verifyStoragePermissions(Context context, int REQUEST_EXTERNAL_STORAGE) {
        // Check if we have write permission
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            String[] PERMISSIONS_STORAGE = {

                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // READ and WRITE go into one request, so a single prompt covers both and the result
            // comes back under REQUEST_EXTERNAL_STORAGE.
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    public static void verifyWifiPermissions(Context context, int REQUEST_WIFI) {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // The gate tests fine location only, but when it fails, the same prompt also asks for
            // coarse location and ACCESS_WIFI_STATE.
            String[] PERMISSIONS_WIFI = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE
            };
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_WIFI, REQUEST_WIFI);
        }
    }


}
