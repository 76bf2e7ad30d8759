/*
 * Robolectric tests of the department search screens and the portfolios they lead to, run against
 * the stub server, plus the class-teacher and parent routes into a student portfolio. The `row`
 * helpers wait for a RecyclerView to reach an item count and then return a bound row. The `page`
 * helper waits for a ViewPager's tab count and lays the pager out until the requested fragment has
 * a view. Many expected counts are computed from `server.db()` instead of fixed numbers. Tests
 * that change shared tables undo the change in `finally`.
 */
package com.ralritia.sikkimedutech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import stubserver.Db;

/** Department search and portfolios, class students and the student portfolio (issue 11). */
public class DeptPortfolioTest extends BackendTest {

    /** Waits for the RecyclerView to show count rows (-1: any) and returns row i, bound as the list binds it. */
    private static View row(Activity a, int listId, int count, int i) {
        return row(a.getWindow().getDecorView(), listId, count, i);
    }

    /**
     * Taking a root view lets callers search inside one pager page instead of the whole window.
     */
    private static View row(View root, int listId, int count, int i) {
        RecyclerView rv = root.findViewById(listId);
        // A count below zero only needs row `i` to exist. Otherwise the count must match exactly,
        // so a partly loaded or stale list is not accepted: with count 1 and i 0, a list of three
        // does not pass.
        waitFor(() -> rv.getAdapter() != null && (count < 0 ? rv.getAdapter().getItemCount() > i
                : rv.getAdapter().getItemCount() == count));
        return boundRow(rv, i);
    }

    /** Waits for the pager to hold pages tabs and returns the view of page i. */
    private static View page(Activity a, int pagerId, int pages, int i) {
        ViewPager vp = a.findViewById(pagerId);
        waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == pages);
        // Selects the page so the pager creates its fragment.
        vp.setCurrentItem(i);
        FragmentPagerAdapter ad = (FragmentPagerAdapter) vp.getAdapter();
        waitFor(() -> {
            // Measures and lays out the pager at a fixed 1080 by 1920 on each poll. The fragment
            // for page `i` gets its view only during a layout pass.
            vp.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            vp.layout(0, 0, 1080, 1920);
            return ad.getItem(i).getView() != null;
        });
        return ad.getItem(i).getView();
    }

    private static DrawerActivity deptHome() {
        return open(login("super@example.org", "super123"));
    }

    @Test
    public void homeSchoolSearchOpensSchoolPortfolioAndItsFilteredLists() {
        DrawerActivity home = deptHome();
        ((EditText) home.findViewById(R.id.deptsearchbox)).setText("maple");
        RadioGroup group = home.findViewById(R.id.deptradiogroup);
        // Clicks the radio button labelled SCHOOL, which sets the search type to schools.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).getText().equals("SCHOOL")) {
                group.getChildAt(i).performClick();
            }
        }
        // The query and type set above are used when the search button starts the result list.
        Activity list = open(click(home, R.id.deptsearchbutton));
        View school = row(list, R.id.deptsearchlist, 1, 0);
        assertEquals("Maple Grove Senior Secondary School", text(school, R.id.schoolname));
        assertEquals("North Hills", text(school, R.id.schooldistrict));

        school.findViewById(R.id.list_item).performClick();
        Activity portfolio = open(waitForStart(list));
        // Teachers, one Students tab per session (current first), Contact Info.
        View teachers = page(portfolio, R.id.viewpager_school, 4, 0);
        assertEquals("Maple Grove Senior Secondary School", text(portfolio, R.id.txt_school_name));
        assertEquals("Estd 1985", text(portfolio, R.id.txt_school_estd));
        // Expected teacher counts come from the seed data for the school. Gender is compared
        // ignoring case, as the screen's counts must be.
        List<JsonObject> staff = server.db().filter("teachers", t -> Db.lng(t, "SchoolID") == 1);
        assertEquals(String.valueOf(staff.stream().filter(t -> "Male".equalsIgnoreCase(Db.str(t, "Gender"))).count()),
                text(teachers, R.id.txt_tch_malecount));
        assertEquals(String.valueOf(staff.stream().filter(t -> "Female".equalsIgnoreCase(Db.str(t, "Gender"))).count()),
                text(teachers, R.id.txt_tch_femalecount));
        assertEquals(String.valueOf(staff.size()), text(teachers, R.id.txt_tch_totalcount));
        ViewPager vp = portfolio.findViewById(R.id.viewpager_school);
        assertEquals("Students 2025-2026", vp.getAdapter().getPageTitle(1));
        assertEquals("Students 2024-2025", vp.getAdapter().getPageTitle(2));
        assertEquals("0100000001", text(page(portfolio, R.id.viewpager_school, 4, 3), R.id.txt_school_contact));

        // The first session's students tab lists classes; row 0 must be the first class.
        View class6 = row(page(portfolio, R.id.viewpager_school, 4, 1), R.id.schoolstudentslist, -1, 0);
        assertEquals("Class 6", text(class6, R.id.classname));
        class6.findViewById(R.id.femalecount).performClick();
        Activity girls = open(waitForStart(portfolio));
        // The girls of Class 6 this session, as many as the cell counted.
        int shown = Integer.parseInt(text(class6, R.id.femalecount));
        assertEquals("Mina Testwood", text(row(girls, R.id.deptsearchlist, shown, 0), R.id.studentname));
        assertEquals("Tara Example", text(row(girls, R.id.deptsearchlist, shown, 1), R.id.studentname));

        // The male label on the teachers tab opens that school's male teachers.
        teachers.findViewById(R.id.txt_tch_male).performClick();
        Activity male = open(waitForStart(portfolio));
        assertEquals("Rohan Example", text(row(male, R.id.deptsearchlist, -1, 0), R.id.teachername));
    }

    @Test
    public void teacherSearchOpensTeacherPortfolio() {
        DrawerActivity home = open(login("dept@example.org", "dept123"));
        Activity list = openFromDrawer(home, R.id.nav_deptteacher);
        // Waits for the initial list so the search filters loaded data rather than racing it.
        row(list, R.id.deptsearchlist, -1, 0);
        // An all-capitals query must still match, so the search ignores case.
        typeSearch(list, "ASHA");
        View teacher = row(list, R.id.deptsearchlist, 1, 0);
        assertEquals("TCH1001", text(teacher, R.id.teachercode));

        teacher.findViewById(R.id.list_item).performClick();
        Activity portfolio = open(waitForStart(list));
        View activities = page(portfolio, R.id.viewpager_teacher, 2, 0);
        assertEquals("Asha Sample", text(portfolio, R.id.txt_teacher_name));
        assertEquals("Graduate Teacher", text(portfolio, R.id.txt_tch_designation));
        assertEquals("Maple Grove Senior Secondary School", text(portfolio, R.id.txt_tch_school));
        // The feed and video counts are whatever the seed tables hold for this teacher code.
        assertEquals(String.valueOf(server.db().filter("dailyfeeds",
                f -> "TCH1001".equals(Db.str(f, "PostedBy"))).size()), text(activities, R.id.txt_tch_feedcount));
        assertEquals(String.valueOf(server.db().filter("tutorialVideos",
                v -> "TCH1001".equals(Db.str(v, "PostedBy"))).size()), text(activities, R.id.txt_tch_videocount));
        View info = page(portfolio, R.id.viewpager_teacher, 2, 1);
        assertEquals("GPF1001", text(info, R.id.txt_tch_employeecode));
        assertEquals("01 Jun 2015", text(info, R.id.txt_tch_dateofjoining));

        // Clearing and closing the search brings back the unfiltered teachers.
        SearchView sv = typeSearch(list, "");
        RecyclerView rv = list.findViewById(R.id.deptsearchlist);
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        RecyclerView.Adapter filtered = rv.getAdapter();
        sv.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        // Closing the search swaps in a new adapter, so the wait compares adapter identity rather
        // than item counts.
        waitFor(() -> rv.getAdapter() != filtered);
        assertTrue(rv.getAdapter() instanceof DeptTeacherListAdapter);
    }

    @Test
    public void studentSearchOpensStudentPortfolioAndReportCards() {
        DrawerActivity home = deptHome();
        Activity list = openFromDrawer(home, R.id.nav_deptstudent);
        row(list, R.id.deptsearchlist, -1, 0);
        typeSearch(list, "testwood");
        // Two students share the surname, so the list must settle at exactly two before row 0 is
        // read.
        View student = row(list, R.id.deptsearchlist, 2, 0);
        assertEquals("Mina Testwood", text(student, R.id.studentname));
        assertEquals("Class 6", text(student, R.id.classname));

        student.findViewById(R.id.list_item).performClick();
        Activity portfolio = open(waitForStart(list));
        View timeline = page(portfolio, R.id.viewpager_student, 3, 0);
        assertEquals("STD1001", text(portfolio, R.id.txt_student_id));
        ListView entries = timeline.findViewById(R.id.list_timeline);
        assertEquals("First prize in the inter-school quiz",
                text(entries.getAdapter().getView(0, null, entries), R.id.txt_timeline_title));
        // Row 2 of the timeline is a class entry, after the entries above it.
        assertEquals("Class 6", text(entries.getAdapter().getView(2, null, entries), R.id.txt_timeline_title));
        View info = page(portfolio, R.id.viewpager_student, 3, 1);
        assertEquals("14 May 2013", text(info, R.id.txt_std_dob));
        assertEquals("No", text(info, R.id.txt_std_cwsn));
        assertEquals("Devi Testwood", text(page(portfolio, R.id.viewpager_student, 3, 2), R.id.txt_guardian_name));

        // The sessions with report cards of this student, newest first.
        Activity cards = open(click(portfolio, R.id.view_rc_btn));
        // The sessions list must put the newest session first.
        assertEquals("2025-2026", text(row(cards, R.id.rc_getsessionid_list, -1, 0), R.id.RC_SessionName));
    }

    @Test
    public void classTeacherListsClassStudentsAndOpensAPortfolio() {
        DrawerActivity home = open(login("teacher1@example.org", "teach123"));
        // Home stores the class teacher's class id after login; the portfolio list reads it, so
        // the test waits for it.
        waitFor(() -> new PrefManager(home).getCtClassId() == 11);
        Activity list = openFromDrawer(home, R.id.nav_portfolio);
        View first = row(list, R.id.list_class_students, -1, 0);
        assertEquals("Mina Testwood", text(first, R.id.class_student_name));
        View second = row(list, R.id.list_class_students, -1, 1);
        assertEquals("Roll No: 2", text(second, R.id.class_student_rollno));

        second.findViewById(R.id.llportfolio).performClick();
        Activity portfolio = open(waitForStart(list));
        waitFor(() -> text(portfolio, R.id.txt_student_name).equals("Tara Example"));
        // Reached from the class list, the portfolio hides the report-card button that the
        // department route shows.
        assertEquals(View.GONE, portfolio.findViewById(R.id.view_rc_btn).getVisibility());
        assertEquals("Rohan Example", text(page(portfolio, R.id.viewpager_student, 3, 2), R.id.txt_guardian_name));
    }

    @Test
    public void parentViewsChildPortfolio() {
        DrawerActivity home = open(login("parent1@example.org", "parent123"));
        // The parent's child code is stored after login, and the drawer's portfolio entry uses it.
        waitFor(() -> "STD1001".equals(new PrefManager(home).getStudentCode()));
        Activity portfolio = openFromDrawer(home, R.id.nav_portfolio);
        View timeline = page(portfolio, R.id.viewpager_student, 3, 0);
        assertEquals("Mina Testwood", text(portfolio, R.id.txt_student_name));
        assertEquals("Maple Grove Senior Secondary School", text(portfolio, R.id.txt_student_school));
        ListView entries = timeline.findViewById(R.id.list_timeline);
        assertEquals("Session 2025-2026", text(entries.getAdapter().getView(0, null, entries), R.id.txt_timeline_session));
    }

    @Test
    public void searchedSchoolsScrolledToTheEndShowEachMatchOnce() {
        List<JsonObject> schools = server.db().table("schools");
        // Adds 23 copies of the first school, with IDs 901 to 923 and numbered names, so the
        // matches span more than one page.
        for (int i = 1; i <= 23; i++) {
            JsonObject school = schools.get(0).deepCopy();
            school.addProperty("SchoolID", 900 + i);
            school.addProperty("SchoolName", "Cedar Hill School " + i);
            server.db().insert("schools", school);
        }
        try {
            Activity list = openFromDrawer(deptHome(), R.id.nav_deptschool);
            row(list, R.id.deptsearchlist, -1, 0);
            // Typing one key at a time fires a search per keystroke, so overlapping responses can
            // arrive.
            typeKeyByKey(list, "cedar");
            List<String> names = texts(scrolledToEnd(list.findViewById(R.id.deptsearchlist)), R.id.schoolname);
            assertEquals(23, names.size());
            // Exactly 23 rows, all distinct: no stale or repeated pages may be merged into the
            // result.
            assertEquals(23, new HashSet<>(names).size());
        } finally {
            // Removes the added schools through the live table list, even if the test fails.
            schools.removeIf(s -> Db.lng(s, "SchoolID") > 900);
        }
    }

    @Test
    public void searchWithoutTypeEmptyResultAndExpiredSession() {
        DrawerActivity home = deptHome();
        // Searching without choosing student, teacher or school is refused with a toast.
        home.findViewById(R.id.deptsearchbutton).performClick();
        assertEquals("Please select student,teacher or school !", lastToast());

        Activity list = openFromDrawer(home, R.id.nav_deptschool);
        row(list, R.id.deptsearchlist, -1, 0);
        typeSearch(list, "no such school");
        // No match shows the empty view and hides the list.
        waitFor(() -> list.findViewById(R.id.dept_empty_searchlist).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.deptsearchlist).getVisibility());

        // Sets a key the server rejects in local preferences, so the next search fails as
        // unauthorised.
        new PrefManager(home).setApiKey("expired");
        typeSearch(list, "maple");
        Intent login = waitForStart(list);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // This screen uses its own wording for the expiry toast, different from the daily-feed
        // screen's.
        assertEquals("Your Login Session Has Expired. Login Again", lastToast());
        assertTrue(list.isFinishing());
    }
}
