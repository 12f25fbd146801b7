// Stand-in for com.igexin.push.util.PushUtils (Getui push SDK, not served by Maven Central): the
// silent-time and connection-rate checks.
package com.igexin.push.util;

import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.CoreStatus;

import java.util.Calendar;

public final class PushUtils {
    private PushUtils() {
    }

    /** Whether the time falls in the configured silent hours (which may run past midnight). */
    public static boolean isInBlockTime(long timeMillis) {
        if (SdkConfig.silentBeginHour < 0 || SdkConfig.silentDurationHours <= 0) return false;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        int hoursIn = (c.get(Calendar.HOUR_OF_DAY) - SdkConfig.silentBeginHour + 24) % 24;
        return hoursIn < SdkConfig.silentDurationHours;
    }

    /** Whether enough time has passed since the last connection attempt. */
    public static boolean canPoll() {
        return System.currentTimeMillis() - CoreStatus.lastConnectTime >= SdkConfig.minConnectInterval;
    }
}
