/*
 * Exercises the lesson plan screens by logging in, entering through the drawer and clicking
 * through each screen while checking the backend tables. These cover topic lists, a topic's
 * materials and discussion tabs, the topic, material, comment and assignment forms, and student
 * submissions. Navigation is followed through started Intents: started() drains the application's
 * queue of started activities until one matches, and next() opens that one. Row helpers wait for a
 * RecyclerView to get an adapter and become visible before laying it out and reading texts. File
 * pickers, the camera and the audio recorder are answered by writing bytes where the app asked and
 * handing back a result; the saved file path is then read back with fetchText and compared with
 * what was written.
 */
package com.ralritia.sikkimedutech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Topics, materials, discussion, assignments and submissions, from the login on. */
public class LessonPlanTest extends BackendTest {

    /** Logs in, opens the home screen, waits for its profile load, then picks "Topics" in the drawer. */
    private static <T extends Activity> T topicsFromDrawer(String user, String password, Class<T> screen) {
        // The drawer leads to a different screen by role: topic lists for teachers and students, a
        // class list for the school admin. The screen class parameter selects which one to wait
        // for.
        selectDrawerItem(homeWithSchool(user, password), R.id.nav_lessonplan);
        return next(screen);
    }

    private static LessonPlanListActivity teacherTopics() {
        return topicsFromDrawer("teacher1@example.org", "teach123", LessonPlanListActivity.class);
    }

    private static LessonPlanListActivity studentTopics() {
        return topicsFromDrawer("STD1001", "stud123", LessonPlanListActivity.class);
    }

    /** Waits for the app (some screens start others from the application context) to start a matching Intent. */
    private static Intent started(Predicate<Intent> wanted) {
        // A one-slot array holds the match because the lambda cannot assign a local. Each poll
        // drains every started Intent, keeps the latest that matches and drops the rest, so an
        // earlier non-matching start cannot be waited for afterwards.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = wanted.test(i) ? i : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static <T extends Activity> T next(Class<T> screen) {
        // Matches by component class name, which skips implicit Intents such as the ACTION_VIEW
        // ones viewed() waits for.
        return open(started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())));
    }

    /** The rows a RecyclerView shows, after a layout pass. */
    private static List<View> rows(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        // Until its data arrives the list may be hidden or have no adapter, so both are polled
        // before laying it out.
        waitFor(() -> rv.getAdapter() != null && rv.getVisibility() == View.VISIBLE);
        return laidOutRows(rv);
    }

    private static View row(Activity a, int listId, int id, String text) {
        // The row of that list whose view with the given id shows the given text.
        return row(rows(a, listId), id, text);
    }

    private static List<String> topicTitles(LessonPlanListActivity list) {
        // Waiting for the overlay makes each call read the list after the latest load. The subject
        // test calls this inside waitFor, so it re-reads after each change.
        waitFor(() -> list.findViewById(R.id.progress_overlay).getVisibility() == View.GONE);
        return texts(rows(list, R.id.list_view_tch_topics), R.id.txt_topic_title);
    }

    /** Opens a topic from the list, waiting until its header, materials and discussion are loaded. */
    private static LessonPlanActivity openTopic(LessonPlanListActivity list, String title) {
        // The item's inner layout is clicked rather than the row view itself.
        row(list, R.id.list_view_tch_topics, R.id.txt_topic_title, title).findViewById(R.id.llteachertopicslistitem)
                .performClick();
        return loaded(next(LessonPlanActivity.class));
    }

    private static LessonPlanActivity loaded(LessonPlanActivity topic) {
        TabLayout tabs = topic.findViewById(R.id.tabs_teacher);
        // Two tabs, materials and discussion, mark a topic whose data has loaded.
        waitFor(() -> tabs.getTabCount() == 2);
        return topic;
    }

    /**
     * Delete confirmations are platform android.app.AlertDialogs, unlike the androidx dialog the
     * remarks step uses, so this cast fits only those.
     */
    private static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks a file for the attachment button as the system file picker would. */
    private static void pickFile(Activity screen, String name, String content) throws IOException {
        // The file goes into the app's external files directory, and answerPicker replies to the
        // picker the button starts with it. An empty content string gives an empty file, which
        // formChecks uses to force a save error.
        File f = new File(screen.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        screen.findViewById(R.id.btn_feed_file).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, answerPicker(screen, f).getAction());
    }

    @Test
    public void teacherBrowsesOwnTopicsBySubject() {
        LessonPlanListActivity list = teacherTopics();

        // Teachers get this title, while students get "Topics", as the student test checks.
        assertEquals("My Topics/Chapter", list.getSupportActionBar().getTitle());
        List<String> titles = topicTitles(list);
        assertTrue(titles.containsAll(List.of("Plants and Photosynthesis", "Fractions", "Light and Shadows")));
        // The teacher's list holds only the teacher's own topics, so it leaves out a topic the
        // student's class list includes.
        assertFalse(titles.contains("Letter Writing"));

        Spinner subjects = list.findViewById(R.id.spinner_subject_select);
        // More than one entry means the subjects have loaded beyond the placeholder.
        waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() > 1);
        subjects.setSelection(3); // Science, after the placeholder, English and Mathematics
        // Polled because the filter reloads the list; the Fractions topic vanishing marks the
        // reload as done.
        waitFor(() -> !topicTitles(list).contains("Fractions"));
        assertTrue(topicTitles(list).containsAll(List.of("Plants and Photosynthesis", "Light and Shadows")));
    }

    @Test
    public void studentBrowsesClassTopics() {
        LessonPlanListActivity list = studentTopics();

        assertEquals("Topics", list.getSupportActionBar().getTitle());
        List<String> titles = topicTitles(list);
        // A student's list is built by class rather than by teacher, so it includes a topic the
        // teacher's own list lacks.
        assertTrue(titles.containsAll(List.of("Plants and Photosynthesis", "Fractions", "Letter Writing")));
        assertFalse(titles.contains("Poetry Reading"));
        assertFalse(titles.contains("Old Revision Plan"));
    }

    @Test
    public void schoolAdminPicksClassThenTopics() {
        OnlineSchClassesActivity classes = topicsFromDrawer("admin1@example.org", "admin123", OnlineSchClassesActivity.class);

        // The admin sees the classes in order; each row's subjectname view holds the class name.
        assertEquals(List.of("Class 6", "Class 7", "Class 8"),
                texts(rows(classes, R.id.list_online_classes), R.id.subjectname));
        // Choosing a class opens that class's topic list.
        row(classes, R.id.list_online_classes, R.id.subjectname, "Class 7").findViewById(R.id.llonlinesubitem).performClick();
        LessonPlanListActivity list = next(LessonPlanListActivity.class);

        List<String> titles = topicTitles(list);
        assertTrue(titles.contains("Poetry Reading"));
        assertFalse(titles.contains("Fractions"));
    }

    private static void pickDate(Activity screen, int id, int year) {
        // The month argument is zero-based: 2 is saved as month 03 with day 5, as the EndDate
        // check in teacherCreatesTopic shows.
        screen.findViewById(id).performClick();
        setDate(year, 2, 5);
    }

    @Test
    public void teacherCreatesTopic() {
        LessonPlanListActivity list = teacherTopics();
        list.findViewById(R.id.btn_add_feed).performClick();
        ManageLessonPlanActivity form = next(ManageLessonPlanActivity.class);
        Spinner subjects = form.findViewById(R.id.spinner_subject);
        // Subjects load after the form opens, so the adapter is awaited before any selection.
        waitFor(() -> subjects.getAdapter() != null);

        ((Spinner) form.findViewById(R.id.spinner_class)).setSelection(3); // Class 8
        subjects.setSelection(5); // Hindi
        pickDate(form, R.id.txt_feed_set_startdate, 2031);
        pickDate(form, R.id.txt_feed_set_enddate, 2032);
        type(form, R.id.edt_feed_title, "Magnets");
        type(form, R.id.edt_feed_message, "Poles and fields.");
        form.findViewById(R.id.btn_feed_save).performClick();

        // The form finishes itself once the save succeeds, which signals that the toast and table
        // can be checked.
        waitFor(form::isFinishing);
        assertEquals("Topic Saved Successfully", lastToast());
        JsonObject saved = server.db().find("lessonplans", "TopicName", "Magnets");
        // Class 8 is stored as ClassID 13, and the teacher's code is saved as UserCode.
        assertEquals(13, saved.get("ClassID").getAsLong());
        assertEquals(105, saved.get("SubjectID").getAsLong());
        assertEquals("TCH1001", saved.get("UserCode").getAsString());
        assertEquals("2032-03-05T00:00:00", saved.get("EndDate").getAsString());
    }

    @Test
    public void teacherEditsTopic() {
        LessonPlanListActivity list = teacherTopics();
        LessonPlanActivity topic = openTopic(list, "Draft Topic");
        topic.findViewById(R.id.edit_top).performClick();
        ManageLessonPlanActivity form = next(ManageLessonPlanActivity.class);
        EditText title = form.findViewById(R.id.edt_feed_title);
        // The edit form fills in the stored topic after it opens, so the title is awaited before
        // it is checked or changed.
        waitFor(() -> title.getText().length() > 0);

        assertEquals("Draft Topic", title.getText().toString());
        assertEquals("Class 7", ((Spinner) form.findViewById(R.id.spinner_class)).getSelectedItem());
        assertEquals("Hindi", ((Spinner) form.findViewById(R.id.spinner_subject)).getSelectedItem());
        assertEquals("01 Aug 2025", text(form, R.id.txt_feed_set_startdate));
        title.setText("Hindi Grammar");
        form.findViewById(R.id.btn_feed_save).performClick();

        waitFor(form::isFinishing);
        assertEquals("Topic Updated Successfully", lastToast());
        // LessonPlanID 7 is the draft topic. Only the title changed, so ClassID keeps 12 for Class
        // 7.
        JsonObject saved = server.db().find("lessonplans", "LessonPlanID", 7);
        assertEquals("Hindi Grammar", saved.get("TopicName").getAsString());
        assertEquals(12, saved.get("ClassID").getAsLong());
    }

    @Test
    public void studentViewsTopicMaterialsAndDiscussion() {
        LessonPlanListActivity list = studentTopics();
        LessonPlanActivity topic = openTopic(list, "Plants and Photosynthesis");

        // The counts in "ASSIGNMENTS (2)" and in the tab titles give how many rows each part
        // holds. The add-materials button is hidden for students.
        assertEquals("Science", text(topic, R.id.topicsubject));
        assertEquals("Asha Sample", text(topic, R.id.topicteachername));
        assertEquals("01 Jul 2025", text(topic, R.id.strdate));
        assertEquals("ASSIGNMENTS (2)", text(topic, R.id.assignment));
        assertEquals(View.GONE, topic.findViewById(R.id.add_materials_btn).getVisibility());
        TabLayout tabs = topic.findViewById(R.id.tabs_teacher);
        assertEquals("Materials (2)", tabs.getTabAt(0).getText().toString());
        assertEquals("Discussion (2)", tabs.getTabAt(1).getText().toString());

        assertEquals(List.of("Photosynthesis notes", "Leaf diagram"),
                texts(rows(topic, R.id.list_view_tch_topics_m), R.id.material_name));
        assertEquals(List.of("Read pages 10 to 14 before class.", "Can we get more examples?"),
                texts(rows(topic, R.id.list_view_topic_comments), R.id.topic_comment));

        // Tapping the description opens a dialog whose message is the full description text.
        topic.findViewById(R.id.description).performClick();
        assertEquals("How green plants make food from light.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void teacherDeletesTopic() {
        LessonPlanListActivity list = teacherTopics();
        LessonPlanActivity topic = openTopic(list, "Old Revision Plan");

        // Deleting from the options menu asks for confirmation first; once confirmed, the topic
        // screen finishes and the row is gone.
        shadowOf(topic).clickMenuItem(R.id.menu_delete);
        confirm();

        waitFor(topic::isFinishing);
        assertNull(server.db().find("lessonplans", "LessonPlanID", 6));
    }

    private static String viewed() {
        // Waits for the ACTION_VIEW Intent the app sends to open a file and returns its data URI
        // as text.
        return started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getData().toString();
    }

    @Test
    public void teacherAddsMaterial() throws IOException {
        LessonPlanActivity topic = openTopic(teacherTopics(), "Light and Shadows");
        topic.findViewById(R.id.add_materials_btn).performClick();
        ManageMaterialsActivity form = next(ManageMaterialsActivity.class);

        type(form, R.id.edt_material__name, "Shadow clip");
        // The first item of the source dialog takes a video; the camera request carries a
        // 15-second limit.
        form.findViewById(R.id.btn_feed_video).performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // Take Video
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(15, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // No camera writes anything under Robolectric, so the bytes go to the output URI the
        // request names. Closing the stream before receiveResult ensures all of them are written
        // when the form uploads the file.
        try (OutputStream out = form.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write("video bytes".getBytes(StandardCharsets.US_ASCII));
        }
        // A RESULT_OK reply makes the form upload the clip and start LessonPlanActivity again.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());

        LessonPlanActivity back = loaded(next(LessonPlanActivity.class));
        assertEquals("Material Saved Successfully", lastToast());
        assertTrue(texts(rows(back, R.id.list_view_tch_topics_m), R.id.material_name).contains("Shadow clip"));
        JsonObject saved = server.db().find("lpmaterials", "LPMaterialName", "Shadow clip");
        assertEquals("Video", saved.get("LPMaterialFileType").getAsString());
        // LessonPlanID 5 is the topic opened above, and fetchText must return exactly the bytes
        // written.
        assertEquals(5, saved.get("LessonPlanID").getAsLong());
        assertEquals("video bytes", fetchText(saved.get("LPMaterialFilePath").getAsString()));
    }

    @Test
    public void teacherOpensAndDeletesMaterial() {
        LessonPlanActivity topic = openTopic(teacherTopics(), "Light and Shadows");
        View handout = row(topic, R.id.list_view_tch_topics_m, R.id.material_name, "Old handout");
        TextView type = handout.findViewById(R.id.attach_type);

        // The label starts as a download prompt and changes to a view prompt once the first
        // click's download is done. The second click then opens the file with ACTION_VIEW.
        assertEquals("File (Click To Download)", type.getText().toString());
        type.performClick();
        waitFor(() -> type.getText().toString().equals("File (Click To View)"));
        type.performClick();
        assertTrue(viewed().endsWith("old_handout.pdf"));

        // Deleting from the row also finishes the topic screen, which starts a fresh one; next()
        // confirms that restart happens.
        handout.findViewById(R.id.dele_btn).performClick();
        confirm();
        waitFor(topic::isFinishing);
        assertEquals("Material Deleted Successfully", lastToast());
        assertNull(server.db().find("lpmaterials", "LPMaterialID", 3));
        next(LessonPlanActivity.class);
    }

    private static String label(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound view, so
        // callers lay the list out first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.attach_type)).getText().toString();
    }

    @Test
    public void downloadedMaterialLabelsStayWithTheirRowsWhileScrolling() {
        List<JsonObject> extra = new ArrayList<>();
        // Thirty extra materials are added to topic 5: the first is a File and the others are
        // Images, so a recycled row's label must change type. The db's monitor is held across the
        // whole batch.
        synchronized (server.db()) {
            for (int i = 0; i < 30; i++) {
                JsonObject m = new JsonObject();
                m.addProperty("LPMaterialID", 100 + i);
                m.addProperty("LessonPlanID", 5);
                m.addProperty("LPMaterialName", "Worksheet " + i);
                // saveUpload gives each extra material a stored file path to download.
                m.addProperty("LPMaterialFilePath", server.saveUpload("worksheet_" + i + ".pdf", "sheet".getBytes()));
                m.addProperty("LPMaterialFileType", i == 0 ? "File" : "Image");
                server.db().insert("lpmaterials", m);
                extra.add(m);
            }
        }
        try {
            LessonPlanActivity topic = openTopic(teacherTopics(), "Light and Shadows");
            View sheet = row(topic, R.id.list_view_tch_topics_m, R.id.material_name, "Worksheet 0");
            RecyclerView list = topic.findViewById(R.id.list_view_tch_topics_m);
            // The worksheet's position before scrolling, taken from the same View object that is
            // then tracked.
            int at = list.getChildAdapterPosition(sheet);
            // Starts the download on this row. The list is then cut to six rows high, so scrolling
            // forces views to be reused.
            sheet.findViewById(R.id.attach_type).performClick();
            int height = sheet.getHeight() * 6;
            layOut(list, height);
            // Scrolls one row height at a time until the tracked View is rebound to a later
            // position, for at most 30 steps.
            for (int i = 0; i < 30 && list.getChildAdapterPosition(sheet) <= at; i++) {
                list.scrollBy(0, sheet.getHeight());
            }
            int reused = list.getChildAdapterPosition(sheet);
            assertTrue(reused > at);

            // Once the download's progress bar on the tracked View is gone, that View shows an
            // Image row, which must still offer a download. Scrolling back, the File row at its
            // first position must show it can be viewed.
            waitFor(() -> sheet.findViewById(R.id.loadingbars).getVisibility() == View.GONE);
            layOut(list, height);
            assertEquals("Image (Click To Download)", label(list, reused));
            list.scrollToPosition(at);
            layOut(list, height);
            assertEquals("File (Click To View)", label(list, at));
        } finally {
            synchronized (server.db()) {
                server.db().table("lpmaterials").removeAll(extra);
            }
        }
    }

    @Test
    public void studentPostsAndDeletesComment() {
        LessonPlanActivity topic = openTopic(studentTopics(), "Light and Shadows");
        topic.findViewById(R.id.add_comments_btn).performClick();
        ManageCommentsActivity form = next(ManageCommentsActivity.class);
        type(form, R.id.edt_comment, "Shadows are longest at sunrise.");
        form.findViewById(R.id.btn_comment_save).performClick();

        LessonPlanActivity back = loaded(next(LessonPlanActivity.class));
        assertEquals("Comment Saved Successfully", lastToast());
        // The comment is stored with the student's code as its author, and its row shows the
        // author's name and role.
        JsonObject saved = server.db().find("lpcomments", "LPComment", "Shadows are longest at sunrise.");
        assertEquals("STD1001", saved.get("LPCommentedBy").getAsString());
        View mine = row(back, R.id.list_view_topic_comments, R.id.topic_comment, "Shadows are longest at sunrise.");
        assertEquals("Mina Testwood - Student", text(mine, R.id.postedrole));

        // Deleting asks for confirmation and finishes the topic screen. The stored LPCommentID is
        // read as a string for the lookup.
        mine.findViewById(R.id.dele_btn_cmt).performClick();
        confirm();
        waitFor(back::isFinishing);
        assertEquals("Comment Deleted Successfully", lastToast());
        assertNull(server.db().find("lpcomments", "LPCommentID", saved.get("LPCommentID").getAsString()));
    }

    private static AssignmentsListActivity assignments(String topicName) {
        LessonPlanActivity topic = openTopic(teacherTopics(), topicName);
        // The assignment header opens the teacher's assignment list for the topic.
        topic.findViewById(R.id.assignment).performClick();
        return next(AssignmentsListActivity.class);
    }

    @Test
    public void teacherListsAddsAndDeletesAssignments() throws IOException {
        AssignmentsListActivity list = assignments("Plants and Photosynthesis");
        List<View> rows = rows(list, R.id.list_view_assignments);
        assertEquals(List.of("Worksheet 1", "Draw a leaf"), texts(rows, R.id.txt_assignmentname));
        // The first row's link reports two submissions.
        assertEquals("View Submitted: 2", text(rows.get(0), R.id.submissionCount));

        list.findViewById(R.id.btn_add_assignments).performClick();
        ManageAssignmentsActivity form = next(ManageAssignmentsActivity.class);
        type(form, R.id.edt_assignmentname, "Leaf quiz");
        // Picking the file saves the assignment at once; no save button is clicked.
        pickFile(form, "quiz.pdf", "ten questions");
        waitFor(form::isFinishing);
        assertEquals("Assignment Saved Successfully", lastToast());
        JsonObject saved = server.db().find("lpassignments", "AssignmentName", "Leaf quiz");
        assertEquals("ten questions", fetchText(saved.get("AssignmentFilePath").getAsString()));

        // A copy of the list's Intent opens a new list with the same extras, which shows the new
        // row.
        AssignmentsListActivity again = open(new Intent(list.getIntent()));
        row(again, R.id.list_view_assignments, R.id.txt_assignmentname, "Leaf quiz").findViewById(R.id.delete_assign)
                .performClick();
        confirm();
        // After the deletion, the list starts itself again.
        next(AssignmentsListActivity.class);
        assertEquals("Assignment Deleted Successfully", lastToast());
        assertNull(server.db().find("lpassignments", "AssignmentName", "Leaf quiz"));
    }

    @Test
    public void teacherViewsSubmissionsAndGivesRemarks() {
        AssignmentsListActivity list = assignments("Plants and Photosynthesis");
        // The submission count link opens the submissions for that assignment.
        row(list, R.id.list_view_assignments, R.id.txt_assignmentname, "Worksheet 1").findViewById(R.id.submissionCount)
                .performClick();
        SubmittedAssignmentsActivity subs = next(SubmittedAssignmentsActivity.class);
        View mina = row(subs, R.id.list_view_submitted_assignments, R.id.txt_studentname, "Mina Testwood");
        assertEquals("Remarks : Good work", text(mina, R.id.remarks));
        TextView file = mina.findViewById(R.id.file2);
        // The same download-then-view labels as materials, with a lower-case "to".
        assertEquals("Image (Click to Download)", file.getText().toString());
        file.performClick();
        waitFor(() -> file.getText().toString().equals("Image (Click to View)"));

        row(subs, R.id.list_view_submitted_assignments, R.id.txt_studentname, "Tara Example").findViewById(R.id.add_remarks)
                .performClick();
        // The remarks dialog is an androidx AlertDialog, and its text field is found by searching
        // its view tree.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText("Neat answers");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Saving the remarks restarts the submissions screen, which then shows the new remark.
        SubmittedAssignmentsActivity again = next(SubmittedAssignmentsActivity.class);
        assertEquals("Neat answers", server.db().find("lpsubmissions", "LPSubmissionID", 2).get("Remarks").getAsString());
        assertEquals("Remarks : Neat answers", text(row(again, R.id.list_view_submitted_assignments,
                R.id.txt_studentname, "Tara Example"), R.id.remarks));
    }

    private static EditText findEdit(View v) {
        // Depth-first search for the first EditText. The loop stops as soon as one is found, and
        // null comes back when the tree has none.
        EditText found = v instanceof EditText ? (EditText) v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = findEdit(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    private static View studentRow(Activity list, String assignment) {
        return row(list, R.id.list_view_studentsassignments, R.id.txt_assignmentname, assignment);
    }

    private static CheckAssignmentsActivity studentAssignments(String topicName) {
        LessonPlanActivity topic = openTopic(studentTopics(), topicName);
        topic.findViewById(R.id.assignment).performClick();
        return next(CheckAssignmentsActivity.class);
    }

    @Test
    public void studentSeesOwnAssignments() {
        CheckAssignmentsActivity list = studentAssignments("Plants and Photosynthesis");
        // A submitted assignment shows the remarks, both submitted files and the button to add a
        // file.
        View done = studentRow(list, "Worksheet 1");
        assertEquals("Remarks : Good work", text(done, R.id.sremarks));
        assertEquals("File (Click to Download)", text(done, R.id.file1));
        assertEquals("Image (Click to Download)", text(done, R.id.file2));
        assertEquals(View.VISIBLE, done.findViewById(R.id.add_file).getVisibility());
        // An assignment not yet submitted offers the submit button and no file labels.
        View open = studentRow(list, "Draw a leaf");
        assertEquals(View.VISIBLE, open.findViewById(R.id.submit_assign).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.file1).getVisibility());

        // Tapping the assignment itself opens its file through ACTION_VIEW.
        open.findViewById(R.id.view_assignll).performClick();
        assertTrue(viewed().endsWith("draw_leaf.pdf"));
    }

    @Test
    public void studentSubmitsAssignment() throws IOException {
        CheckAssignmentsActivity list = studentAssignments("Light and Shadows");
        studentRow(list, "Shadow log").findViewById(R.id.submit_assign).performClick();
        ManageStudentAssignmentActivity form = next(ManageStudentAssignmentActivity.class);

        pickFile(form, "log.txt", "9am 2m, noon 0.5m");
        waitFor(form::isFinishing);
        assertEquals("Assignment Submitted Successfully", lastToast());
        // LPAssignmentID 3 is the assignment submitted here; the new submission records the
        // student's code and the file content.
        JsonObject sub = server.db().filter("lpsubmissions", r -> r.get("LPAssignmentID").getAsLong() == 3).get(0);
        assertEquals("STD1001", sub.get("SubmittedBy").getAsString());
        assertEquals("9am 2m, noon 0.5m", fetchText(sub.get("SubmittedFilePath").getAsString()));
    }

    @Test
    public void studentAddsFileToSubmission() throws IOException {
        CheckAssignmentsActivity list = studentAssignments("Light and Shadows");
        studentRow(list, "Mirror experiment").findViewById(R.id.add_file).performClick();
        ManageAddSubmissionsActivity form = next(ManageAddSubmissionsActivity.class);

        // Adding a file sets SubmittedFileCount to 2 and stores the file as SubmittedFilePath2.
        pickFile(form, "mirror2.txt", "second page");
        waitFor(form::isFinishing);
        assertEquals("File Added Successfully", lastToast());
        JsonObject sub = server.db().find("lpsubmissions", "LPSubmissionID", 3);
        assertEquals(2, sub.get("SubmittedFileCount").getAsInt());
        assertEquals("second page", fetchText(sub.get("SubmittedFilePath2").getAsString()));
    }

    @Test
    public void studentDeletesFileThenSubmission() {
        CheckAssignmentsActivity list = studentAssignments("Light and Shadows");
        // Removing the second file keeps the submission with a count of 1 and restarts the list.
        // Removing the first file as well deletes the whole submission, and the row offers submit
        // again.
        studentRow(list, "Sundial").findViewById(R.id.file2delete).performClick();
        confirm();
        CheckAssignmentsActivity again = next(CheckAssignmentsActivity.class);
        assertEquals("File Deleted Successfully", lastToast());
        assertEquals(1, server.db().find("lpsubmissions", "LPSubmissionID", 4).get("SubmittedFileCount").getAsInt());

        View sundial = studentRow(again, "Sundial");
        assertEquals(View.GONE, sundial.findViewById(R.id.file2).getVisibility());
        sundial.findViewById(R.id.file1delete).performClick();
        confirm();
        CheckAssignmentsActivity last = next(CheckAssignmentsActivity.class);
        assertNull(server.db().find("lpsubmissions", "LPSubmissionID", 4));
        assertEquals(View.VISIBLE, studentRow(last, "Sundial").findViewById(R.id.submit_assign).getVisibility());
    }

    @Test
    public void teacherRecordsVoiceClipAsMaterial() throws IOException {
        LessonPlanActivity topic = openTopic(teacherTopics(), "Light and Shadows");
        topic.findViewById(R.id.add_materials_btn).performClick();
        ManageMaterialsActivity form = next(ManageMaterialsActivity.class);
        type(form, R.id.edt_material__name, "Spoken summary");
        form.findViewById(R.id.btn_feed_audio).performClick();
        Intent start = shadowOf(form).getNextStartedActivityForResult().intent;

        // The recorder is built with the Intent the form sent, since that Intent carries the
        // output FileName.
        AudioRecorderActivity recorder = Robolectric.buildActivity(AudioRecorderActivity.class, start).setup().get();
        recorder.findViewById(R.id.btn_Record).performClick();
        recorder.findViewById(R.id.btn_Stop).performClick();
        // Robolectric's MediaRecorder records nothing: put the clip where the recorder was told to write it.
        try (FileOutputStream out = new FileOutputStream(start.getStringExtra("FileName"))) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        }
        // Confirming returns IsFilePresent as true, and that result is passed back to the form as
        // if the recorder had returned.
        recorder.findViewById(R.id.btn_Yes).performClick();
        assertTrue(shadowOf(recorder).getResultIntent().getBooleanExtra("IsFilePresent", false));
        shadowOf(form).receiveResult(start, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        next(LessonPlanActivity.class);
        JsonObject saved = server.db().find("lpmaterials", "LPMaterialName", "Spoken summary");
        // The material is saved with type Audio, and its upload holds the bytes written.
        assertEquals("Audio", saved.get("LPMaterialFileType").getAsString());
        assertEquals("#!AMR\n", fetchText(saved.get("LPMaterialFilePath").getAsString()));
    }

    @Test
    public void formChecksRefusalsAndExpiredSession() throws IOException {
        LessonPlanListActivity list = teacherTopics();
        list.findViewById(R.id.btn_add_feed).performClick();
        ManageLessonPlanActivity topicForm = next(ManageLessonPlanActivity.class);
        // Waits for the form to finish loading, so the save click reaches its checks; with no
        // class chosen, the class check fails first.
        waitFor(() -> topicForm.findViewById(R.id.progress_overlay).getVisibility() == View.GONE);
        topicForm.findViewById(R.id.btn_feed_save).performClick();
        assertEquals("Select Class", lastToast());

        LessonPlanActivity topic = openTopic(list, "Light and Shadows");
        topic.findViewById(R.id.add_comments_btn).performClick();
        ManageCommentsActivity commentForm = next(ManageCommentsActivity.class);
        commentForm.findViewById(R.id.btn_comment_save).performClick();
        assertEquals("Enter Comment", lastToast());

        topic = openTopic(list, "Light and Shadows");
        topic.findViewById(R.id.add_materials_btn).performClick();
        ManageMaterialsActivity materialForm = next(ManageMaterialsActivity.class);
        // The name check runs before any picker opens.
        materialForm.findViewById(R.id.btn_feed_file).performClick();
        assertEquals("Enter Material Name", lastToast());
        type(materialForm, R.id.edt_material__name, "Empty");
        // The save refuses an empty file, and no material row is created.
        pickFile(materialForm, "empty.pdf", "");
        waitFor(() -> "Error saving Material.".equals(lastToast()));
        assertNull(server.db().find("lpmaterials", "LPMaterialName", "Empty"));

        // With the stored key replaced, the next list load ends the session: the screen finishes,
        // shows the expiry toast and clears the user id.
        new PrefManager(list).setApiKey("expired");
        // Copying the list's Intent keeps its extras for the new instance.
        LessonPlanListActivity stale = open(new Intent(list.getIntent()));
        waitFor(stale::isFinishing);
        assertEquals("Your login session has expired. Please login again.", lastToast());
        assertNull(new PrefManager(stale).getUserId());
    }
}
