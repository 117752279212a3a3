/*
 * Checks that an exception escaping a worker thread is written to a crash log and ends the
 * process. The thread runs with a security manager that turns System.exit into an exception. The
 * test then expects exactly one file with the log prefix in the app's external files directory.
 * That file must hold the version name and the exception, and the process must be marked as
 * killed.
 */
package org.dravenex.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.dravenex.player.MyApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** Turns the handler's final exit into an exception, so the test's JVM stays. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            // Makes exit fail with an exception instead of stopping the JVM that runs the tests.
            throw new SecurityException("exit " + status);
        }

        /**
         * Every other permission is allowed, so this manager blocks only exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }
    }

    @Test
    public void anUncaughtExceptionIsWrittenToTheCrashLogAndEndsTheApp() throws Exception {
        File dir = MyApp.getAppContext().getExternalFilesDir(null);
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in a worker");
        });
        System.setSecurityManager(new NoExit());
        try {
            crashing.start();
            crashing.join();
        } finally {
            // Removed in finally, so later tests run without the exit block even if join throws.
            System.setSecurityManager(null);
        }

        File[] logs = dir.listFiles((d, name) -> name.startsWith("异常日志-["));
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("versionName=1.0"));
        assertTrue(log.contains("IllegalStateException: boom in a worker"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
