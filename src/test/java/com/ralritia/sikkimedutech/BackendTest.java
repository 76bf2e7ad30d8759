package com.ralritia.sikkimedutech;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Shared base of the tests: the replacement backend (started once per sandbox class loader, which
 * is once per run), the app pointed at it through api.base.url, Retrofit callbacks on the main
 * looper, and a bounded wait.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected static StubServer server;

    @Before
    public void setUpBackend() throws IOException, ClassNotFoundException {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("api.base.url", server.baseUrl());
        // Retrofit picks its Android platform (callbacks posted to the main looper) only on Dalvik.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Runs the main looper until cond holds; fails after about 10 seconds. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
