package com.fenvavia.xinshoushu.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** CrashLogger as a thread's uncaught-exception handler writes the crash, and its cause if any, to lastCrash.txt, then hands it on to the previous default handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashLoggerTest {

    @Test
    public void uncaughtExceptionIsWrittenWithItsCause() throws Exception {
        String log = crash(new RuntimeException("boom", new IllegalStateException("root")));
        assertTrue(log, log.startsWith("boomat:" + CrashLoggerTest.class.getName() + "."));
        assertTrue(log, log.contains("\nCaused by:root\nat:" + CrashLoggerTest.class.getName() + "."));
        log = crash(new RuntimeException("plain"));
        assertTrue(log, log.startsWith("plainat:") && log.endsWith("\nCaused by:null pointer exception"));

        // The crash is also handed on to the handler that was the default before the logger.
        // (One test: the logger's file path is fixed when its class loads, and each test has its
        // own external storage folder.)
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handed = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
        try {
            RuntimeException ex = new RuntimeException("handed");
            assertTrue(crash(ex).startsWith("handedat:"));
            assertSame(ex, handed[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Writing to a file name that already exists on external storage succeeds, and says so. */
    @Test
    public void writingAnExistingFileReportsSuccess() throws Exception {
        assertTrue(FileUtil.writeBytesToSdCard("first".getBytes(), "existing.txt"));
        assertTrue(FileUtil.writeBytesToSdCard("second".getBytes(), "existing.txt"));
        assertEquals("second", new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "existing.txt").toPath()), StandardCharsets.UTF_8));
    }

    private static String crash(RuntimeException ex) throws Exception {
        Thread thread = new Thread(() -> {
            throw ex;
        });
        thread.setUncaughtExceptionHandler(new CrashLogger());
        thread.start();
        thread.join();
        File file = new File(Environment.getExternalStorageDirectory(), "AnySign/lastCrash.txt");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
