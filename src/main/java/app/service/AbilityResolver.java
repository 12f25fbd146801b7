/*
 * Builds a RecordCalendar for a playback query and sets its count from the calendar's mask. When
 * the query's last ability state is 2, no command is sent; otherwise CloudApi.sendCustomCommand
 * produces the calendar from the device and raw parameters.
 */
package app.service;

import com.Player.Core.PlayerClient;

import app.cloudservice.CloudApi;
import playback2.PlaybackQuery;
import playback2.RecordCalendar;

public class AbilityResolver {

    private AbilityResolver() {
    }

    private static class AbilityResolverHolder {
        private final static AbilityResolver instance = new AbilityResolver();
    }

    public static synchronized AbilityResolver getInstance() {
        return AbilityResolverHolder.instance;
    }

    public RecordCalendar resolveAbilityState(PlayerClient playerClient, PlaybackQuery builder, byte[] paras) {
        RecordCalendar recordCalendar;
        int lastCalendarState = builder.getLastAbilityState();
        // State 2 is reused directly, so a repeated query skips the CloudApi call.
        if (lastCalendarState == 2) {
            recordCalendar = new RecordCalendar(lastCalendarState);
        } else {
            recordCalendar = CloudApi.sendCustomCommand(playerClient, builder.getDevice(), paras,
                    lastCalendarState);
        }
        // Mask to count: 0 and 3 give 2, and 2 gives 3. A mask of 1 gives 1 when data exists and 2
        // when it is null, and in both cases also calls buildDays. Any other mask leaves the count
        // as constructed.
        int state = recordCalendar.getMask();
        if (state == 0) {
            recordCalendar.setCount(2);
        } else if (state == 1) {
            if (recordCalendar.getData() == null) {
                recordCalendar.setCount(2);
            } else {
                recordCalendar.setCount(1);
            }
            recordCalendar.buildDays(builder);
        } else if (state == 2) {
            recordCalendar.setCount(3);
        } else if (state == 3) {
            recordCalendar.setCount(2);
        }
        return recordCalendar;
    }
}
