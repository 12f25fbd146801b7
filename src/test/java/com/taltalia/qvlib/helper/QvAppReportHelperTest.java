/*
 * Tests the report helpers against temporary folders. A line logged through LogUtil must reach a
 * log file encrypted. The report zip must hold that log, an info entry and Phone_log, each decoded
 * back by unzip(). The audio report must zip its folder into a cleared output folder. Both reports
 * must complete without a value when their source folder does not exist.
 */
package com.taltalia.qvlib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltalia.qvlib.QvTestApp;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvEncryptKeyStoreUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@Config(application = QvTestApp.class)
public class QvAppReportHelperTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Entry name to its text, AES-decoded line by line (info starts with two RSA lines). */
    private static Map<String, String> unzip(File zip) throws Exception {
        Map<String, String> out = new HashMap<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries())) {
                StringBuilder sb = new StringBuilder();
                BufferedReader r = new BufferedReader(new InputStreamReader(z.getInputStream(e)));
                int n = 0;
                // The line count n restarts for each entry, so only the first two lines of info
                // are kept as they are.
                for (String line; (line = r.readLine()) != null; n++) {
                    sb.append(e.getName().equals("info") && n < 2 ? line
                            : QvEncryptKeyStoreUtil.decodeWithAesEx(line)).append('\n');
                }
                out.put(e.getName(), sb.toString());
            }
        }
        return out;
    }

    @Test
    public void logsAreWrittenEncryptedAndZippedWithPhoneInfo() throws Exception {
        // The key store is set up before any line is encoded by the logger or decoded by unzip().
        QvEncryptKeyStoreUtil.initKeyStore();
        QvAppReportHelper helper = QvAppReportHelper.getInstance();
        File logs = tmp.newFolder("logs");
        helper.setLogPath(logs.getPath());
        helper.initLogUtil(false, () -> "App version 1.0");
        LogUtil.i("camera list loaded");
        // FilePrinter writes on its own thread.
        for (int i = 0; i < 50 && (logs.list().length == 0 || Files.size(logs.listFiles()[0].toPath()) == 0); i++) {
            Thread.sleep(100);
        }
        String logName = logs.list()[0];
        // The file on disk must not contain the logged text in plain form.
        assertFalse(new String(Files.readAllBytes(logs.listFiles()[0].toPath())).contains("camera list"));

        File out = tmp.newFolder("out");
        // blockingFirst waits for the report's single emission, the zip's file name.
        String zipName = helper.generateReportFile(out.getPath()).blockingFirst();

        assertEquals(1, out.list().length);
        Map<String, String> entries = unzip(new File(out, zipName));
        // The three entries are the log file under its own name, info and Phone_log.
        assertEquals(3, entries.size());
        assertTrue(entries.get(logName).contains("camera list loaded"));
        assertTrue(entries.get("info").contains("App version 1.0"));
        assertTrue(entries.containsKey("Phone_log"));

        // With the log folder missing (no log written yet) the report ends with no zip.
        helper.setLogPath(new File(tmp.getRoot(), "no_logs_yet").getPath());
        // test() subscribes with an RxJava TestObserver that waits up to five seconds. The report
        // must complete without emitting a name.
        helper.generateReportFile(out.getPath()).test().awaitDone(5, TimeUnit.SECONDS).assertNoValues().assertComplete();
    }

    @Test
    public void audioReportZipsTheAudioFolder() throws Exception {
        QvAppAudioReportHelper helper = QvAppAudioReportHelper.getInstance();
        File audio = tmp.newFolder("audio");
        Files.write(new File(audio, "talk.pcm").toPath(), new byte[]{1, 2, 3});
        File out = tmp.newFolder("audio_out");
        // A stale file is placed in the output folder. The count of one afterwards shows it was
        // removed and only the zip remains.
        Files.write(new File(out, "old.pcm").toPath(), new byte[]{9});
        helper.setLogPath(audio.getPath());
        helper.setOutPath(out.getPath());

        String zipName = helper.generateAudioReportFile().blockingFirst();

        assertTrue(zipName.startsWith("Report_Audio_"));
        assertEquals(1, out.list().length);
        try (ZipFile z = new ZipFile(new File(out, zipName))) {
            assertEquals(1, z.size());
            // getSize is the entry's uncompressed size, so all three written bytes are inside.
            assertEquals(3, z.getEntry("talk.pcm").getSize());
        }

        // Before any audio log is written the folder is missing: the report ends with no zip.
        helper.setLogPath(new File(tmp.getRoot(), "no_audio_yet").getPath());
        helper.generateAudioReportFile().test().awaitDone(5, TimeUnit.SECONDS).assertNoValues().assertComplete();
    }
}
