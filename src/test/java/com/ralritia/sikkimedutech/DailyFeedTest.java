/*
 * Robolectric tests that drive the daily-feed screens against the stub server behind
 * `BackendTest`. They cover the teacher, school-admin and student views: listing, paging and
 * subject filtering, posting a feed with a file or a voice clip, editing and deleting, opening
 * attachments, and refusals. Small helpers select spinner items, map feed models to titles and
 * open screens only once their spinners, list and progress overlay have settled. Each test checks
 * the rendered rows and toasts against what the app shows. Stored results are read back from
 * `server.db()`.
 */
package com.ralritia.sikkimedutech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralritia.sikkimedutech.dataModels.DailyFeedModels.DailyFeedModel;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class DailyFeedTest extends BackendTest {

    /**
     * Picks the first adapter item equal to the given string and fires the selection listener by
     * hand. The screen therefore reacts at once, whether or not the spinner dispatches the change
     * itself. The listener gets a null view, so handlers must not rely on it. An item that is not
     * in the spinner fails the test with an `AssertionError`.
     */
    static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                return;
            }
        }
        throw new AssertionError(item + " not in spinner");
    }

    /**
     * Keeps list order and duplicates, so callers can find positions with `indexOf` and detect
     * repeats by comparing against a `HashSet`.
     */
    static List<String> titles(List<DailyFeedModel> feeds) {
        List<String> out = new ArrayList<>();
        for (DailyFeedModel f : feeds) {
            out.add(f.FeedTitle);
        }
        return out;
    }

    /** The bound row of the feed with that title. */
    static View feedRow(RecyclerView rv, List<DailyFeedModel> feeds, String title) {
        // Uses the first feed with that title. The list position is passed as the RecyclerView
        // row, so the model list and the adapter must share order.
        int i = titles(feeds).indexOf(title);
        assertTrue(title + " listed", i >= 0);
        return boundRow(rv, i);
    }

    /** Taps an attachment label and returns the file the app downloaded and opened. */
    static File openAttachment(Activity a, int id) {
        a.findViewById(id).performClick();
        // The click must start a viewing activity. Its data URI's last path segment names the file
        // the app saved, which is looked up among downloads.
        Intent view = waitForStart(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File f = downloadedFile(view.getData().getLastPathSegment());
        assertTrue(f.isFile());
        return f;
    }

    static ManageDailyFeedActivity manage(Intent i) {
        ManageDailyFeedActivity m = open(i);
        // Waits until the subject spinner has an adapter and the overlay is hidden, so `select`
        // calls that follow find populated spinners.
        waitFor(() -> m.progressOverlay.getVisibility() == View.GONE && m.spnSubject.getAdapter() != null);
        return m;
    }

    static DailyFeedActivity feeds(DrawerActivity home) {
        DailyFeedActivity a = openFromDrawer(home, R.id.nav_feeds);
        // All four conditions must hold before tests read rows or change the subject filter;
        // otherwise they would race the first load.
        waitFor(() -> a.spnSubject.getAdapter() != null && a.listOfStrings != null && a.adapter != null
                && a.progressOverlay.getVisibility() == View.GONE);
        return a;
    }

    @Test
    public void teacherSeesOwnFeedsPagedAndFilteredBySubject() {
        // The title at the top shows the teacher's own-feeds mode, and a feed from outside that
        // teacher's posts must be absent.
        DailyFeedActivity a = feeds(homeWithSchool("teacher1@example.org", "teach123"));

        assertEquals("My Feeds", a.getSupportActionBar().getTitle());
        View first = feedRow(a.recyclerView, a.listOfStrings, "Times tables quiz");
        assertEquals("Mathematics - Class Class 7", text(first, R.id.txt_feed_subject));
        assertEquals("11 Nov 2025", text(first, R.id.txt_feed_date));
        assertFalse(titles(a.listOfStrings).contains("Plant cell diagram"));

        // The ten rows fit the screen, so the next page loads at once; the opening loads settle first.
        waitFor(() -> titles(a.listOfStrings).contains("Reading log 1"));
        // Deadline one second after the second page has arrived, giving the opening loads time to
        // finish before the manual refresh.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        a.getFeeds(); // pull to refresh
        // After the refresh, the second page must reload. Another second passes so late responses
        // land before the duplicate check.
        waitFor(() -> titles(a.listOfStrings).contains("Reading log 1"));
        waitFor(() -> System.currentTimeMillis() > settled + 1000);
        // If the refresh appended rows to the old list instead of replacing it, some titles would
        // appear twice and the set would be smaller than the list.
        assertEquals(a.listOfStrings.size(), new HashSet<>(titles(a.listOfStrings)).size());

        // Changing the subject reloads the list with that subject only; here a single feed
        // matches.
        select(a.spnSubject, "Social Science");
        waitFor(() -> titles(a.listOfStrings).equals(List.of("Map work")));
    }

    /** Fills the new-feed form, attaches a text file and waits for the screen to close; answers the saved feed. */
    static JsonObject postWithFile(ManageDailyFeedActivity m, String title) throws Exception {
        select(m.spnClass, "Class 8");
        select(m.spnSubject, "Science");
        m.txtDate.performClick();
        setDate(2025, 8, 1);
        m.edtTitle.setText(title);
        m.edtMessage.setText("Read the attached notes.");
        // The picker is requested first. The file is then written into the cache directory and
        // handed back as the picker's answer.
        m.btnFile.performClick();
        File notes = new File(m.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), title.getBytes(StandardCharsets.UTF_8));
        answerPicker(m, notes);
        // Saving closes the screen, so waiting for `isFinishing` waits for the upload and save to
        // complete.
        waitFor(m::isFinishing);

        assertEquals("Saved Successfully", lastToast());
        JsonObject saved = server.db().find("dailyfeeds", "FeedTitle", title);
        assertEquals(13, saved.get("SchClassID").getAsLong());
        // The month passed to `setDate` is zero-based: 8 is stored as month 09, at midnight.
        assertEquals("2025-09-01T00:00:00", saved.get("FeedDate").getAsString());
        assertEquals("File", saved.get("FeedType").getAsString());
        // Downloading the stored path must return the bytes written, which are the title itself.
        // This proves the upload round trip.
        assertEquals(title, fetchText(saved.get("FeedFilePath").getAsString()));
        return saved;
    }

    @Test
    public void teacherPostsFeedWithFile() throws Exception {
        DailyFeedActivity list = feeds(homeWithSchool("teacher1@example.org", "teach123"));
        JsonObject saved = postWithFile(manage(click(list, R.id.btn_add_feed)), "Leaf notes");
        // A teacher's post stores the teacher code as poster, while the admin test below expects
        // the login name instead.
        assertEquals("TCH1001", saved.get("PostedBy").getAsString());
    }

    @Test
    public void schoolAdminPostsFeedWithFile() throws Exception {
        SchAdmDailyFeeds list = openFromDrawer(homeWithSchool("admin1@example.org", "admin123"), R.id.nav_sch_dailyfeeds);
        JsonObject saved = postWithFile(manage(click(list, R.id.btn_add_feed)), "Root notes");
        assertEquals("admin1@example.org", saved.get("PostedBy").getAsString());
    }

    @Test
    public void teacherPostsVoiceClipFeed() throws Exception {
        ManageDailyFeedActivity m = manage(click(feeds(homeWithSchool("teacher1@example.org", "teach123")), R.id.btn_add_feed));
        select(m.spnClass, "Class 8");
        select(m.spnSubject, "Science");
        m.txtDate.performClick();
        setDate(2025, 8, 1);
        m.edtTitle.setText("Spoken feed");
        m.edtMessage.setText("Listen to the summary.");
        m.btnAudio.performClick();
        // The launch intent carries the extras the recorder needs, including `FileName`. The
        // recorder is built from this same intent.
        Intent start = shadowOf(m).getNextStartedActivityForResult().intent;

        ActivityController<AudioRecorderActivity> controller = Robolectric.buildActivity(AudioRecorderActivity.class, start).setup();
        AudioRecorderActivity recorder = controller.get();
        recorder.findViewById(R.id.btn_Record).performClick();
        // The user looks at another app while recording, then comes back and stops.
        controller.pause().resume();
        recorder.findViewById(R.id.btn_Stop).performClick();
        // Robolectric's MediaRecorder records nothing: put the clip where the recorder was told to write it.
        try (FileOutputStream out = new FileOutputStream(start.getStringExtra("FileName"))) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        }
        recorder.findViewById(R.id.btn_Yes).performClick();
        // The two activities run under separate controllers, so the recorder's result is delivered
        // to the manage screen by hand.
        shadowOf(m).receiveResult(start, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        waitFor(m::isFinishing);

        JsonObject saved = server.db().find("dailyfeeds", "FeedTitle", "Spoken feed");
        assertEquals("Audio", saved.get("FeedType").getAsString());
        assertEquals("#!AMR\n", fetchText(saved.get("FeedFilePath").getAsString()));
    }

    @Test
    public void teacherEditsThenDeletesOwnFeed() {
        DailyFeedActivity list = feeds(homeWithSchool("teacher1@example.org", "teach123"));
        // Filtering to one subject leaves a single row, so row 0 is the feed to edit.
        select(list.spnSubject, "Hindi");
        waitFor(() -> titles(list.listOfStrings).equals(List.of("Poem recital")));
        boundRow(list.recyclerView, 0).findViewById(R.id.lldailyfeedlistitem).performClick();
        // The edit intent is kept so the same feed can be reopened after saving.
        Intent edit = waitForStart(list);
        ManageDailyFeedActivity m = manage(edit);
        waitFor(() -> m.edtTitle.getText().toString().equals("Poem recital"));
        assertEquals("20 Oct 2025", m.txtDate.getText().toString());
        assertEquals("Class 8", m.spnClass.getSelectedItem());
        assertEquals("Hindi", m.spnSubject.getSelectedItem());

        m.edtTitle.setText("Poem recital: two stanzas");
        // Only the title changes. The stored type must stay `Text`, since no file was attached.
        m.btnSave.performClick();
        waitFor(m::isFinishing);
        assertEquals("Updated Successfully", lastToast());
        JsonObject feed = server.db().find("dailyfeeds", "DailyFeedCode", "DF1014");
        assertEquals("Poem recital: two stanzas", feed.get("FeedTitle").getAsString());
        assertEquals("Text", feed.get("FeedType").getAsString());

        ManageDailyFeedActivity again = manage(edit);
        waitFor(() -> again.edtTitle.getText().toString().equals("Poem recital: two stanzas"));
        shadowOf(again).clickMenuItem(R.id.menu_delete);
        // Deleting asks for confirmation; the positive button carries out the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After deleting, the screen goes to the feed list rather than just finishing.
        assertEquals(DailyFeedActivity.class.getName(), waitForStart(again).getComponent().getClassName());
        assertEquals("Deleted Successfully", lastToast());
        assertNull(server.db().find("dailyfeeds", "DailyFeedCode", "DF1014"));
    }

    @Test
    public void studentReadsClassFeedAndOpensAttachment() throws Exception {
        DailyFeedActivity list = feeds(homeWithSchool("STD1001", "stud123"));
        assertEquals("Daily Feeds", list.getSupportActionBar().getTitle());
        // The student sees only class feeds, so a feed shown on the teacher's list is absent here.
        assertFalse(titles(list.listOfStrings).contains("Times tables quiz"));
        View first = feedRow(list.recyclerView, list.listOfStrings, "Plant cell diagram");
        assertEquals("File Attachment", text(first, R.id.txt_feed_attachment));

        first.findViewById(R.id.lldailyfeedlistitem).performClick();
        // Opening a row passes the feed to the detail screen, which loads it behind the overlay.
        ViewDailyFeedActivity v = open(waitForStart(list));
        waitFor(() -> v.progressOverlay.getVisibility() == View.GONE);
        assertEquals("Plant cell diagram", text(v, R.id.txt_feed_title));
        assertEquals("Science", text(v, R.id.txt_feed_subject));
        assertEquals("12 Nov 2025", text(v, R.id.txt_feed_date));
        assertEquals("Posted By: Rohan Example", text(v, R.id.txt_feed_teacher));
        assertEquals("File Attached (Tap to open)", text(v, R.id.txt_feed_attachment));

        File f = openAttachment(v, R.id.txt_feed_attachment);
        // The opened file must hold the attachment's contents exactly, showing the download was
        // written in full.
        assertEquals("Attachment plant_cells.pdf\n", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void schoolAdminBrowsesFeedsByClassAndSubject() {
        SchAdmDailyFeeds a = openFromDrawer(homeWithSchool("admin1@example.org", "admin123"), R.id.nav_sch_dailyfeeds);
        waitFor(() -> a.spnClass.getAdapter() != null && a.listOfStrings != null);

        // The class is chosen before the subject; the list reloads for that pair.
        select(a.spnClass, "Class 7");
        select(a.spnSubject, "Mathematics");
        // Order matters: the list must show these two feeds in this order.
        waitFor(() -> a.listOfStrings != null && titles(a.listOfStrings).equals(List.of("Times tables quiz", "Fractions worksheet")));
        View second = boundRow(a.recyclerView, 1);
        assertEquals("Mathematics - Class Class 7", text(second, R.id.txt_feed_subject));
        second.findViewById(R.id.lldailyfeedlistitem).performClick();
        Intent view = waitForStart(a);
        assertEquals(ViewDailyFeedActivity.class.getName(), view.getComponent().getClassName());
        // The row passes its feed code as the `FeedCode` extra.
        assertEquals("DF1013", view.getStringExtra("FeedCode"));
    }

    @Test
    public void emptyFieldsRefusedEditOfDeletedFeedAnd401LogsOut() {
        DailyFeedActivity list = feeds(homeWithSchool("teacher1@example.org", "teach123"));
        ManageDailyFeedActivity m = manage(click(list, R.id.btn_add_feed));
        // Validation stops at the first missing field and toasts it: class, then date, then title.
        // Each save fills one more field.
        m.btnSave.performClick();
        assertEquals("Select Class", lastToast());
        select(m.spnClass, "Class 6");
        select(m.spnSubject, "English");
        m.btnSave.performClick();
        assertEquals("Set Daily Feed Date", lastToast());
        m.txtDate.performClick();
        setDate(2025, 8, 2);
        m.btnSave.performClick();
        assertEquals("Enter Feed Title", lastToast());

        // Copies an existing feed so edits to the copy leave the seeded feed alone. A new code and
        // ID make it a separate record.
        JsonObject gone = server.db().find("dailyfeeds", "DailyFeedCode", "DF1015").deepCopy();
        gone.addProperty("DailyFeedCode", "DF9001");
        gone.addProperty("FeedID", 9001);
        server.db().insert("dailyfeeds", gone);
        ManageDailyFeedActivity edit = manage(new Intent(list, ManageDailyFeedActivity.class).putExtra("FeedCode", "DF9001"));
        waitFor(() -> edit.edtTitle.getText().toString().equals("Map work"));
        // The record is removed after the form has loaded it, so the save targets a feed the
        // server no longer has.
        server.db().table("dailyfeeds").remove(gone);
        edit.btnSave.performClick();
        waitFor(() -> "Error saving daily feed.".equals(lastToast()));
        // A failed save leaves the screen open with the user's input.
        assertFalse(edit.isFinishing());

        JsonObject user = server.db().find("users", "userName", "teacher1@example.org");
        String key = user.get("apikey").getAsString();
        // Changes the user's key on the server, so the app's stored key no longer matches and the
        // next request is rejected as unauthorised.
        user.addProperty("apikey", "revoked");
        try {
            list.getFeeds();
            Intent login = waitForStart(list);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("Your login session has expired. Please login again.", lastToast());
            // Besides sending the user to login, the app clears the stored user id.
            assertNull(new PrefManager(list).getUserId());
        } finally {
            // Restores the key even when an assertion fails, so the user record is left as it was
            // for what runs next.
            user.addProperty("apikey", key);
        }
    }
}
