package org.dravenex.testsupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Base of the tests that run the app against the backend stand-in: one stand-in for each test class. */
public abstract class BackendTest {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.close();
    }
}
