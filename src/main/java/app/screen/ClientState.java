/*
 * Holds app-wide mutable state in public static fields: connection, login, playback and recording
 * flags, the selected play position, port numbers, the search time range and the current device
 * list. Any class can read or write these fields directly, so they are shared across every screen,
 * and a write made on one screen is seen by all the others.
 */
package app.screen;

import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlayPosition;

import java.util.ArrayList;
import java.util.List;

public class ClientState {
    public static PlayPosition selectedPosition = new PlayPosition(0, 0, 0);
    public static boolean connected = false;
    public static boolean loggedIn = false;
    public static boolean playing = false;
    public static boolean recording = false;
    public static int timeShaftScale = 1;
    public static boolean autoReconnect = true;
    public static int defaultPort = 8888;
    public static int alarmPort = 5801;
    public static String searchStartTime;
    public static boolean relogin = false;
    public static boolean busy = false;
    public static String deviceLoadAction = "com.taltalia.eye.deviceloadaction";
    public static int popupAnchorY = -1;
    public static String searchEndTime;
    @Deprecated
    public static int oldIndex = -1;
    public static String thumbnailDir = null;
    public static long lastSeenTime;

    /**
     * One shared list instance; code that changes its contents changes what every reader of the
     * field sees.
     */
    public static List<DeviceInfo> devices = new ArrayList<>();

    public static boolean ready = false;


}
