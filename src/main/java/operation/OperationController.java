/*
 * Every method has an empty default body, so an implementing menu reacts only to the events it
 * overrides and silently drops the rest. The fragments can therefore call any method on any menu
 * without checking which menu it is.
 */
package operation;

import com.taltalia.eye.publico.entity.AlarmOutputInfo;

/**
 * Menu state sink: the preview and playback fragments tell their menus what to show (record,
 * sound, talk, stream, smart light, split, PTZ page...). Each menu overrides the calls it shows.
 */
public interface OperationController {
    default void onPtzModeChanged(boolean isInPtzPage) {}
    default void onPlayingChanged(boolean isPlaying) {}
    default void onWindowCountChanged(int windowCount) {}
    default void onTalkStateChanged(boolean show) {}
    default void onListenStateChanged(boolean show) {}
    default void onRecordStateChanged(boolean show) {}
    default void onSmartLightModeChanged(int mode) {}
    default void onStreamChanged(int stream) {}
    default void onAllPlayStateChanged(boolean play) {}
    default void onCorridorModeChanged(boolean isOpen) {}
    default void onWindowModeChanged(int mode) {}
    /**
     * Carries the whole alarm-output object rather than a flag, so the menu sees all of its fields
     * at once.
     */
    default void onAlarmOutputChanged(AlarmOutputInfo alarmOutputInfo) {}
    /** Playback menu: a search or download is running. */
    default void setLoading(boolean loading) {}
    /** Playback menu: the speed the current window plays at, and its label. */
    default void setSpeed(playback2.PlaySpeed speed) {}
    /**
     * Separate from setSpeed, so a menu can update only the label without applying the speed.
     */
    default void setSpeedLabel(playback2.PlaySpeed speed) {}
}
