/*
 * Robolectric tests of the report-card workflow. A class teacher picks a session, gets the class
 * list, assigns vernacular subjects, enters scholastic marks, grades co-scholastic areas and fills
 * in attendance and health details. Students, parents and school admins browse and view the
 * computed cards. The helpers build on one another to reach deep screens: `classList` uses
 * `session`, `minaFirstTerm` uses `classList`, and `coScholastic` uses `minaFirstTerm`. Each step
 * clicks a button, takes the started intent and opens it. Most tests finish by reading rows back
 * from `server.db()` tables with `card`, `mark`, `find` or `filter`. Tests that change shared
 * tables restore them in `finally`.
 */
package com.ralritia.sikkimedutech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Report cards: class lists, marks, grades, other details and the computed view. */
public class ReportCardTest extends BackendTest {

    /** Waits until the list holds at least count rows, lays it out and returns its rows. */
    private static List<View> rows(Activity a, int id, int count) {
        // The RecyclerView is looked up again on every poll and must have an adapter holding at
        // least `count` items before the rows are laid out and returned.
        waitFor(() -> {
            RecyclerView rv = a.findViewById(id);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() >= count;
        });
        return laidOutRows(a.findViewById(id));
    }

    /** The search box of the screen's options menu, built as the action bar builds it. */
    private static SearchView search(Activity a, int item) {
        // The menu is built by calling the screen's own `onCreateOptionsMenu`, so setting a query
        // on the returned `SearchView` fires the screen's search listener.
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        return (SearchView) menu.findItem(item).getActionView();
    }

    private static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    /**
     * Clicks a child view inside a row and returns the intent that click started, without
     * launching it.
     */
    private static Intent clickIn(Activity a, View row, int id) {
        row.findViewById(id).performClick();
        return waitForStart(a);
    }

    /** Selects a session in the report card list and opens the screen its button starts. */
    private static <T extends Activity> T session(Activity sessions, String name, int count) {
        // Waits for at least `count` session rows, picks the row whose session name matches, and
        // follows the intent of its select button.
        return open(clickIn(sessions, row(rows(sessions, R.id.rc_getsessionid_list, count), R.id.RC_SessionName, name),
                R.id.Select_Session_btn));
    }

    /** The class teacher's list of the class's students in a session. */
    private static ReportCardByStudentActivity classList(String sessionName) {
        // Uses the class teacher's login, whose report card list shows two sessions.
        return session(openFromDrawer(homeWithSchool("teacher1@example.org", "teach123"), R.id.nav_reportcard), sessionName, 2);
    }

    /**
     * Finds Mina by student code STD1001 and follows her first-term button, which goes straight to
     * the marks screen because her card for that term already exists.
     */
    private static RCFillScholasticAreaActivity minaFirstTerm() {
        ReportCardByStudentActivity list = classList("2025-2026");
        View mina = row(rows(list, R.id.RClist_class_students, 2), R.id.rc_class_studentcode, "STD1001");
        return open(clickIn(list, mina, R.id.firsttermbutton));
    }

    /** Saves the scholastic screen unchanged and opens the co-scholastic screen it leads to. */
    private static RCFillCoScholasticAreaActivity coScholastic() {
        RCFillScholasticAreaActivity marks = minaFirstTerm();
        // Waits for all six subject rows to load before saving, so the save submits the marks
        // already on the screen.
        rows(marks, R.id.RCfill_scholastic, 6);
        return open(click(marks, R.id.RC_fill_scholastic_save));
    }

    private static JsonObject card(String student, long session, String term) {
        // Linear scan for the card matching student code, session id and term; returns null when
        // no card matches.
        for (JsonObject c : server.db().table("reportCards")) {
            if (c.get("StudentCode").getAsString().equals(student) && c.get("AcademicSessionID").getAsLong() == session
                    && c.get("Term").getAsString().equals(term)) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject mark(String rc, long subject) {
        // Returns the first scholastic mark of that card and subject; `get(0)` throws if there is
        // none.
        return server.db().filter("rcScholastic", m -> m.get("ReportCardInfoCode").getAsString().equals(rc)
                && m.get("SchSubjectID").getAsLong() == subject).get(0);
    }

    @Test
    public void classTeacherListsTheStudentsOfASessionAndSearchesThem() {
        ReportCardByStudentActivity list = classList("2025-2026");
        List<View> students = rows(list, R.id.RClist_class_students, 2);
        View mina = row(students, R.id.rc_class_student_name, "Mina Testwood");
        assertEquals("Roll No: 1", text(mina, R.id.rc_class_student_rollno));
        assertEquals("Edit", text(mina, R.id.firsttermbutton));
        View tara = row(students, R.id.rc_class_student_name, "Tara Example");
        assertEquals("Roll No: 2", text(tara, R.id.rc_class_student_rollno));
        assertEquals("Add", text(tara, R.id.secondtermbutton));

        // The upper-case query still matches "Tara Example", so this checks that the search
        // ignores case.
        search(list, R.id.action_rc_student_search).setQuery("TARA", false);
        // The filter runs after the query is set, so the test waits for the adapter to shrink to
        // one row before reading rows.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.RClist_class_students)).getAdapter().getItemCount() == 1);
        students = rows(list, R.id.RClist_class_students, 1);
        assertEquals("STD1003", text(students.get(0), R.id.rc_class_studentcode));
    }

    @Test
    public void teacherAssignsVernacularSubjectsBeforeTheMarks() {
        ReportCardByStudentActivity list = classList("2025-2026");
        View tara = row(rows(list, R.id.RClist_class_students, 2), R.id.rc_class_studentcode, "STD1003");
        AssignVernacularActivity assign = open(clickIn(list, tara, R.id.firsttermbutton));
        View spinner = assign.findViewById(R.id.assignver_multi_select);
        waitFor(() -> spinner.getVisibility() == View.VISIBLE);
        assertEquals("Tara Example", ((TextView) assign.findViewById(R.id.fill_assignver_name)).getText().toString());

        assign.findViewById(R.id.btn_assignver_save).performClick();
        // Saving with no vernacular chosen is rejected with a toast and no screen is started.
        assertEquals("Please select atleast one Vernacular", lastToast());

        spinner.performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Nepali", choices.getAdapter().getItem(1));
        // Picks item 1, Nepali, which the assertion below expects to be stored as subject 106 for
        // session 2.
        choices.performItemClick(null, 1, 1);
        Intent next = click(assign, R.id.btn_assignver_save);

        assertEquals(RCFillScholasticAreaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Add", next.getStringExtra("QueryType"));
        // Session 2 is 2025-2026; the parent test below shows 2024-2025 as session 1.
        assertEquals("2", next.getStringExtra("SessionID"));
        assertEquals(1, server.db().filter("rcOptionals", o -> o.get("StudentCode").getAsString().equals("STD1003")
                && o.get("SessionID").getAsLong() == 2 && o.get("SchSubjectID").getAsLong() == 106).size());
    }

    @Test
    public void aStudentWithoutANameOpensTheirOwnReportCard() {
        JsonObject tara = server.db().find("students", "StudentCode", "STD1003");
        // An empty name is shown as "No Name"; the name is put back in `finally` so other tests
        // still find "Tara Example".
        tara.addProperty("StudentName", "");
        try {
            ReportCardByStudentActivity list = classList("2025-2026");
            View noName = row(rows(list, R.id.RClist_class_students, 2), R.id.rc_class_student_name, "No Name");
            assertEquals("STD1003", clickIn(list, noName, R.id.firsttermbutton).getStringExtra("StudentCode"));
        } finally {
            tara.addProperty("StudentName", "Tara Example");
        }
    }

    @Test
    public void teacherEntersTheMarksOfANewTerm() {
        ReportCardByStudentActivity list = classList("2025-2026");
        View mina = row(rows(list, R.id.RClist_class_students, 2), R.id.rc_class_studentcode, "STD1001");
        // Her optional subject is already assigned, so the vernacular screen hands straight on.
        RCFillScholasticAreaActivity marks = open(waitForStart(open(clickIn(list, mina, R.id.secondtermbutton))));
        // In the second term the first assessment column is headed "FA 3" instead of FA 1.
        assertEquals("FA 3", ((TextView) marks.findViewById(R.id.RC_fill_scholastic_subjects_FA1marks)).getText().toString());
        List<View> subjects = rows(marks, R.id.RCfill_scholastic, 6);
        // Row 0 takes indices 0 to 2 and every other row takes 3 to 5, e.g. row 1 gets FA1 15, FA2
        // 16, SA1 45.
        String[] fields = {"20", "20", "60", "15", "16", "45"};
        for (int i = 0; i < 6; i++) {
            View r = subjects.get(i);
            type(r, R.id.RC_fill_scholastic_FA1marks, fields[i == 0 ? 0 : 3]);
            type(r, R.id.RC_fill_scholastic_subjects_FA2marks, fields[i == 0 ? 1 : 4]);
            type(r, R.id.RC_fill_scholastic_subjects_SA1marks, fields[i == 0 ? 2 : 5]);
        }
        View hindi = row(subjects, R.id.RC_fill_scholastic_subjects, "Hindi");
        type(hindi, R.id.RC_fill_scholastic_FA1marks, "21");
        marks.findViewById(R.id.RC_fill_scholastic_save).performClick();
        assertEquals("MARKS SCORED cannot be greater than FULL MARKS !", lastToast());

        type(hindi, R.id.RC_fill_scholastic_FA1marks, "19");
        Intent next = click(marks, R.id.RC_fill_scholastic_save);

        assertEquals("Student Marks successfully added !", lastToast());
        JsonObject card = card("STD1001", 2, "Second");
        assertEquals(card.get("ReportCardInfoCode").getAsString(), next.getStringExtra("RCCode"));
        assertEquals(RCFillCoScholasticAreaActivity.class.getName(), next.getComponent().getClassName());
        // The card records the term's SA1 full marks, 60, which is the top value entered in row 0.
        assertEquals(60, card.get("SA1FullMarks").getAsInt());
        assertEquals(19, mark(next.getStringExtra("RCCode"), 105).get("FA1Marks").getAsInt());
        assertEquals(45, mark(next.getStringExtra("RCCode"), 102).get("SA1Marks").getAsInt());
    }

    @Test
    public void teacherEditsTheMarksOfATerm() {
        RCFillScholasticAreaActivity marks = minaFirstTerm();
        View english = row(rows(marks, R.id.RCfill_scholastic, 6), R.id.RC_fill_scholastic_subjects, "English");
        // The stored mark comes back formatted as a decimal.
        assertEquals("50.0", text(english, R.id.RC_fill_scholastic_subjects_SA1marks));

        type(english, R.id.RC_fill_scholastic_subjects_SA1marks, "55");
        Intent next = click(marks, R.id.RC_fill_scholastic_save);

        // Editing keeps Mina's existing first-term card RC1005 instead of creating a new one, and
        // English is subject 101.
        assertEquals("RC1005", next.getStringExtra("RCCode"));
        assertEquals(55, mark("RC1005", 101).get("SA1Marks").getAsInt());
    }

    @Test
    public void teacherGradesTheCoScholasticAreas() {
        RCFillCoScholasticAreaActivity grades = coScholastic();
        List<View> areas = rows(grades, R.id.RCfill_coscholastic, 6);
        View art = row(areas, R.id.RC_fill_co_scholastic_Area, "Art Education");
        // The area's saved remark is loaded into the form before anything is typed.
        assertEquals("Good sketches", text(art, R.id.RC_fill_co_scholastic_Remarks));
        View teachers = row(areas, R.id.RC_fill_co_scholastic_Area, "Towards Teachers");
        for (View area : areas) {
            type(area, R.id.RC_fill_co_scholastic_Grade, "A");
        }
        // Only A to E are accepted as grades, so F on one area blocks the whole save.
        type(teachers, R.id.RC_fill_co_scholastic_Grade, "F");
        grades.findViewById(R.id.RC_fill_coscholastic_save).performClick();
        assertEquals("ALLOWED CHARACTERS FOR GRADE - A,B,C,D,E", lastToast());

        type(teachers, R.id.RC_fill_co_scholastic_Grade, "B");
        type(teachers, R.id.RC_fill_co_scholastic_Remarks, "Polite");
        Intent next = click(grades, R.id.RC_fill_coscholastic_save);

        assertEquals(RCFillOtherDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The grade is read back by card RC1005 and area id 6, the "Towards Teachers" row edited
        // above.
        JsonObject saved = server.db().filter("rcCoScholastic", g -> g.get("ReportCardInfoCode").getAsString().equals("RC1005")
                && g.get("CoScholasticID").getAsLong() == 6).get(0);
        assertEquals("B", saved.get("Grade").getAsString());
        assertEquals("Polite", saved.get("Remarks").getAsString());
    }

    @Test
    public void teacherEntersAttendanceHealthAndRemarks() {
        RCFillCoScholasticAreaActivity grades = coScholastic();
        for (View area : rows(grades, R.id.RCfill_coscholastic, 6)) {
            type(area, R.id.RC_fill_co_scholastic_Grade, "A");
        }
        RCFillOtherDetailsActivity other = open(click(grades, R.id.RC_fill_coscholastic_save));
        // Waits for the saved details code OD1005 to load, which shows the screen is editing
        // Mina's existing details.
        waitFor(() -> text(other.getWindow().getDecorView(), R.id.RC_otherdetails_code).equals("OD1005"));
        assertEquals("112", text(other.getWindow().getDecorView(), R.id.RC_otherdetails_working_days));

        ((EditText) other.findViewById(R.id.RC_otherdetails_total_attendance)).setText("120");
        other.findViewById(R.id.RC_fill_otherdetails_save).performClick();
        // 120 is above the 112 working days shown, so the save is refused; 108 is then accepted.
        assertEquals("STUDENT ATTENDANCE CANNOT BE MORE THAN TOTAL WORKING DAYS", lastToast());

        ((EditText) other.findViewById(R.id.RC_otherdetails_total_attendance)).setText("108");
        ((EditText) other.findViewById(R.id.RC_otherdetails_student_height)).setText("137 cm");
        Intent next = click(other, R.id.RC_fill_otherdetails_save);

        assertEquals("Details successfully added !", lastToast());
        assertEquals(ReportCardByStudentActivity.class.getName(), next.getComponent().getClassName());
        // After saving, the flow goes back to the class list for the same session, id 2.
        assertEquals("2", next.getStringExtra("SessionID"));
        JsonObject saved = server.db().find("rcOtherDetails", "ReportCardInfoCode", "RC1005");
        assertEquals(108, saved.get("StdAttendance").getAsInt());
        assertEquals("137 cm", saved.get("Height").getAsString());
    }

    @Test
    public void studentListsReportCardsBySessionAndViewsTheComputedCard() {
        ReportCardGetSessionID sessions = openFromDrawer(homeWithSchool("STD1001", "stud123"), R.id.nav_reportcard);
        List<View> list = rows(sessions, R.id.rc_getsessionid_list, 2);
        assertEquals("2025-2026", text(list.get(0), R.id.RC_SessionName));
        ViewReportcardActivity card = session(sessions, "2024-2025", 2);
        View page = card.getWindow().getDecorView();
        waitFor(() -> text(page, R.id.RC_basic_sessionname).equals("Session: 2024-2025"));
        waitFor(() -> text(page, R.id.RC_basic_studentname).equals("Mina Testwood"));
        assertEquals("Asha Sample", text(page, R.id.RC_basic_classteacher));
        assertEquals("95", text(page, R.id.term1stdattendance));
        // This text is what the card shows for the student's rank line of this session.
        assertEquals("NEEDS IMPROVEMENT", text(page, R.id.rank));

        // Each press of the right arrow moves the card to its next section: first scholastic, then
        // co-scholastic.
        card.findViewById(R.id.RC_right).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.RC_scholastic).getVisibility());
        // The overall total column heading includes the maximum total in brackets.
        assertEquals("TOTAL\n[200]", text(page, R.id.title_overall_total));
        View maths = row(rows(card, R.id.scholastic_overall, 5), R.id.scolastic_list_item_subject, "Mathematics");
        assertEquals("26.0", text(maths, R.id.scolastic_list_item_term1));
        assertEquals("56.0", text(maths, R.id.scolastic_list_item_overall));
        View grade = row(rows(card, R.id.scholastic_grade, 5), R.id.scolastic_list_item_subject, "English");
        assertEquals("55.5", text(grade, R.id.scolastic_list_item_term1));
        assertEquals("C1", text(grade, R.id.scolastic_list_item_term2));

        card.findViewById(R.id.RC_right).performClick();
        View work = rows(card, R.id.co_scholastic_Subject, 1).get(0);
        assertEquals("Work Education", text(work, R.id.scolastic_list_item_subject));
        assertEquals("C", text(work, R.id.scolastic_list_item_term2));
    }

    @Test
    public void parentListsTheChildsReportCardsBySession() {
        ReportCardGetSessionID sessions = openFromDrawer(homeWithSchool("parent1@example.org", "parent123"), R.id.nav_reportcard);
        List<View> list = rows(sessions, R.id.rc_getsessionid_list, 2);
        assertEquals("2024-2025", text(list.get(1), R.id.RC_SessionName));
        // The parent's list holds the child's cards, so the intent carries the child's code
        // STD1001 and session id "1".
        Intent view = clickIn(sessions, list.get(1), R.id.Select_Session_btn);
        assertEquals("STD1001", view.getStringExtra("StudentCode"));
        assertEquals("1", view.getStringExtra("SessionID"));
    }

    @Test
    public void schoolAdminBrowsesAClassAndOpensAStudentsReportCard() {
        ViewReportCardAllActivity all = openFromDrawer(homeWithSchool("admin1@example.org", "admin123"), R.id.nav_viewall_rc);
        List<View> students = rows(all, R.id.RClist_class_students, 3);
        // The admin sees all three students and opens STD1002's session list, which holds a single
        // session.
        RcAllSessionIDActivity sessions = open(clickIn(all, row(students, R.id.studentcode, "STD1002"), R.id.list_item));
        ViewReportcardActivity card = session(sessions, "2024-2025", 1);
        View page = card.getWindow().getDecorView();
        // The rank line is filled after the card loads, so the test waits for it before reading
        // the other fields.
        waitFor(() -> text(page, R.id.rank).startsWith("Promoted"));
        assertEquals("Promoted  Rank : 1", text(page, R.id.rank));
        assertEquals("Arun Testwood", text(page, R.id.RC_basic_studentname));
        View maths = row(rows(card, R.id.scholastic_grade, 5), R.id.scolastic_list_item_subject, "Mathematics");
        assertEquals("94", text(maths, R.id.scolastic_list_item_term1));
        assertEquals("A1", text(maths, R.id.scolastic_list_item_term2));
    }

    @Test
    public void missingCardsUnselectedAreasAndAnExpiredLoginAreHandled() {
        ReportCardByStudentActivity list = classList("2025-2026");
        View tara = row(rows(list, R.id.RClist_class_students, 2), R.id.rc_class_studentcode, "STD1003");
        // Tara has no card for the term, so the viewing screen shows a toast and finishes itself.
        ViewReportcardActivity none = open(clickIn(list, tara, R.id.llviewrcicon));
        waitFor(none::isFinishing);
        assertEquals("Marks and details not entered !", lastToast());

        // The school admin has selected no co-scholastic area: the marks screen goes back to the list.
        for (JsonObject a : server.db().table("coScholasticAreas")) {
            // Each area's selection is saved in a temporary `WasSelected` field so `finally` can
            // put it back.
            a.addProperty("WasSelected", a.get("IsSelected").getAsBoolean());
            a.addProperty("IsSelected", false);
        }
        try {
            RCFillScholasticAreaActivity marks = minaFirstTerm();
            // With no area selected, the marks screen starts the class list again straight away
            // instead of showing the form.
            Intent back = waitForStart(marks);
            assertEquals("Co-Scholastic Area not selected by School Admin !", lastToast());
            // Opening the returned list and waiting for its rows confirms the way back works.
            rows(open(back), R.id.RClist_class_students, 2);
        } finally {
            for (JsonObject a : server.db().table("coScholasticAreas")) {
                // `remove` returns the saved value, so one call restores `IsSelected` and drops
                // the temporary field.
                a.add("IsSelected", a.remove("WasSelected"));
            }
        }

        ViewReportCardAllActivity all = openFromDrawer(homeWithSchool("teacher1@example.org", "teach123"), R.id.nav_viewall_rc);
        waitFor(() -> ((RecyclerView) all.findViewById(R.id.RClist_class_students)).getAdapter() != null);
        // Only the locally stored key is changed, so the next request this screen sends is
        // rejected by the server.
        new PrefManager(all).setApiKey("expired");
        // Typing a search query triggers that request, which ends in the login redirect and a
        // cleared user id.
        search(all, R.id.comm_search).setQuery("arun", false);
        Intent login = waitForStart(all);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Your Login Session Has Expired. Login Again", lastToast());
        assertNull(new PrefManager(all).getUserId());
    }
}
