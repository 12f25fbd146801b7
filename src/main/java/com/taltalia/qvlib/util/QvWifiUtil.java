/*
 * Checks whether location is switched on, with either the GPS or the network provider counting,
 * and opens the system location settings screen so the user can turn it on.
 */
package com.taltalia.qvlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.taltalia.qvlib.base.QvBaseApp;

public class QvWifiUtil {

    /**
     * True when the location service is on (needed to read the wifi SSID).
     */
    public static boolean CheckLocationService() {
        // A missing LocationManager reads as off.
        LocationManager lm = (LocationManager) QvBaseApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void DisplayLocationSettingsRequest(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
