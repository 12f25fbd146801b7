/*
 * Stand-in for the device side of the native player SDK, which cannot be had. It is the camera or
 * DVR the SDK classes (PlayerClient, the sources, PlayerQueryFile, PlayerDownFileCore...) talk to,
 * kept in this process with no network: every device id answers, each device has CHANNELS
 * channels, records in 30-minute files from RECORDING_DAYS days back until now (each file's kind
 * computed from device, channel and time), and answers the custom functions the app calls.
 */
package com.Player.Source;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInDevice {
    public static final int CHANNELS = 4;
    public static final int FRAME_RATE = 15;
    public static final int RECORDING_DAYS = 14;
    public static final long SEGMENT_MS = 30 * 60_000L;
    /** File create modes, the same numbers as PlayerQueryFile's NPC_D_MON_FILE_CREATE_MODE_*. */
    public static final int MODE_ALL = 0, MODE_ALARM = 1, MODE_MANUAL = 2, MODE_TIMER = 3;
    public static final int FILE_RECORD = 0, FILE_PICTURE = 1;
    static final int LAN_DEVICES = 2, ALARM_OUTPUTS = 2, BYTES_PER_SECOND = 64_000;
    private static final int[] COLORS = {0x3F6FB5, 0x4E9A5B, 0xB5833F, 0x8E4FA8, 0x3F9FA8, 0xA8493F, 0x6B7B8C, 0x9AA83F};
    private static final Map<String, StandInDevice> devices = new ConcurrentHashMap<>();
    private static final long recordingSince;

    static {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -RECORDING_DAYS);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        recordingSince = c.getTimeInMillis();
    }

    public final String id;
    public final int channels = CHANNELS;
    /**
     * 1952 answer: bit 0 play mode, bit 1 alarm output, bits 5 and 6 playback speed control and
     * playback by time, bit 7 history playback keeps create modes, bit 8 record-day calendar.
     */
    int capabilities = 0x1E3;
    final byte[][] channelSettings = new byte[CHANNELS][20];
    final byte[] alarmOutputStates = new byte[ALARM_OUTPUTS];
    boolean audioEnabled = true;
    public volatile int lastPtzCommand;

    private StandInDevice(String id) {
        this.id = id;
        for (byte[] s : channelSettings) s[0] = 1;
    }

    /** The device named by a connect parameter string (DevId for cloud devices, else DevIp:DevPort). */
    public static StandInDevice byParams(String connectParams) {
        TDevNodeInfor n = TDevNodeInfor.changeToTDevNodeInfor(connectParams, 0);
        if (n == null) return null;
        return of(isEmpty(n.pDevId) ? n.pAddress + ":" + n.devport : n.pDevId);
    }

    public static StandInDevice of(String id) {
        if (isEmpty(id) || id.startsWith("null:")) return null;
        return devices.computeIfAbsent(id, StandInDevice::new);
    }

    /** Real milliseconds for the device's clock (the device runs outside Android's test clock). */
    public static long clock() {
        return System.nanoTime() / 1_000_000L;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The devices a LAN search finds: LAN_DEVICES DVRs on loopback addresses, ids made from their index. */
    public static List<TSearchDev> lanDevices() {
        List<TSearchDev> list = new ArrayList<>();
        for (int i = 0; i < LAN_DEVICES; i++) {
            TSearchDev d = new TSearchDev();
            d.sDevId = "um" + UUID.nameUUIDFromBytes(("lan-device-" + i).getBytes()).toString().replace("-", "").substring(0, 14);
            d.dwVendorId = 1009;
            d.sDevName = "DVR-" + d.sDevId.substring(d.sDevId.length() - 4);
            d.sDevModel = "DVR";
            d.sDevUserName = "admin";
            d.bIfSetPwd = false;
            d.bIfEnableDhcp = true;
            d.sAdapterName_1 = "eth0";
            d.sAdapterMac_1 = String.format(Locale.US, "02:00:00:00:00:%02x", 0x10 + i);
            d.sIpaddr_1 = "127.0.0." + (10 + i);
            d.sNetmask_1 = "255.0.0.0";
            d.sGateway_1 = "127.0.0.1";
            d.usChNum = CHANNELS;
            d.iDevPort = 34567;
            d.sCustomFlag = "";
            of(d.sDevId);
            list.add(d);
        }
        return list;
    }

    // ---------------------------------------------------------------- recordings

    /** Kind of the 30-minute file starting at segStart: TIMER, ALARM, MANUAL, or -1 for none. */
    int kindAt(int ch, long segStart) {
        if (segStart < recordingSince || segStart > System.currentTimeMillis()) return -1;
        int h = Math.floorMod(Objects.hash(id, ch, segStart / SEGMENT_MS), 10);
        return h <= 5 ? MODE_TIMER : h <= 7 ? MODE_ALARM : h == 8 ? MODE_MANUAL : -1;
    }

    /** Files of a channel overlapping [from, to] (epoch ms), of one file type, filtered by create mode. */
    public List<TVideoFile> files(int ch, long from, long to, int fileType, int createMode) {
        List<TVideoFile> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        if (ch < 0 || ch >= channels) return list;
        for (long seg = Math.floorDiv(from, SEGMENT_MS) * SEGMENT_MS; seg <= Math.min(to, now); seg += SEGMENT_MS) {
            int kind = kindAt(ch, seg);
            if (kind < 0 || (createMode != MODE_ALL && createMode != kind)) continue;
            if (fileType == FILE_PICTURE) {
                long t = seg + 60_000L;
                if (kind != MODE_ALARM || t < from || t > to || t > now) continue;
                list.add(file(ch, t, t, kind, ".jpg", 0));
            } else if (fileType == FILE_RECORD) {
                long end = Math.min(seg + SEGMENT_MS - 1000L, now);
                list.add(file(ch, seg, end, kind, ".h264", (int) ((end - seg) / 1000L * BYTES_PER_SECOND)));
            }
        }
        return list;
    }

    private static TVideoFile file(int ch, long start, long end, int kind, String ext, int size) {
        TVideoFile f = new TVideoFile();
        Calendar s = Calendar.getInstance(), e = Calendar.getInstance();
        s.setTimeInMillis(start);
        e.setTimeInMillis(end);
        f.Channel = ch;
        f.FileName = String.format(Locale.US, "ch%02d_%tY%<tm%<td%<tH%<tM%<tS_%d%s", ch, s, kind, ext);
        f.syear = (short) s.get(Calendar.YEAR);
        f.smonth = (short) (s.get(Calendar.MONTH) + 1);
        f.sday = (byte) s.get(Calendar.DAY_OF_MONTH);
        f.shour = (byte) s.get(Calendar.HOUR_OF_DAY);
        f.sminute = (byte) s.get(Calendar.MINUTE);
        f.ssecond = (byte) s.get(Calendar.SECOND);
        f.eyear = (short) e.get(Calendar.YEAR);
        f.emonth = (short) (e.get(Calendar.MONTH) + 1);
        f.eday = (byte) e.get(Calendar.DAY_OF_MONTH);
        f.ehour = (byte) e.get(Calendar.HOUR_OF_DAY);
        f.eminute = (byte) e.get(Calendar.MINUTE);
        f.esecond = (byte) e.get(Calendar.SECOND);
        f.nFileSize = size;
        f.nFileType = ext.equals(".jpg") ? FILE_PICTURE : FILE_RECORD;
        f.iCreateMode = kind;
        return f;
    }


    public static long toMillis(Date_Time t) {
        Calendar c = Calendar.getInstance();
        c.set(t.year, t.month - 1, t.day, t.hour, t.minute, t.second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long toMillis(TDateTime t) {
        Calendar c = Calendar.getInstance();
        c.set(t.iYear, t.iMonth - 1, t.iDay, t.iHour, t.iMinute, t.iSecond);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---------------------------------------------------------------- custom functions

    /** Answers a custom function of channel ch; null for a command the device does not know. */
    public synchronized byte[] customFunc(int ch, int command, byte[] in) {
        if (in == null) in = new byte[0];
        switch (command) {
            case 1952: { // ability: capability bits, then the channels that are on
                ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
                return b.putInt(capabilities).putInt((1 << channels) - 1).array();
            }
            case 1953: // write channel setting (byte 5 names the channel)
            case 1954: { // read channel setting
                int c = in.length > 5 ? in[5] & 0xFF : ch;
                if (c >= channels) return null;
                if (command == 1953) System.arraycopy(in, 0, channelSettings[c], 0, Math.min(5, in.length));
                byte[] out = channelSettings[c].clone();
                out[5] = (byte) c;
                return out;
            }
            case 1955: { // set one alarm output: state in byte 0, number in bytes 2..3
                int n = in.length >= 4 ? (in[2] & 0xFF) | (in[3] & 0xFF) << 8 : -1;
                if (n < 0 || n >= ALARM_OUTPUTS) return null;
                alarmOutputStates[n] = in[0];
                return in.clone();
            }
            case 1956: { // all alarm outputs, 84 bytes each, names left empty
                byte[] out = new byte[ALARM_OUTPUTS * 0x54];
                for (int i = 0; i < ALARM_OUTPUTS; i++) {
                    out[i * 0x54] = alarmOutputStates[i];
                    out[i * 0x54 + 2] = (byte) i;
                }
                return out;
            }
            case 1958: // stream mode of a channel
                return new byte[]{in.length > 0 ? in[0] : (byte) ch, 1};
            case 1959:
                audioEnabled = in.length > 0 && in[0] != 0;
                return new byte[]{(byte) (audioEnabled ? 1 : 0)};
            case 0x7a8:
                return recordDays(in);
            default:
                return null;
        }
    }

    /**
     * 0x7a8: days with recordings. The query holds the channel masks of main and sub stream (8
     * bytes each), year, month and first day (4 bytes each), then day count, create mode and file type (1 byte
     * each). The answer is a 4-byte mask (bit i = first day + i), in the byte order of the query.
     */
    byte[] recordDays(byte[] q) {
        if (q.length < 51) return null;
        ByteBuffer b = ByteBuffer.wrap(q).order(ByteOrder.LITTLE_ENDIAN);
        int year = b.getInt(16);
        if (year < 1970 || year > 9999) b.order(ByteOrder.BIG_ENDIAN);
        long chMask = b.getLong(0) | b.getLong(8);
        year = b.getInt(16);
        int month = b.getInt(20), firstDay = b.getInt(24);
        int dayNum = q[48] & 0xFF, mode = q[49] & 0xFF, fileType = q[50] & 0xFF;
        int modeFilter = mode == MODE_ALARM || mode == MODE_MANUAL || mode == MODE_TIMER ? mode : MODE_ALL;
        int mask = 0;
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < Math.min(dayNum, 32); i++) {
            c.clear();
            c.set(year, month - 1, firstDay + i);
            long from = c.getTimeInMillis(), to = from + 24 * 3600_000L - 1;
            for (int ch = 0; ch < channels; ch++) {
                if ((chMask & (1L << ch)) != 0 && !files(ch, from, to, fileType, modeFilter).isEmpty()) {
                    mask |= 1 << i;
                    break;
                }
            }
        }
        return ByteBuffer.allocate(4).order(b.order()).putInt(mask).array();
    }

    // ---------------------------------------------------------------- pictures

    /** The plain colour a channel's picture has; recorded video is darker than live video. */
    public static int color(int ch, boolean recorded) {
        int c = COLORS[Math.floorMod(ch, COLORS.length)];
        return recorded ? (c >> 1) & 0x7F7F7F : c;
    }

    /** A JPEG of a plain frame, as the device hands out pictures and file thumbnails. */
    public static byte[] jpeg(int rgb, int width, int height) {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xFF000000 | rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bm.recycle();
        return out.toByteArray();
    }
}
