/*
 * Runs DownloadApkUtil against in-memory streams and records each callback as a string in events,
 * so one list shows the progress values and the final finish or cancel. waitFor polls by sleeping
 * and idling the main looper, so callbacks delivered to the main thread run while the test waits.
 */
package com.britetix.androidlib.features.update.util;

import android.app.Application;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The update package is written to its file with progress; a cancel ends in onCancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadApkUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit creates a new test instance for each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Builds a download using the default task implementation, the given stream and declared
     * length, and a target file from the temporary folder.
     */
    private DownloadApkUtil download(InputStream in, long length, File file) {
        return new DownloadApkUtil.Builder().setFilePath(file.getAbsolutePath()).setInputStream(in)
                .setContentLength(length).setDownLoadTaskImpl(new DefaultDownloadTaskImpl())
                .setCallback(new OnDownloadListener() {
                    @Override
                    public void onError(Exception e) {
                        events.add("error");
                    }

                    @Override
                    public void onProgress(int progress) {
                        events.add(String.valueOf(progress));
                    }

                    @Override
                    public void onCancel() {
                        events.add("cancel");
                    }

                    @Override
                    public void onFinish(String filePath) {
                        events.add("finish " + new File(filePath).getName());
                    }
                }).build();
    }

    private void waitFor(String last) throws InterruptedException {
        // Gives up after 200 rounds of 10 ms, about 2 s; the assertions after it then fail instead
        // of the test hanging.
        for (int i = 0; i < 200 && !events.contains(last); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void writesTheStreamAndReportsProgress() throws Exception {
        byte[] apk = new byte[20000];
        // A nonzero last byte means a file of the right length that was never written cannot
        // match.
        apk[19999] = 7;
        File file = folder.newFile("chatroom.apk");
        download(new ByteArrayInputStream(apk), apk.length, file).startDownloadApk();
        waitFor("finish chatroom.apk");

        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Only the last two events are checked, progress 100 and then finish with the file's name;
        // earlier progress values may vary.
        assertEquals("100", events.get(events.size() - 2));
        assertEquals("finish chatroom.apk", events.get(events.size() - 1));
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        // read never returns -1, so the stream never ends; with a declared length of 2^40 bytes,
        // only the cancel can stop this download.
        InputStream endless = new InputStream() {
            @Override
            public int read() {
                return 1;
            }
        };
        DownloadApkUtil util = download(endless, 1L << 40, folder.newFile("big.apk"));
        util.startDownloadApk();
        // Cancelling straight after start must still end on onCancel, with no finish or error
        // reported after it.
        util.cancelDownloadTask();
        waitFor("cancel");
        assertEquals("cancel", events.get(events.size() - 1));
    }
}
