/*
 * Builds a zipped audio log report. copyFiles copies the files in logPath into outPath on the io
 * scheduler. generateZipFile then packs them into a timestamped Report_Audio_ archive and deletes
 * everything else in outPath. generateAudioReportFile chains the two steps with flatMap, so
 * zipping runs only after the copy emits true, which happens only when logPath is a directory.
 * initAudioLogUtil or the setters must supply both paths before a report is generated.
 */
package com.taltalia.qvlib.helper;

import android.text.TextUtils;

import com.taltalia.qvlib.base.QvBaseApp;
import com.taltalia.qvlib.util.EmitterUtils;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvFileUtils;
import com.taltalia.qvlib.util.QvZipUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QvAppAudioReportHelper {

    /**
     * Set by initAudioLogUtil so its defaults are applied once; after that, paths change only
     * through the setters.
     */
    private boolean isInit = false;
    private String outPath;
    private String logPath;

    private QvAppAudioReportHelper() {
    }

    /**
     * The holder class creates the instance the first time getInstance reads it, and JVM class
     * initialization guarantees this happens once.
     */
    private static class SingletonHolder {
        private static final QvAppAudioReportHelper instance = new QvAppAudioReportHelper();
    }

    public static QvAppAudioReportHelper getInstance() {
        return QvAppAudioReportHelper.SingletonHolder.instance;
    }

    /**
     * Requests all in.size() bytes of source in one channel transfer into target, which
     * FileOutputStream truncates first; try-with-resources closes both channels even when the copy
     * throws.
     */
    private static void copyFile(File source, File target) throws IOException {
        try (FileChannel in = new FileInputStream(source).getChannel();
             FileChannel out = new FileOutputStream(target).getChannel()) {
            out.transferFrom(in, 0, in.size());
        }
    }

    /**
     * The arguments are the destination first and the source directory second, the reverse of
     * copyFile; the work runs on the io scheduler at subscription time.
     */
    private Observable<Boolean> copyFiles(String target, String source) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            File targetFile = new File(target);
            // A missing target directory is created; an existing one is first passed to
            // QvFileUtils.delAllFile, which the log records as clearing it.
            if (!targetFile.exists()) {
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
                    // An entry that no longer exists after list() returned is skipped rather than
                    // copied.
                    if (!s.exists()) {
                        continue;
                    }

                    File t = new File(target + File.separator + file);

                    if (t.exists()) {
                        if (t.delete()) {
                            if (t.createNewFile()) {
                                LogUtil.i("create: " + file);
                            }
                        }
                    }
                    copyFile(s, t);
                }
                // This true value is what lets generateAudioReportFile move on to zipping; the
                // non-directory branch completes without a value, so no archive name is ever
                // emitted.
                emitter.onNext(true);
                emitter.onComplete();
            } else {
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits only the archive's file name, not its full path.
     */
    private Observable<String> generateZipFile(String targetPath) {

        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // Locale.US keeps the yyyy-MM-dd_HH-mm-ss digits ASCII, giving names like
            // Report_Audio_yyyy-MM-dd_HH-mm-ss.zip.
            String logFileName = "Report_Audio_"
                    + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date())+".zip";

            File file = new File(targetPath);
            if (!file.isDirectory()) {
                EmitterUtils.onError(emitter, "this file not directory");
                return;
            }

            // Names containing Report are left out, so older report archives are not packed into
            // the new one.
            String[] allFiles = file.list((dir, name) -> !name.contains("Report"));

            for (int i = 0; i < allFiles.length; i++) {
                LogUtil.i("file: " + allFiles[i]);
                // list() returns bare names, so each one gets targetPath prepended before it is
                // passed to QvZipUtil.zipFolder.
                allFiles[i] = targetPath + File.separator + allFiles[i];
            }

            try {
                QvZipUtil.zipFolder(targetPath + File.separator + logFileName, allFiles);
            } catch (Exception e) {
                // On a zip failure the error goes through EmitterUtils.onError and the copied
                // files are left in place.
                EmitterUtils.onError(emitter, e);
                return;
            }

            // Every entry except the new archive is deleted, including older Report archives that
            // were excluded from the zip.
            String[] failFiles = file.list((dir, name) -> !name.equals(logFileName));

            for (String f : failFiles) {
                LogUtil.i("delete file: " + f);
                file = new File(targetPath + File.separator + f);
                if (file.exists()) {
                    LogUtil.i("delete file " + f + " ret: " + file.delete());
                }
            }

            emitter.onNext(logFileName);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 生成app音频log包
     */
    public Observable<String> generateAudioReportFile() {
        return copyFiles(outPath, logPath)
                .flatMap((Function<Boolean, ObservableSource<String>>) aBoolean -> generateZipFile(outPath));
    }

    public String getLogPath() {
        return logPath;
    }

    public String getOutPath() {
        return outPath;
    }

    /**
     * Runs once and fills only empty paths, for example logPath as files/audio/ and outPath as
     * files/audio_out under the app files directory.
     */
    public void initAudioLogUtil() {
        if (isInit) return;

        if (TextUtils.isEmpty(logPath))
            logPath = QvBaseApp.getInstance().getFilesDir() + File.separator + "audio" + File.separator;

        if (TextUtils.isEmpty(outPath))
            outPath = QvBaseApp.getInstance().getFilesDir() + File.separator + "audio_out";

        isInit = true;
    }

    /**
     * A value set before initAudioLogUtil is kept instead of the default.
     */
    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }
}
