/*
 * Sets up XLog so app logs go to date-named files under logPath, each line passed through
 * QvEncryptKeyStoreUtil.encodeWithAesLog, and bundles those logs into a zip report.
 * generateReportFile copies the log files into an output folder and writes an info file with
 * device details and CallBack text. It then dumps logcat into Phone_log, zips everything into a
 * timestamped Report_ archive and deletes the loose files. The steps run on the io scheduler and
 * are chained with flatMap, so each starts only after the previous one emits. initLogUtil must run
 * first, because it fills the default paths, stores the CallBack and installs the file printer
 * whose clean strategy removes files older than timeoutFile hours.
 */
package com.taltalia.qvlib.helper;

import android.os.Build;
import android.text.TextUtils;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.CleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.taltalia.qvlib.base.QvBaseApp;
import com.taltalia.qvlib.util.EmitterUtils;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvEncryptKeyStoreUtil;
import com.taltalia.qvlib.util.QvFileUtils;
import com.taltalia.qvlib.util.QvZipUtil;

import app.common.HexCodec;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QvAppReportHelper {

    /**
     * Makes initLogUtil take effect once; later calls are ignored even when they pass a different
     * isPrint or CallBack.
     */
    private boolean isInit = false;
    private String outPath;
    private String logPath;
    /**
     * Read only when initLogUtil builds the XLog configuration.
     */
    private String tag = "X-LOG";
    /**
     * Compared against a log file's age in whole hours; with 96, a file dated day D is cleaned
     * from 01:00 on day D+4, because its age must exceed 96 hours, that is, reach 97.
     */
    private int timeoutFile = 4 * 24;  //小时
    /**
     * Stored by initLogUtil; when it is null the App section of the info file stays empty.
     */
    private CallBack callBack;

    /**
     * Supplies app-specific text that is encoded and written under the App section of the info
     * file each time a report is built.
     */
    public interface CallBack {
        String onWriteInfo();
    }

    private QvAppReportHelper() {
    }

    private static class SingletonHolder {
        private static final QvAppReportHelper instance = new QvAppReportHelper();
    }

    public static QvAppReportHelper getInstance() {
        return QvAppReportHelper.SingletonHolder.instance;
    }

    /**
     * Requests all in.size() bytes in one channel transfer; FileOutputStream truncates target
     * first, and both channels close even on failure.
     */
    private static void copyFile(File source, File target) throws IOException {
        try (FileChannel in = new FileInputStream(source).getChannel();
             FileChannel out = new FileOutputStream(target).getChannel()) {
            out.transferFrom(in, 0, in.size());
        }
    }

    /**
     * The destination comes first and the source directory second; the work runs on the io
     * scheduler when the chain is subscribed.
     */
    private Observable<Boolean> copyFiles(String target, String source) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            File targetFile = new File(target);
            // A missing target folder is created; an existing one goes through
            // QvFileUtils.delAllFile, which the log records as clearing it.
            if (!targetFile.exists()) {
                targetFile.mkdirs();
                LogUtil.i("files create ret: " + targetFile.mkdirs());
            } else {
                QvFileUtils.delAllFile(target);
                LogUtil.i("clear files");
            }

            File sourceFile = new File(source);
            if (sourceFile.isDirectory()) {
                String[] files = sourceFile.list();

                LogUtil.i("file size = " + (files != null ? files.length : "null"));

                for (String file : files) {
                    LogUtil.i("copy file: " + file);
                    File s = new File(source + File.separator + file);
                    // An entry that disappeared after list() returned is skipped.
                    if (!s.exists()) {
                        continue;
                    }

                    File t = new File(target + File.separator + file);

                    if (!t.exists()) {
                        t.createNewFile();
                    }

                    if (t.exists()) {
                        if (t.delete()) {
                            if (t.createNewFile()) {
                                LogUtil.i("create: " + file);
                            }
                        }
                    }
                    copyFile(s, t);
                }
                // Only this true value lets generateReportFile continue; when logPath is not a
                // directory the stream completes empty and no report is produced.
                emitter.onNext(true);
                emitter.onComplete();
            } else {
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Writes a fresh info file into the folder and emits the name info, which the next step
     * ignores.
     */
    private Observable<String> generatePhoneInfo(String fileFolderPath) {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            File infoFile = new File(fileFolderPath + File.separator + "info");
            if (infoFile.exists()) {
                LogUtil.i("delete exist file: " + infoFile.delete());
            }

            LogUtil.i("create file ret: " + infoFile.createNewFile());

            try (FileWriter fileWriter = new FileWriter(infoFile);
                 BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                // The first two lines go through RsaEncrypt instead of encodeWithAesLog; the first
                // holds the hex form of QvEncryptKeyStoreUtil.get().
                String rsaEncrypt = QvEncryptKeyStoreUtil.RsaEncrypt(HexCodec.bytesToHex(QvEncryptKeyStoreUtil.get()));
                String rsaEncrypt1 = QvEncryptKeyStoreUtil.RsaEncrypt(QvEncryptKeyStoreUtil.getCipherAlgorithm());
                bufferedWriter.write(rsaEncrypt);
                bufferedWriter.newLine();
                bufferedWriter.write(rsaEncrypt1);
                writePrinter(bufferedWriter, "手机系统信息:");
                writePrinter(bufferedWriter, "系统语言: " + Locale.getDefault().getLanguage());
                writePrinter(bufferedWriter, "系统版本号: " + Build.VERSION.RELEASE);
                writePrinter(bufferedWriter, "手机型号: " + Build.MODEL);
                writePrinter(bufferedWriter, "制造厂商: " + Build.BRAND);
                bufferedWriter.newLine();
                writePrinter(bufferedWriter, "App信息:");
                if (callBack != null) {
                    writePrinter(bufferedWriter, callBack.onWriteInfo());
                }
                bufferedWriter.newLine();
                bufferedWriter.flush();
            }
            emitter.onNext("info");
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Writes the line break before the text, so each call starts a new line, including the first
     * one after the second RsaEncrypt value, which has no newline of its own.
     */
    private void writePrinter(BufferedWriter bufferedWriter, String text) throws IOException {
        bufferedWriter.newLine();
        bufferedWriter.write(QvEncryptKeyStoreUtil.encodeWithAesLog(text));
    }

    /**
     * Runs logcat -d -v time, which dumps the current log buffer with timestamps and exits, and
     * writes each line, encoded, into a fresh Phone_log file.
     */
    private Observable<String> generatePhoneLog(String folderPath) {
        return Observable.<String>create(emitter -> {
            List<String> commandLine = new ArrayList<>();
            commandLine.add("logcat");
            commandLine.add("-d");
            commandLine.add("-v");
            commandLine.add("time");

            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            File logFile = new File(folderPath + File.separator + "Phone_log");

            if (logFile.exists()) {
                LogUtil.i("delete exist file: " + logFile.delete());
            }

            LogUtil.i("create file ret: " + logFile.createNewFile());

            try (FileWriter fileWriter = new FileWriter(logFile);
                 BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                String str;
                // readLine returns null once logcat exits and closes its output, which ends the
                // loop.
                while ((str = bufferedReader.readLine()) != null) {
                    bufferedWriter.write(QvEncryptKeyStoreUtil.encodeWithAesLog(str));
                    bufferedWriter.newLine();
                }
                bufferedWriter.flush();
            }
            emitter.onNext("Phone_log");
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    private Observable<String> generateZipFile(String targetPath) {

        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // Locale.US keeps the timestamp digits ASCII, giving names like
            // Report_yyyy-MM-dd_HH-mm-ss.zip.
            String zipFileName = "Report_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date())+".zip";

            File file = new File(targetPath);
            if (!file.isDirectory()) {
                EmitterUtils.onError(emitter, "this file not directory");
                return;
            }

            // Names containing Report are excluded, so an older report archive is not nested
            // inside the new one.
            String[] allFiles = file.list((dir, name) -> !name.contains("Report"));

            for (int i = 0; i < allFiles.length; i++) {
                LogUtil.i("file: " + allFiles[i]);
                // list() returns bare names, so each one gets targetPath prepended before it is
                // handed to QvZipUtil.zipFolder.
                allFiles[i] = targetPath + File.separator + allFiles[i];
            }

            try {
                QvZipUtil.zipFolder(targetPath + File.separator + zipFileName, allFiles);
            } catch (Exception e) {
                // On failure the error goes through EmitterUtils.onError and the loose files are
                // not deleted.
                EmitterUtils.onError(emitter, e);
                return;
            }

            // The copied logs, info, Phone_log and any older archive are all removed, leaving only
            // the new zip.
            String[] failFiles = file.list((dir, name) -> !name.equals(zipFileName));

            for (String f : failFiles) {
                LogUtil.i("delete file: " + f);
                file = new File(targetPath + File.separator + f);
                if (file.exists()) {
                    LogUtil.i("delete file " + f + " ret: " + file.delete());
                }
            }

            // Subscribers receive only the archive name and must join it with the output folder to
            // locate the file.
            emitter.onNext(zipFileName);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Builds the XLog file printer: one file per date under logPath, no backup rollover, each
     * flattened line encoded before it is written, and old files removed by the clean strategy.
     */
    private Printer getFilePrinter() {
        return new FilePrinter
                .Builder(logPath)
                .fileNameGenerator(new DateFileNameGenerator())        //按日期生成文件名
                .backupStrategy(new NeverBackupStrategy())
                .flattener(new ClassicFlattener() {                     //处理日志输出格式并加密
                    @Override
                    public CharSequence flatten(long timeMillis, int level, String tag, String message) {
                        // The classic layout is built first and the whole line is then encoded, so
                        // each stored line is in encoded form.
                        String str = super.flatten(timeMillis, level, tag, message).toString();
                        return QvEncryptKeyStoreUtil.encodeWithAesLog(str);
                    }
                })
                .cleanStrategy(new CleanStrategy() {
                    @Override
                    public boolean shouldClean(File file) {
                        // File names are parsed as yyyy-MM-dd; a name that fails to parse is
                        // logged and the file is kept.
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        try {
                            Date date = formatter.parse(file.getName());
                            long diff = System.currentTimeMillis() - date.getTime();

                            // The integer division truncates the age to whole hours since midnight
                            // of the file's date before comparing it with timeoutFile.
                            if (diff / (1000 * 60 * 60) > timeoutFile) {
                                return true;
                            }
                        } catch (ParseException e) {
                            LogUtil.printStackTrace(e);
                        }
                        return false;
                    }
                })
                .build();
    }


    /**
     * 生成app log包
     */
    public Observable<String> generateReportFile() {
        return generateReportFile(outPath);
    }

    /**
     * 生成app log包
     *
     * @param outPath 自定义输出路径，如果为空则使用默认生成在应用私有目录
     */
    public Observable<String> generateReportFile(String outPath) {
        // An empty argument falls back to the outPath field; the chosen folder is captured once,
        // so every step works on the same folder, and logPath is always the copy source.
        String targetPath = outPath.equals("") ? this.outPath : outPath;
        // Each flatMap ignores the previous value and starts the next step; because each step
        // emits at most once, each runs at most once, and an exception in any step ends the chain
        // with onError.
        return copyFiles(targetPath, logPath)
                .flatMap(new Function<Boolean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Boolean aBoolean) throws Exception {
                        return generatePhoneInfo(targetPath);
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) throws Exception {
                        return generatePhoneLog(targetPath);
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) throws Exception {
                        return generateZipFile(targetPath);
                    }
                });
    }

    public String getLogPath() {
        return logPath;
    }

    public String getOutPath() {
        return outPath;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Log初始化
     */
    public void initLogUtil(boolean isPrint, CallBack callBack) {
        // Later calls return here without changing XLog, the CallBack or the paths.
        if (isInit) return;

        this.callBack = callBack;

        // Defaults apply only to empty paths, for example files/logs/ and files/logs_out under the
        // app files directory, so setters called beforehand win.
        if (TextUtils.isEmpty(logPath))
            logPath = QvBaseApp.getInstance().getFilesDir() + File.separator + "logs" + File.separator;

        if (TextUtils.isEmpty(outPath))
            outPath = QvBaseApp.getInstance().getFilesDir() + File.separator + "logs_out";

        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(LogLevel.ALL)                                         //指定日志级别，低于该级别的日志将不会被打印，默认为 LogLevel.ALL
                .tag(tag)                                                       //指定 TAG，默认为 "X-LOG"
                .nst()                                                          //不打印调用栈信息
                .build();

        // isPrint adds Logcat output; the encoding file printer is installed in both branches.
        if (isPrint) {
            XLog.init(config,                                                           //指定日志配置，如果不指定，会默认使用new LogConfiguration.Builder().build()
                    new AndroidPrinter(),                                               //指定使用Logcat打印，直接通过Android系统的android.util.Log打印日志
                    getFilePrinter());
        } else {
            XLog.init(config,
                    getFilePrinter());
        }

        isInit = true;

        // LogUtil is flagged only after XLog.init has completed.
        LogUtil.setIsXLogInit(true);
    }

    /**
     * Takes effect for log writing only before initLogUtil, because the file printer captures
     * logPath there; later values only change where reports copy from.
     */
    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }

    /**
     * Only a tag set before initLogUtil reaches XLog; a later value changes only what getTag
     * returns.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 设置日志文件的保留时长(小时),默认:4 * 24
     *
     * @param timeoutFile 小时
     */
    public void setTimeoutFile(int timeoutFile) {
        // The clean strategy reads this field on every check, so a change applies to later
        // cleanups even after init.
        this.timeoutFile = timeoutFile;
    }
}
