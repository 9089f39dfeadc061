package com.fenvavia.xinshoushu.exceptions;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** L5: CrashLogger as a thread's uncaught-exception handler writes the crash, and its cause if any, to lastCrash.txt. */
@RunWith(RobolectricTestRunner.class)
public class CrashLoggerTest {

    @Test
    public void uncaughtExceptionIsWrittenWithItsCause() throws Exception {
        String log = crash(new RuntimeException("boom", new IllegalStateException("root")));
        assertTrue(log, log.startsWith("boomat:" + CrashLoggerTest.class.getName() + "."));
        assertTrue(log, log.contains("\nCaused by:root\nat:" + CrashLoggerTest.class.getName() + "."));
        log = crash(new RuntimeException("plain"));
        assertTrue(log, log.startsWith("plainat:") && log.endsWith("\nCaused by:null pointer exception"));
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
