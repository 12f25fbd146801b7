/*
 * Every level method funnels into print, which reads the shared Config at call time. It picks the
 * tag, joins the arguments and adds the optional thread, stack and border decorations. It then
 * writes to logcat and hands file lines to a single background thread. Config changes take effect
 * on the next call.
 */
package com.velvelix.mvpart.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App log. Calls with one argument use the configured tag; calls with more arguments take the
 * first as the tag and join the rest. Output goes to android.util.Log while the console switch is
 * on, and is appended to a daily file in the configured folder while the save switch is on.
 */
public class LogUtils {
    /**
     * One shared instance; the setters return it, so calls can be chained from config().
     */
    private static final Config CONFIG = new Config();
    /**
     * A single daemon thread writes the lines in the order they were submitted, off the caller's
     * thread, and doesn't keep the process alive.
     */
    private static final ExecutorService FILE_WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "LogUtils-file");
        thread.setDaemon(true);
        return thread;
    });

    public static Config config() {
        return CONFIG;
    }

    public static class Config {
        private boolean logSwitch = true;
        private boolean consoleSwitch = true;
        private boolean borderSwitch;
        private boolean threadSwitch;
        private boolean stackSwitch;
        private boolean saveSwitch;
        /**
         * Default 1 lists only the caller's frame when the stack switch is on.
         */
        private int stackDepth = 1;
        /**
         * While this is null or empty, nothing is saved even with the save switch on.
         */
        private String dir;
        private String tag = "LogUtils";

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Config setConsoleSwitch(boolean consoleSwitch) {
            this.consoleSwitch = consoleSwitch;
            return this;
        }

        public Config setBorderSwitch(boolean borderSwitch) {
            this.borderSwitch = borderSwitch;
            return this;
        }

        public Config setThreadSwitch(boolean threadSwitch) {
            this.threadSwitch = threadSwitch;
            return this;
        }

        public Config setStackSwitch(boolean stackSwitch) {
            this.stackSwitch = stackSwitch;
            return this;
        }

        public Config setSaveSwitch(boolean saveSwitch) {
            this.saveSwitch = saveSwitch;
            return this;
        }

        public Config setStackDepth(int stackDepth) {
            // Values below 1 are raised to 1, so 0 or a negative depth still shows one frame.
            this.stackDepth = Math.max(1, stackDepth);
            return this;
        }

        public Config setDir(String dir) {
            this.dir = dir;
            return this;
        }

        public Config setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }

    public static void v(Object... contents) { print(Log.VERBOSE, contents); }

    public static void verbose(Object... contents) { print(Log.VERBOSE, contents); }

    public static void d(Object... contents) { print(Log.DEBUG, contents); }

    public static void debug(Object... contents) { print(Log.DEBUG, contents); }

    public static void debugWithTag(Object... contents) { print(Log.DEBUG, contents); }

    public static void log(Object... contents) { print(Log.DEBUG, contents); }

    public static void logTag(Object... contents) { print(Log.DEBUG, contents); }

    public static void logWithTag(Object... contents) { print(Log.DEBUG, contents); }

    public static void i(Object... contents) { print(Log.INFO, contents); }

    public static void info(Object... contents) { print(Log.INFO, contents); }

    public static void w(Object... contents) { print(Log.WARN, contents); }

    public static void warn(Object... contents) { print(Log.WARN, contents); }

    public static void e(Object... contents) { print(Log.ERROR, contents); }

    public static void error(Object... contents) { print(Log.ERROR, contents); }

    public static void errorTag(Object... contents) { print(Log.ERROR, contents); }

    public static void errorWithTag(Object... contents) { print(Log.ERROR, contents); }

    public static void logError(Object... contents) { print(Log.ERROR, contents); }

    private static void print(int level, Object... contents) {
        Config c = CONFIG;
        // contents is null only when a caller passes a null array explicitly.
        if (!c.logSwitch || contents == null) return;
        String tag = c.tag;
        int first = 0;
        // With two or more arguments the first is the tag and is left out of the body. d("Net",
        // "code", 200) logs "code 200" under tag Net, while d("hi") logs "hi" under the configured
        // tag. An empty first argument keeps the configured tag but is still dropped.
        if (contents.length > 1) {
            first = 1;
            if (!TextUtils.isEmpty(String.valueOf(contents[0]))) tag = String.valueOf(contents[0]);
        }
        StringBuilder body = new StringBuilder();
        for (int i = first; i < contents.length; i++) {
            if (i > first) body.append(' ');
            // Items are appended as String.valueOf, so a null item prints as "null".
            body.append(contents[i]);
        }
        StringBuilder head = new StringBuilder();
        if (c.threadSwitch) head.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        if (c.stackSwitch) {
            // The loop also stops at the end of the stack, so a large depth is harmless; depth 3
            // lists frames 2 to 4.
            StackTraceElement[] stack = new Throwable().getStackTrace();
            // Frames 0 and 1 are print and the public level method; the caller comes next.
            for (int i = 2; i < stack.length && i < 2 + c.stackDepth; i++) head.append(stack[i]).append('\n');
        }
        // Thread and stack lines come before the body, and the border, when on, wraps all of them.
        String msg = head.append(body).toString();
        if (c.borderSwitch) msg = "┌────────\n" + msg + "\n└────────";
        if (c.consoleSwitch) Log.println(level, tag, msg);
        if (c.saveSwitch && !TextUtils.isEmpty(c.dir)) save(c.dir, level, tag, msg);
    }

    private static void save(String dir, int level, String tag, String msg) {
        // The time is taken on the caller's thread, so both the line stamp and the file's day
        // reflect the call rather than the moment the writer runs.
        Date now = new Date();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + "VDIWE".charAt(level - Log.VERBOSE) + "/" + tag + ": " + msg + "\n";
        String name = "log-" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".txt";
        FILE_WRITER.execute(() -> {
            File folder = new File(dir);
            folder.mkdirs();
            // Opened in append mode, so each day's file grows over the day; if the folder couldn't
            // be made, the open fails and is caught below.
            try (FileWriter writer = new FileWriter(new File(folder, name), true)) {
                writer.write(line);
            } catch (IOException e) {
                Log.e("LogUtils", "log file write failed: " + e.getMessage());
            }
        });
    }
}
