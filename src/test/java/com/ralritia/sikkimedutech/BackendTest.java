package com.ralritia.sikkimedutech;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ralritia.sikkimedutech.dataServices.RestService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Shared base of the tests: the replacement backend (started once per sandbox class loader, which
 * is once per run), the app pointed at it through api.base.url, Retrofit callbacks on the main
 * looper, and a bounded wait.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected static StubServer server;

    /** The dispatcher of every client RestService builds: they all come from its one builder. */
    private static Dispatcher DISPATCHER;

    @Before
    public void setUpBackend() throws IOException, ReflectiveOperationException {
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
        Field builder = RestService.class.getDeclaredField("httpClient");
        builder.setAccessible(true);
        DISPATCHER = ((OkHttpClient.Builder) builder.get(null)).build().dispatcher();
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
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in through LoginActivity as a user would and returns the Intent of the screen it opens. */
    protected static Intent login(String userName, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_email)).setText(userName);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return waitForStart(login);
    }

    /** Waits until the activity starts another one, and returns its Intent. */
    protected static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen an Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits, as a user would, until the app's calls to the backend have answered and the answers
     * have run (at most about 10 s).
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (DISPATCHER.runningCallsCount() + DISPATCHER.queuedCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (DISPATCHER.runningCallsCount() + DISPATCHER.queuedCallsCount() == 0) {
                    return;
                }
            }
            sleep();
        }
    }

    /** Clicks a view of the activity and returns the Intent of the screen it opens. */
    protected static Intent click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Screens started before the click are not its answer.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        view.performClick();
        return waitForStart(activity);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
