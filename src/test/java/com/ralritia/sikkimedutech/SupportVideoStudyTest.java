/*
 * Drives the app's issue reports, tutorial videos and study material screens end to end against
 * the test backend that BackendTest provides. Each test logs in through a drawer item, then reads
 * rendered rows back as text. It clicks views, feeds picker results in by hand, and checks both
 * the toasts and the rows in server.db(). Several tests change tables under a lock on server.db()
 * to force error paths, removing the row again once the screen has read it. Tests that reload a
 * list use an ActivityController or the drawer intent, so that pause and resume can trigger a
 * fresh fetch.
 */
package com.ralritia.sikkimedutech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.studymaterials.ChooseClassActivity;
import com.ralritia.sikkimedutech.studymaterials.SubTopicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue reports, tutorial videos and study material, from the login on. */
public class SupportVideoStudyTest extends BackendTest {

    /** Logs in, waits for the home screen's profile load, and picks a drawer item; answers the Intent it starts. */
    private static Intent drawer(String user, String password, int item) {
        DrawerActivity home = open(login(user, password));
        PrefManager prefs = new PrefManager(home);
        // Either condition marks the profile load as done: school staff and students get a
        // non-zero school id, while a Super Admin may have none. Picking a drawer item earlier
        // could start the screen before those prefs are set.
        waitFor(() -> prefs.getSchoolId() != 0 || "Super Admin".equals(prefs.getRole()));
        return drawerIntent(home, item);
    }

    private static <T extends Activity> T fromDrawer(String user, String password, int item) {
        // The screen type is inferred from the caller's variable, so a wrong drawer item fails
        // with a ClassCastException at the assignment.
        return open(drawer(user, password, item));
    }

    /** The rows of a ListView once its adapter is set. */
    private static List<View> rows(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        // Both checks are needed: an adapter can be set while the list is still hidden behind its
        // loading state.
        waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter inflate a fresh row for every
            // position, so rows below the visible area are included too. The returned views are
            // not the ones attached to the screen.
            out.add(list.getAdapter().getView(i, null, list));
        }
        return out;
    }

    /** The view under root showing exactly this text. */
    private static View withText(View root, String text) {
        // Matches only the whole text, so "Submit" does not match "Submit report". The search is
        // depth first in child order and returns the first hit, or null when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks a picture for a slot as the gallery would; the uCrop stand-in crops it. */
    private static void pickPicture(Activity screen, int slotId) throws IOException {
        // Every call writes the same file name, so a second pick overwrites the first image. That
        // is fine because the click below reads the file straight away.
        File f = new File(screen.getExternalFilesDir(null), "photo.png");
        Bitmap b = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clicking the slot starts the gallery Intent. Answering that Intent with RESULT_OK and a
        // file Uri is all the screen sees of a user's choice.
        screen.findViewById(slotId).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(f)));
        // The upload finishes off the main thread, so the helper blocks until the success toast
        // appears before the next slot is touched.
        waitFor(() -> "Picture uploaded".equals(lastToast()));
    }

    /** With one picture: opens the second slot's picker, cancels it, removes the first; no slot is left filled. */
    private static void cancelSecondPickThenRemoveFirst(Activity screen) {
        screen.findViewById(R.id.pictureIssueTwoThumb).performClick();
        // A cancelled pick returns a null data Intent. The screen must accept that without filling
        // the second slot.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        screen.findViewById(R.id.removeImageOne).performClick();
        // A hidden remove button is how the helper proves slot one is empty again, so the caller's
        // next pick goes back into slot one.
        assertEquals(View.GONE, screen.findViewById(R.id.removeImageOne).getVisibility());
    }

    private static JsonObject issue(String subject) {
        return server.db().find("issueReports", "ReportSubject", subject);
    }

    private static ReportSingleViewActivity openIssue(ReportIssueAllActivity list, String subject) {
        // Opening an issue means clicking its freshly built row, which the list's click handling
        // turns into a started Intent.
        row(rows(list, R.id.listOfIssues), R.id.issueSubject, subject).performClick();
        ReportSingleViewActivity thread = open(waitForStart(list));
        // The thread screen ends in one of two states: a comment adapter for an issue that exists,
        // or the no-issue layout when the fetch fails.
        waitFor(() -> thread.listofcomments.getAdapter() != null
                || thread.findViewById(R.id.noIssueLayout).getVisibility() == View.VISIBLE);
        return thread;
    }

    @Test
    public void teacherListsOwnIssues() {
        ReportIssueAllActivity list = fromDrawer("teacher1@example.org", "teach123", R.id.nav_issues);

        List<String> subjects = texts(rows(list, R.id.listOfIssues), R.id.issueSubject);
        assertTrue(subjects.toString(), subjects.contains("Video upload fails"));
        assertTrue(subjects.contains("Attendance screen is blank"));
        assertTrue(subjects.contains("Cannot upload lesson plan"));
        // "Need a new subject" belongs to another user, so a teacher's list is filtered to their
        // own reports.
        assertFalse(subjects.contains("Need a new subject"));
    }

    @Test
    public void superAdminListsAllIssuesBySizeAndViewingMarksSeen() {
        ReportIssueAllActivity list = fromDrawer("super@example.org", "super123", R.id.nav_issues);
        List<View> rows = rows(list, R.id.listOfIssues);
        // The default dropdown choice yields ten rows here, even though the table may hold more.
        assertEquals(10, rows.size());
        // The seen marker depends on the HasSeenAdmin state of each row: one fixture issue shows
        // it and another hides it.
        assertEquals(View.VISIBLE, row(rows, R.id.issueSubject, "Video upload fails")
                .findViewById(R.id.issueSeenOrNot).getVisibility());
        assertEquals(View.GONE, row(rows, R.id.issueSubject, "Teacher list incomplete")
                .findViewById(R.id.issueSeenOrNot).getVisibility());

        ((Spinner) list.findViewById(R.id.dropdownIssues)).setSelection(1);
        ListView listView = list.findViewById(R.id.listOfIssues);
        int all = server.db().table("issueReports").size();
        // Dropdown position 1 shows up to 20 issues. With 25 rows in the table the wait ends at
        // 20; with 12 it ends at 12.
        waitFor(() -> listView.getAdapter().getCount() == Math.min(20, all));

        ReportSingleViewActivity thread = openIssue(list, "Video upload fails");
        assertEquals("Asha Sample", text(thread, R.id.issueUser));
        assertEquals("Teacher: ", text(thread, R.id.issueUserType));
        // Opening the thread as Super Admin writes HasSeenAdmin back to the server.
        assertTrue(issue("Video upload fails").get("HasSeenAdmin").getAsBoolean());
    }

    @Test
    public void reportNewIssueWithCroppedPhoto() throws IOException {
        ReportIssueAllActivity list = fromDrawer("teacher1@example.org", "teach123", R.id.nav_issues);
        shadowOf(list).clickMenuItem(R.id.menu_add);
        ReportNewIssueActivity form = open(waitForStart(list));
        ((EditText) form.findViewById(R.id.textSubjectOfReport)).setText("Print button missing");
        ((EditText) form.findViewById(R.id.textReportProblem)).setText("The print button is gone from report cards.");
        // Pick, cancel and remove, then pick again. This exercises slot bookkeeping, and only one
        // picture survives the sequence.
        pickPicture(form, R.id.pictureIssueOne);
        cancelSecondPickThenRemoveFirst(form);
        pickPicture(form, R.id.pictureIssueOne);
        // The submit control is found by its label rather than by an id.
        withText(form.getWindow().getDecorView(), "Submit").performClick();
        // The form finishes itself only after the server accepts the report.
        waitFor(form::isFinishing);

        assertEquals("Problem successfully reported", lastToast());
        JsonObject saved = issue("Print button missing");
        assertEquals("U1001", saved.get("ReportUser").getAsString());
        assertEquals("The print button is gone from report cards.", saved.get("ReportDesc").getAsString());
        // The saved first image is fetched from its stored URL to show that real bytes were
        // uploaded, not just a link.
        assertEquals((byte) 0xD8, fetch(saved.get("ReportImage1Normal").getAsString())[1]);
        assertNotNull(saved.get("ReportImage1Thumb").getAsString());
        // Slot two was cancelled, so its column stays JSON null instead of an empty string.
        assertTrue(saved.get("ReportImage2Normal").isJsonNull());
    }

    @Test
    public void readIssueThreadAndReplyWithPhoto() throws IOException {
        ReportIssueAllActivity list = fromDrawer("teacher1@example.org", "teach123", R.id.nav_issues);
        ReportSingleViewActivity thread = openIssue(list, "Cannot upload lesson plan");
        assertEquals("Cannot upload lesson plan", text(thread, R.id.issueSubject));
        List<View> comments = rows(thread, R.id.list_of_comments);
        assertEquals("[The upload stops halfway for a 2 MB file., Please try again with a file under 1 MB.]",
                texts(comments, R.id.issueComment).toString());
        // The second comment is the reply, and it carries a visible seen marker.
        assertEquals(View.VISIBLE, comments.get(1).findViewById(R.id.commentSeenOrNot).getVisibility());
        // Viewing the thread as the reporting user flags comment 1 as seen by the user.
        assertTrue(server.db().find("issueComments", "ReportCommID", 1).get("HasSeenUser").getAsBoolean());

        ((EditText) thread.findViewById(R.id.textComment)).setText("Still failing with a 500 KB file.");
        // The comment image slots only appear after addImageComment is clicked, and they reuse the
        // same ids as the new-issue form.
        thread.findViewById(R.id.addImageComment).performClick();
        pickPicture(thread, R.id.pictureIssueOne);
        cancelSecondPickThenRemoveFirst(thread);
        pickPicture(thread, R.id.pictureIssueOne);
        thread.findViewById(R.id.sendComment).performClick();
        // Sending a comment restarts the thread screen instead of appending to the open list, so
        // the test follows the new activity.
        ReportSingleViewActivity reloaded = open(waitForStart(thread));
        waitFor(() -> reloaded.listofcomments.getAdapter() != null);

        View reply = row(rows(reloaded, R.id.list_of_comments), R.id.issueComment, "Still failing with a 500 KB file.");
        assertEquals(View.VISIBLE, reply.findViewById(R.id.commentImageOne).getVisibility());
        // Only slot one was kept, so the row shows one image.
        assertEquals(View.GONE, reply.findViewById(R.id.commentImageTwo).getVisibility());
        reply.findViewById(R.id.commentImageOne).performClick();
        View full = ShadowDialog.getLatestDialog().findViewById(R.id.fullSizeImage);
        // Tapping a comment image opens a dialog whose full-size view turns visible once the image
        // has loaded.
        waitFor(() -> full.getVisibility() == View.VISIBLE);
        JsonObject saved = server.db().find("issueComments", "CommDesc", "Still failing with a 500 KB file.");
        assertEquals("U1001", saved.get("CommUser").getAsString());
        assertEquals(1, saved.get("ReportID").getAsLong());
        assertEquals((byte) 0xD8, fetch(saved.get("CommImage1Normal").getAsString())[1]);
        // A reply from the user clears HasSeenAdmin, so the admin list flags the issue again.
        assertFalse(issue("Cannot upload lesson plan").get("HasSeenAdmin").getAsBoolean());
    }

    @Test
    public void issueScreensRefuseEmptyFieldsAndMissingIssueAndLogOutOn401() {
        ReportIssueAllActivity list = fromDrawer("teacher1@example.org", "teach123", R.id.nav_issues);
        int before = server.db().table("issueReports").size();
        shadowOf(list).clickMenuItem(R.id.menu_add);
        ReportNewIssueActivity form = open(waitForStart(list));
        withText(form.getWindow().getDecorView(), "Submit").performClick();
        // Both validations run on one click, so both fields carry errors at once.
        assertEquals("At least 4 characters", ((EditText) form.findViewById(R.id.textSubjectOfReport)).getError());
        assertEquals("Describe your problem a little better",
                ((EditText) form.findViewById(R.id.textReportProblem)).getError());
        // The looper is drained so that a request sent by mistake would have landed before the row
        // count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.db().table("issueReports").size());

        // A row with a non-numeric ReportID makes the next report insert fail on the server. The
        // lock keeps the server from reading the table mid-change.
        JsonObject broken = new JsonObject();
        broken.addProperty("ReportID", "unreadable");
        synchronized (server.db()) {
            server.db().insert("issueReports", broken);
        }
        ((EditText) form.findViewById(R.id.textSubjectOfReport)).setText("Print button missing");
        ((EditText) form.findViewById(R.id.textReportProblem)).setText("The print button is gone from report cards.");
        View submit = withText(form.getWindow().getDecorView(), "Submit");
        submit.performClick();
        waitFor(() -> "Could not report your problem. Try again".equals(lastToast()));
        synchronized (server.db()) {
            // The broken row is removed once the failure toast shows, so later steps and tests see
            // the fixture again.
            server.db().table("issueReports").remove(broken);
        }
        // After a failed submit the button is enabled again, so the user can retry.
        assertTrue(submit.isEnabled());

        ReportSingleViewActivity thread = openIssue(list, "Video upload fails");
        thread.findViewById(R.id.sendComment).performClick();
        assertEquals("You need to comment before sending", lastToast());

        // A copy of an existing issue under a new id and subject gives a row that can be listed
        // and then deleted. Its late date places it in the list.
        JsonObject gone = issue("Video upload fails").deepCopy();
        gone.addProperty("ReportID", 900);
        gone.addProperty("ReportSubject", "Closed meanwhile");
        gone.addProperty("ReportDate", "2030-01-01T00:00:00");
        synchronized (server.db()) {
            server.db().insert("issueReports", gone);
        }
        ((Spinner) list.findViewById(R.id.dropdownIssues)).setSelection(1);
        waitFor(() -> texts(rows(list, R.id.listOfIssues), R.id.issueSubject).contains("Closed meanwhile"));
        synchronized (server.db()) {
            // Deleting the row after it is listed but before it is opened makes the detail fetch
            // fail.
            server.db().table("issueReports").remove(gone);
        }
        ReportSingleViewActivity missing = openIssue(list, "Closed meanwhile");
        assertEquals("Could not get issue details", lastToast());
        assertEquals(View.VISIBLE, missing.findViewById(R.id.noIssueLayout).getVisibility());

        PrefManager prefs = new PrefManager(list);
        // An unknown API key gets a 401 from the backend on the next request.
        prefs.setApiKey("stale");
        ((Spinner) list.findViewById(R.id.dropdownIssues)).setSelection(2);
        Intent next = waitForStart(list);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Your login session has expired. Please login again.", lastToast());
        // Logging out clears the stored user id, not just the key.
        assertNull(prefs.getUserId());
    }

    /** The rows of the video list once it has loaded, after a layout pass. */
    private static List<View> videoRows(TutorialVideoActivity a) {
        RecyclerView rv = a.findViewById(R.id.list_tutorial_video);
        // The progress overlay is hidden only after loading ends, so an adapter alone could still
        // be showing stale rows.
        waitFor(() -> rv.getAdapter() != null && a.findViewById(R.id.progress_overlay).getVisibility() == View.GONE);
        // RecyclerView only binds rows that are laid out, so the rows come from a layout pass
        // rather than from the adapter.
        return laidOutRows(rv);
    }

    /** Picks Edit (0) or Delete (1) in a video row's popup menu. */
    private static void videoMenu(View row, int choice) {
        row.findViewById(R.id.txt_video_options).performClick();
        // The options menu is a PopupWindow, and Robolectric tracks the newest one on the
        // application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, choice, choice);
    }

    /** Waits for the file a screen downloads and answers the viewer Intent it starts. */
    private static void viewerOf(Activity screen, String name, String content) throws IOException {
        Intent view = waitForStart(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer must get a Uri for the downloaded copy under the same name, and the file's
        // bytes must match the served content.
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("/" + name));
        assertEquals(content, new String(Files.readAllBytes(downloadedFile(name).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void teacherBrowsesOwnVideosWithStatus() {
        TutorialVideoActivity videos = fromDrawer("teacher1@example.org", "teach123", R.id.nav_videos);
        // Teachers get a list of their own uploads under a different title.
        assertEquals("My Shared Videos", videos.getSupportActionBar().getTitle());
        List<View> rows = videoRows(videos);
        View approved = row(rows, R.id.txt_video_title, "Fractions made easy");
        assertEquals("Mathematics, Class 6, 7", text(approved, R.id.txt_video_tags));
        // For teachers the posted-by field shows review status, with the rejection reason
        // appended.
        assertEquals("Approved", text(approved, R.id.txt_video_posted_by));
        assertEquals("Rejected - Audio is not clear",
                text(row(rows, R.id.txt_video_title, "Maps and directions"), R.id.txt_video_posted_by));
        // A video by another teacher is left out of this teacher's list.
        assertFalse(texts(rows, R.id.txt_video_title).contains("Angles around us"));
    }

    @Test
    public void studentBrowsesAndPlaysClassVideos() throws IOException {
        TutorialVideoActivity videos = fromDrawer("STD1001", "stud123", R.id.nav_videos);
        assertEquals("Tutorial Videos", videos.getSupportActionBar().getTitle());
        List<View> rows = videoRows(videos);
        List<String> titles = texts(rows, R.id.txt_video_title);
        assertTrue(titles.toString(), titles.containsAll(
                List.of("Fractions made easy", "Plant cells under a microscope", "Angles around us")));
        assertFalse(titles.contains("Maps and directions"));
        // Videos for other classes, and videos not approved, are filtered out for a student.
        assertFalse(titles.contains("The water cycle"));
        View youtube = row(rows, R.id.txt_video_title, "Fractions made easy");
        // For students the same field instead shows the uploader and their school.
        assertEquals("Asha Sample - Maple Grove Senior Secondary School",
                text(youtube, R.id.txt_video_posted_by));

        youtube.findViewById(R.id.video_thumbnail_image_view).performClick();
        YoutubePlayerActivity player = open(waitForStart(videos));
        // The player view's text is asserted to hold the video id that was passed along.
        assertEquals("aB3dE5fG7hI", text(player, R.id.youtube_player));

        row(rows, R.id.txt_video_title, "Plant cells under a microscope")
                .findViewById(R.id.video_file_thumbnail_image_view).performClick();
        // File videos are downloaded first and then handed to a viewer rather than played in the
        // app.
        viewerOf(videos, "plant-cells.mp4", "file plant-cells.mp4");
    }

    @Test
    public void teacherSharesNewVideo() throws IOException {
        // Built through a controller so that pause and resume can later force the list to refetch.
        ActivityController<TutorialVideoActivity> list = Robolectric.buildActivity(TutorialVideoActivity.class,
                drawer("teacher1@example.org", "teach123", R.id.nav_videos)).setup();
        videoRows(list.get());
        list.get().findViewById(R.id.btn_add_video).performClick();
        ManageVideoActivity form = open(waitForStart(list.get()));
        Spinner subject = form.findViewById(R.id.spinner_subject);
        waitFor(() -> subject.getAdapter() != null
                && form.findViewById(R.id.progress_overlay).getVisibility() == View.GONE);

        File video = new File(form.getExternalFilesDir(null), "clip.mp4");
        Files.write(video.toPath(), "recorded clip".getBytes(StandardCharsets.UTF_8));
        form.findViewById(R.id.video_file_thumbnail_image_view).performClick();
        // The file thumbnail first asks for a source. Item 1 leads to the picker, which is
        // answered like the photo helper does.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        // Without this toast no video is attached, and save would stop at the "Add Video" check.
        assertEquals("Video Added !", lastToast());
        ((EditText) form.findViewById(R.id.edt_video_title)).setText("Measuring angles");
        form.findViewById(R.id.multi_select).performClick();
        ListView classes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Ticking the first two entries of the class dialog gives ClassIDs [11,12] on save.
        classes.performItemClick(null, 0, 0);
        classes.performItemClick(null, 1, 1);
        // Spinner position 2 maps to subject id 102 here. Idling lets the selection listener run
        // before save is clicked.
        subject.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btn_video_save).performClick();
        waitFor(form::isFinishing);

        assertEquals("Video Uploaded Successfully", lastToast());
        JsonObject saved = server.db().find("tutorialVideos", "VideoTitle", "Measuring angles");
        assertEquals("TCH1001", saved.get("PostedBy").getAsString());
        assertEquals(102, saved.get("SchSubjectID").getAsLong());
        assertEquals("[11,12]", saved.get("ClassIDs").toString());
        // The uploaded file's content comes back from VideoLink, so the file itself was sent.
        assertEquals("recorded clip", fetchText(saved.get("VideoLink").getAsString()));
        list.pause().resume();
        // The list is read again until the new row appears, because resume starts an asynchronous
        // reload.
        waitFor(() -> texts(videoRows(list.get()), R.id.txt_video_title).contains("Measuring angles"));
        View added = row(videoRows(list.get()), R.id.txt_video_title, "Measuring angles");
        // New uploads start unreviewed and show Pending.
        assertEquals("Pending", text(added, R.id.txt_video_posted_by));
    }

    @Test
    public void teacherEditsAndDeletesVideo() {
        TutorialVideoActivity videos = fromDrawer("teacher1@example.org", "teach123", R.id.nav_videos);
        videoMenu(row(videoRows(videos), R.id.txt_video_title, "Reading aloud practice"), 0);
        ManageVideoActivity form = open(waitForStart(videos));
        EditText title = form.findViewById(R.id.edt_video_title);
        waitFor(() -> form.findViewById(R.id.progress_overlay).getVisibility() == View.GONE);
        assertEquals("Reading aloud practice", title.getText().toString());
        // The edit form restores subject and class from the stored video before the overlay hides.
        assertEquals("English", ((Spinner) form.findViewById(R.id.spinner_subject)).getSelectedItem());
        assertEquals("Class 8", ((Spinner) form.findViewById(R.id.multi_select)).getSelectedItem());
        title.setText("Reading aloud, part 1");
        form.findViewById(R.id.btn_video_save).performClick();
        waitFor(form::isFinishing);
        assertEquals("Video Saved Successfully", lastToast());
        JsonObject edited = server.db().find("tutorialVideos", "TutorialVideoCode", "TV3");
        assertEquals("Reading aloud, part 1", edited.get("VideoTitle").getAsString());
        // Only the title was changed, so the single class survives the save.
        assertEquals("[13]", edited.get("ClassIDs").toString());

        videoMenu(row(videoRows(videos), R.id.txt_video_title, "Old recording to remove"), 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A delete confirmation restarts the list screen, and the test follows that new instance.
        TutorialVideoActivity reloaded = open(waitForStart(videos));
        assertEquals("Video Deleted Successfully", lastToast());
        assertNull(server.db().find("tutorialVideos", "TutorialVideoCode", "TV7"));
        assertFalse(texts(videoRows(reloaded), R.id.txt_video_title).contains("Old recording to remove"));
    }

    @Test
    public void videoScreensRefuseIncompleteFormVanishedVideoAndLogOutOn401() {
        ActivityController<TutorialVideoActivity> list = Robolectric.buildActivity(TutorialVideoActivity.class,
                drawer("teacher1@example.org", "teach123", R.id.nav_videos)).setup();
        videoRows(list.get());
        list.get().findViewById(R.id.btn_add_video).performClick();
        ManageVideoActivity form = open(waitForStart(list.get()));
        waitFor(() -> form.findViewById(R.id.progress_overlay).getVisibility() == View.GONE);
        View save = form.findViewById(R.id.btn_video_save);
        save.performClick();
        // Save checks the title first, then a class, then a subject, then the video. Each click
        // shows the first missing field.
        assertEquals("Enter Video Title", lastToast());
        ((EditText) form.findViewById(R.id.edt_video_title)).setText("No class yet");
        save.performClick();
        assertEquals("Select at least a class", lastToast());
        form.findViewById(R.id.multi_select).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        save.performClick();
        assertEquals("Select Subject", lastToast());
        ((Spinner) form.findViewById(R.id.spinner_subject)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        save.performClick();
        // With all fields set but no file attached, the last check fires and nothing is stored.
        assertEquals("Add Video", lastToast());
        assertNull(server.db().find("tutorialVideos", "VideoTitle", "No class yet"));

        // A copy of TV1 under a new code is listed, then deleted before editing, so the edit
        // form's fetch finds nothing.
        JsonObject gone = server.db().find("tutorialVideos", "TutorialVideoCode", "TV1").deepCopy();
        gone.addProperty("TutorialVideoCode", "TV900");
        gone.addProperty("VideoTitle", "Removed meanwhile");
        synchronized (server.db()) {
            server.db().insert("tutorialVideos", gone);
        }
        list.pause().resume();
        waitFor(() -> texts(videoRows(list.get()), R.id.txt_video_title).contains("Removed meanwhile"));
        synchronized (server.db()) {
            server.db().table("tutorialVideos").remove(gone);
        }
        videoMenu(row(videoRows(list.get()), R.id.txt_video_title, "Removed meanwhile"), 0);
        open(waitForStart(list.get()));
        waitFor(() -> "Error Fetching.. Try Again".equals(lastToast()));

        // PrefManager reads shared app prefs, so changing the key through the form affects the
        // list too.
        new PrefManager(form).setApiKey("stale");
        list.pause().resume();
        assertEquals(LoginActivity.class.getName(), waitForStart(list.get()).getComponent().getClassName());
        // This screen's expiry message differs in wording and case from the issues screen's.
        assertEquals("Your Login Session Has Expired. Login Again", lastToast());
    }

    @Test
    public void browseStudyMaterialAndOpenContent() throws IOException {
        ChooseClassActivity choose = fromDrawer("STD1001", "stud123", R.id.nav_study_material);
        ListView list = choose.findViewById(R.id.list_choose);
        // One ListView is reused for every level: classes first, then subjects, then chapters with
        // topics.
        assertEquals("[6, 7]", texts(rows(choose, R.id.list_choose), R.id.subject_name).toString());
        list.performItemClick(null, 0, 0);
        assertEquals("[Science, Mathematics]", texts(rows(choose, R.id.list_choose), R.id.subject_name).toString());
        list.performItemClick(null, 0, 0);
        waitFor(() -> "Class 6 : Science".equals(choose.getSupportActionBar().getTitle()));
        // Topic rows are indented with leading spaces under their chapter, so position 1 is the
        // topic "Cells".
        assertEquals("[Living things,       Cells,       Plants, Materials,       Sorting materials]",
                texts(rows(choose, R.id.list_choose), R.id.subject_name).toString());
        list.performItemClick(null, 1, 1);
        SubTopicActivity topic = open(waitForStart(choose));
        assertEquals("Living things", text(topic, R.id.txt_chapter));
        assertEquals("Cells", text(topic, R.id.txt_topic));

        List<View> items = rows(topic, R.id.list_sub_topic);
        assertEquals("[What is a cell, Cell diagram notes]", texts(items, R.id.txt_sub_topic).toString());
        // A sub-topic without a description hides its description view.
        assertEquals(View.GONE, items.get(1).findViewById(R.id.txt_desc).getVisibility());
        ListView content = topic.findViewById(R.id.list_sub_topic);
        // The row view is passed because the item click handling may read it. Item 0 is a video
        // and item 1 a downloadable document.
        content.performItemClick(items.get(0), 0, 0);
        YoutubePlayerActivity player = open(waitForStart(topic));
        assertEquals("cE11aB22cD3", text(player, R.id.youtube_player));
        content.performItemClick(items.get(1), 1, 1);
        viewerOf(topic, "cell-diagram-notes.pdf", "file cell-diagram-notes.pdf");
    }
}
