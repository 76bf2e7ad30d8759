package com.ralritia.sikkimedutech;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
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

    /** Grants storage, camera and audio; public folders inside external storage as on a device; FileProvider forgets earlier roots. */
    @Before
    public void grantStorage() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
    }

    /** Runs the main looper until cond holds, then lets the calls under way answer; fails after about 10 seconds. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                settle();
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
        LoginActivity login = loginScreen();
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

    /** The login screen, as the launcher opens it. */
    protected static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Logs in, opens the home screen and waits until it has stored the user's school. */
    protected static <T extends DrawerActivity> T homeWithSchool(String userName, String password) {
        T home = open(login(userName, password));
        waitFor(() -> new PrefManager(home).getSchoolId() != 0);
        return home;
    }

    /** Drops the screens started so far, so that they are not taken for the answer of what follows. */
    protected static void drainStartedActivities(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /** Clicks a view of the activity and returns the Intent of the screen it opens. */
    protected static Intent click(Activity activity, int id) {
        View view = activity.findViewById(id);
        drainStartedActivities(activity);
        view.performClick();
        return waitForStart(activity);
    }

    /** Picks an item of the home screen's drawer, after dropping the screens started so far. */
    protected static void selectDrawerItem(DrawerActivity home, int item) {
        drainStartedActivities(home);
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(item));
    }

    /** Picks a drawer item and returns the Intent of the screen it starts. */
    protected static Intent drawerIntent(DrawerActivity home, int item) {
        selectDrawerItem(home, item);
        return waitForStart(home);
    }

    /** Picks a drawer item and opens the screen it starts. */
    protected static <T extends Activity> T openFromDrawer(DrawerActivity home, int item) {
        return open(drawerIntent(home, item));
    }

    /** One layout pass of the whole screen, so pagers and lists create their pages and rows. */
    protected static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows a RecyclerView shows after a layout pass tall enough for all of them. */
    protected static List<View> laidOutRows(RecyclerView list) {
        layOut(list, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Lays the list out as a screen of the given height shows it. */
    protected static void layOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    /** Row position of a RecyclerView, created and bound by its adapter. */
    @SuppressWarnings("unchecked")
    protected static View boundRow(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The row whose view id shows exactly this text. */
    protected static View row(List<View> rows, int id, String text) {
        int i = texts(rows, id).indexOf(text);
        assertTrue(text + " not in " + texts(rows, id), i >= 0);
        return rows.get(i);
    }

    /** The texts the view id shows in each row. */
    protected static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(text(row, id));
        }
        return texts;
    }

    /** The text of a TextView under parent. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of a TextView of the screen. */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Types into an EditText of the screen. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The first SearchView under root (the search box of a screen's action bar). */
    protected static SearchView searchView(View root) {
        if (root instanceof SearchView) {
            return (SearchView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the search box of the screen's action bar, types into it and returns it. */
    protected static SearchView typeSearch(Activity activity, String query) {
        SearchView[] search = new SearchView[1];
        waitFor(() -> (search[0] = searchView(activity.getWindow().getDecorView())) != null);
        search[0].setQuery(query, false);
        return search[0];
    }

    /** Types the query into the screen's search box key by key, each key's answer shown before the next. */
    protected static void typeKeyByKey(Activity activity, String query) {
        for (int i = 1; i <= query.length(); i++) {
            typeSearch(activity, query.substring(0, i));
            settle();
        }
    }

    /** Scrolls the list to its end until no further page comes, and returns the rows it then shows. */
    protected static List<View> scrolledToEnd(RecyclerView list) {
        int shown = -1;
        while (list.getAdapter().getItemCount() != shown) {
            shown = list.getAdapter().getItemCount();
            list.scrollToPosition(shown - 1);
            laidOutRows(list);
            settle();
        }
        return laidOutRows(list);
    }

    /** Sets the date picker dialog last shown to the date and confirms it. */
    protected static void setDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the picker the screen started for a result with this file; returns the picker's Intent. */
    protected static Intent answerPicker(Activity screen, File file) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return picker;
    }

    /** The file the app downloads under that name, in its folder of the public Pictures. */
    protected static File downloadedFile(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sikkim Edutech/" + name);
    }

    /** The bytes the backend serves at url. */
    protected static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The text (UTF-8) the backend serves at url. */
    protected static String fetchText(String url) throws IOException {
        return new String(fetch(url), StandardCharsets.UTF_8);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
