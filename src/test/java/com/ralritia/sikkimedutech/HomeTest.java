/*
 * Drives the app's login, session and home screens under Robolectric and checks what they show
 * against the backend tables read through server.db(). Most tests log in, open the activity the
 * login starts, and wait for its progress overlay to clear before laying it out and reading views.
 * The helpers home() and loaded() wrap that sequence so later reads see loaded, laid-out rows. The
 * session kept in PrefManager links the steps: it decides where a fresh login screen forwards, and
 * the loop in the first test logs out before each next user. started() turns an explicit Intent
 * into its target class, so routing can be asserted before the screen is opened.
 */
package com.ralritia.sikkimedutech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.ralritia.sikkimedutech.dataModels.ClassRoutineModels.NoticeAppView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.LatestEventsAppView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopSchoolsAppView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopStudentsAppView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopTeachersAppView;
import com.ralritia.sikkimedutech.helpers.CustomViewPager;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Db;

/** Log in, stored session, role choice, and the home dashboards. */
public class HomeTest extends BackendTest {

    /**
     * Expected header of the four school homes: school name and district joined by " , ". The
     * comparison is exact, so the spaces around the comma count.
     */
    private static final String SCHOOL1 = "Maple Grove Senior Secondary School , North Hills";

    /** Logs in, opens the home the login starts and waits until it has loaded. */
    private static <T extends Activity> T home(String user, String password) {
        // T is inferred from the variable that receives the result, so callers get HomeActivity,
        // SchAdmHomeActivity or DeptHomeActivity without a cast.
        return loaded(open(login(user, password)));
    }

    private static <T extends Activity> T loaded(T home) {
        // Reading views while the overlay is up would see empty lists and headers. layout() then
        // gives the RecyclerViews children, which rows() needs because it reads getChildAt.
        waitFor(() -> home.findViewById(R.id.progress_overlay).getVisibility() == View.GONE);
        layout(home);
        return home;
    }

    private static void logout(Activity home) {
        // Picks the logout menu item and waits until the home starts its next activity, so the
        // following login in a loop is not forwarded by the previous user's stored session.
        shadowOf(home).clickMenuItem(R.id.logout);
        waitForStart(home);
    }

    /**
     * Reads one text view from each child the RecyclerView has laid out, in screen order, so rows
     * scrolled out of view are missing. A list with two laid-out rows yields two strings even if
     * its adapter holds more.
     */
    private static List<String> rows(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(text(rv.getChildAt(i), id));
        }
        return out;
    }

    /**
     * The user's name as shown in the first header view of the navigation drawer.
     */
    private static String drawerName(Activity a) {
        return text(((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0), R.id.txt_user_name);
    }

    private static String today(String pattern) {
        // Locale.US keeps "EEE" to English abbreviations such as "Sun", which the routine test
        // compares against and uses as a column key in the routine rows. It also keeps
        // "yyyy-MM-dd" in the digit form the LastActive field starts with.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static Class<?> started(Intent intent) {
        // Resolves the class an explicit Intent targets. A ClassNotFoundException becomes an
        // AssertionError so callers need no throws clause, and an Intent without a component
        // throws a NullPointerException here.
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachRoleLogsInAndSeesItsHomeWithNameAndSchool() {
        // Row i of users holds login, password and expected drawer name, and pairs with homes[i]:
        // the three school roles land on HomeActivity and the school admin on SchAdmHomeActivity.
        String[][] users = {{"teacher1@example.org", "teach123", "Asha Sample"}, {"STD1001", "stud123", "Mina Testwood"},
                {"parent1@example.org", "parent123", "Devi Testwood"}, {"admin1@example.org", "admin123", "Kunal Placeholder"}};
        Class<?>[] homes = {HomeActivity.class, HomeActivity.class, HomeActivity.class, SchAdmHomeActivity.class};
        for (int i = 0; i < users.length; i++) {
            Intent intent = login(users[i][0], users[i][1]);
            // Routing is checked on the Intent alone, before the activity is built.
            assertEquals(homes[i], started(intent));
            Activity home = loaded(open(intent));
            assertEquals(users[i][2], drawerName(home));
            // The school's name and district from the backend, and its logo (a placeholder when none).
            assertEquals(SCHOOL1, text(home, R.id.SchoolNameandAddress));
            assertEquals(View.VISIBLE, home.findViewById(R.id.School_Logo).getVisibility());
            logout(home);
        }
        // The department user is checked outside the loop because its home shows a per-district
        // school count list instead of the school header.
        Intent intent = login("super@example.org", "super123");
        assertEquals(DeptHomeActivity.class, started(intent));
        DeptHomeActivity dept = loaded(open(intent));
        assertEquals("Sonam Fictional", drawerName(dept));
        assertTrue(rows(dept.findViewById(R.id.schoolcountlist), R.id.schoolcountdistrictname).contains("North Hills"));
        // Each home registered the device of its user with the backend.
        assertNotNull(server.db().find("users", "userName", "super@example.org").get("DeviceID"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordStayOnLogin() {
        // Clicks login three times with progressively filled fields; the first two messages come
        // from checks on the screen itself and are read at once.
        LoginActivity login = loginScreen();
        EditText email = login.findViewById(R.id.edit_email);
        EditText password = login.findViewById(R.id.edit_password);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter UserName and Password to Login", lastToast());
        email.setText("teacher1@example.org");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter your password", lastToast());
        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // Only the wrong password needs the backend, so its message is polled rather than read
        // right away.
        waitFor(() -> "The user name or password is incorrect.".equals(lastToast()));
        // A failed login must leave neither a started activity nor a stored user id.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new PrefManager(login).getUserId());
    }

    @Test
    public void storedSessionOpensTheHomeStraightAway() {
        // home() leaves this user's session stored, so a new login screen forwards to
        // SchAdmHomeActivity and finishes itself without any input.
        home("admin1@example.org", "admin123");
        LoginActivity relaunch = loginScreen();
        assertEquals(SchAdmHomeActivity.class, started(shadowOf(relaunch).getNextStartedActivity()));
        assertTrue(relaunch.isFinishing());
    }

    @Test
    public void teacherAndParentChoosesARoleAndReachesItsHome() {
        // A user holding both teacher and parent roles is first sent to HomeActivity, which hands
        // over to RoleSelectActivity and finishes before any role is picked.
        HomeActivity first = open(login("teacher2@example.org", "both123"));
        Intent choose = waitForStart(first);
        assertEquals(RoleSelectActivity.class, started(choose));
        assertTrue(first.isFinishing());
        // Relaunched before choosing: the stored session still leads to the role choice.
        LoginActivity relaunch = loginScreen();
        // The forward goes to HomeActivity, the screen that leads on to the role choice.
        assertEquals(HomeActivity.class, started(shadowOf(relaunch).getNextStartedActivity()));

        RoleSelectActivity select = open(choose);
        // Only the buttons for roles the user holds are visible: teacher shown, student hidden.
        assertEquals(View.VISIBLE, select.findViewById(R.id.btn_role_teacher).getVisibility());
        assertEquals(View.GONE, select.findViewById(R.id.btn_role_student).getVisibility());
        // Choosing parent stores the role in PrefManager, shows it in the drawer header and loads
        // the parent's child list.
        HomeActivity home = loaded(open(click(select, R.id.btn_role_parent)));
        assertEquals("Parent", new PrefManager(home).getRole());
        assertEquals("Parent", text(((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0), R.id.txt_role_name));
        assertEquals(List.of("Tara Example"), rows(home.findViewById(R.id.listview_children), R.id.list_item_home_parent_name));
    }

    @Test
    public void activeTeachersAndStudentsTodayAndInAllWithSearch() {
        // Kiran's home registers the device with the backend, which counts Kiran as active today.
        HomeActivity kiran = home("STD1004", "stud456");
        // The LastActive update is polled because it follows the home's device registration.
        // Db.str can give null before it is set, and String.valueOf turns that into "null", so
        // startsWith returns false instead of throwing.
        waitFor(() -> String.valueOf(Db.str(server.db().find("users", "userName", "STD1004"), "LastActive"))
                .startsWith(today("yyyy-MM-dd")));
        logout(kiran);

        SchAdmHomeActivity admin = home("admin1@example.org", "admin123");
        // At least one rather than exactly one, since this student is the only one the test knows
        // to be active today.
        assertTrue(Integer.parseInt(text(admin, R.id.std_active_today_count)) >= 1);
        // Clicking the count opens HomeActiveStudentsListActivity for that group; its list is
        // polled visible before layout.
        HomeActiveStudentsListActivity today = open(click(admin, R.id.std_active_today_count));
        waitFor(() -> today.findViewById(R.id.activesearchlist).getVisibility() == View.VISIBLE);
        layout(today);
        assertTrue(rows(today.findViewById(R.id.activesearchlist), R.id.studentname).contains("Kiran Homefield"));

        // The same list activity serves teachers when opened from the total teacher count.
        HomeActiveStudentsListActivity teachers = open(click(admin, R.id.tch_active_total_count));
        waitFor(() -> teachers.findViewById(R.id.activesearchlist).getVisibility() == View.VISIBLE);
        layout(teachers);
        List<String> all = rows(teachers.findViewById(R.id.activesearchlist), R.id.studentname);
        assertTrue(all.containsAll(List.of("Asha Sample", "Rohan Example")));
        // The total on the admin home must equal the number of rows, which holds only while every
        // teacher row fits in the laid-out list.
        assertEquals(String.valueOf(all.size()), text(admin, R.id.tch_active_total_count));

        SearchView search = searchView(teachers.getWindow().getDecorView());
        // Submit is false, so the filter applies as the query text changes; "ash" must leave a
        // single teacher.
        search.setQuery("ash", false);
        // Polling the adapter's item count, rather than rows(), avoids reading children laid out
        // for the unfiltered list; layout() then rebuilds them.
        waitFor(() -> ((RecyclerView) teachers.findViewById(R.id.activesearchlist)).getAdapter().getItemCount() == 1);
        layout(teachers);
        assertEquals(List.of("Asha Sample"), rows(teachers.findViewById(R.id.activesearchlist), R.id.studentname));
        search.setQuery("nobody", false);
        // A query matching nobody must show the separate empty view.
        waitFor(() -> teachers.findViewById(R.id.active_empty_searchlist).getVisibility() == View.VISIBLE);
    }

    @Test
    public void leaderboardsOfTeachersSchoolsAndStudents() {
        HomeActivity home = home("teacher1@example.org", "teach123");
        // The ranked lists are read from the public fields of each pager's adapter, so order and
        // size can be checked without paging through the pager.
        List<TopTeachersAppView> teachers = ((HomeActivity.SwipeTopTeachersAdapter)
                ((CustomViewPager) home.findViewById(R.id.topteacher_viewpager)).getAdapter()).topteachersl;
        List<TopSchoolsAppView> schools = ((HomeActivity.SwipeTopSchoolsAdapter)
                ((CustomViewPager) home.findViewById(R.id.topschools_viewpager)).getAdapter()).topschoolsl;
        List<TopStudentsAppView> students = ((HomeActivity.SwipeTopStudentsAdapter)
                ((CustomViewPager) home.findViewById(R.id.topstudent_viewpager)).getAdapter()).topstudentsl;
        // Index 0 is rank 1; names carry the designation in parentheses, and ranks follow the list
        // order.
        assertEquals("Asha Sample(Graduate Teacher)", teachers.get(0).TeacherName);
        assertEquals("Rohan Example(Primary Teacher)", teachers.get(1).TeacherName);
        assertEquals("Maple Grove Senior Secondary School", schools.get(0).SchoolName);
        // Exactly two schools are ranked.
        assertEquals(2, schools.size());
        List<String> names = new ArrayList<>();
        for (TopStudentsAppView s : students) {
            names.add(s.StudentName);
            // Every listed student has a positive TotalCount, parsed as an int.
            assertTrue(Integer.parseInt(s.TotalCount) > 0);
        }
        assertTrue(names.containsAll(List.of("Mina Testwood (Class 6)", "Tara Example (Class 6)")));
        // The first page of each pager shows the first of its list, ranked 1.
        assertEquals(teachers.get(0).TeacherName, text(home.findViewById(R.id.topteacher_viewpager), R.id.topteachername));
        assertEquals("1", text(home.findViewById(R.id.topteacher_viewpager), R.id.teacherrank));
        assertEquals(students.get(0).StudentName, text(home.findViewById(R.id.topstudent_viewpager), R.id.topstudentname));
        // The first school page shows the district followed by the state name, separated by a
        // space.
        assertEquals("North Hills Sikkim", text(home.findViewById(R.id.topschools_viewpager), R.id.topschooldistrictname));
    }

    @Test
    public void latestNoticesOfTheCurrentSessionOpenTheNoticeBoard() {
        HomeActivity home = home("teacher1@example.org", "teach123");
        // The notices come from the pager adapter's noticel list.
        List<NoticeAppView> notices = ((HomeActivity.SwipeNoticeAdapter)
                ((CustomViewPager) home.findViewById(R.id.notices_viewpager)).getAdapter()).noticel;
        List<String> titles = new ArrayList<>();
        for (NoticeAppView n : notices) {
            titles.add(n.NoticeTitle);
        }
        assertTrue(titles.containsAll(List.of("Winter uniform from December", "Parent-teacher meeting on Saturday")));
        // A notice from an earlier session must not appear.
        assertFalse(titles.contains("Last year's sports results"));
        // Ordering is checked by index: the first title must come before the second.
        assertTrue(titles.indexOf("Winter uniform from December") < titles.indexOf("Parent-teacher meeting on Saturday"));
        View page = home.findViewById(R.id.notices_viewpager);
        // The page counter reads position/total, starting at 1.
        assertEquals("1/" + notices.size(), text(page, R.id.txt_notice_no));
        // Clicking the notice area of the first page opens the full notice board.
        page.findViewById(R.id.latestnoticesll).performClick();
        assertEquals(NoticeBoardActivity.class, started(waitForStart(home)));
    }

    @Test
    public void studentSeesTodaysRoutineAndTheNextFiveEvents() {
        HomeActivity home = home("STD1001", "stud123");
        // Today's weekday abbreviation picks both the expected page and the column of the routine
        // row to compare.
        String day = today("EEE");
        // The first routine row stored for class 11, whose period 1 this student's home shows.
        JsonObject first = server.db().filter("routines", r -> Db.lng(r, "SchClassID") == 11).get(0);
        View routine = home.findViewById(R.id.stdroutine_viewpager);
        // On Sunday the routine pager shows a greeting instead of a period.
        if (day.equals("Sun")) {
            assertEquals("Have a good day !", text(routine, R.id.periodname));
        } else {
            assertEquals("Period 1", text(routine, R.id.periodname));
            assertEquals(Db.str(first, day), text(routine, R.id.subjectname));
            assertEquals("Start: 09:00 AM", text(routine, R.id.starttime));
        }

        List<LatestEventsAppView> events = ((HomeActivity.SwipeLatestEvents)
                ((CustomViewPager) home.findViewById(R.id.events_viewpager)).getAdapter()).latesteventsl;
        // Exactly five events are listed, and past events are left out.
        assertEquals(5, events.size());
        assertEquals("Half-yearly exams", events.get(0).EventName);
        assertEquals("Start: 20 Sep 2030", events.get(0).StartDate);
        for (LatestEventsAppView e : events) {
            assertFalse(e.EventName.equals("Independence Day") || e.EventName.equals("Final exams"));
        }
        View page = home.findViewById(R.id.events_viewpager);
        page.findViewById(R.id.eventdesc).performClick();
        // Idling the main looper runs pending work, so the dialog the click triggers exists before
        // ShadowDialog.getLatestDialog() is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Exams for classes 6 to 8.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void parentSwitchesBetweenChildren() {
        HomeActivity home = home("parent1@example.org", "parent123");
        RecyclerView children = home.findViewById(R.id.listview_children);
        // Children are listed by code in stored order, and the first is the selected child after
        // login.
        assertEquals(List.of("STD1001", "STD1002"), rows(children, R.id.list_item_home_parent_childcode));
        PrefManager prefs = new PrefManager(home);
        assertEquals("STD1001", prefs.getStudentCode());

        // Clicking the second child stores its code, position 1 and class 12 in PrefManager, and
        // moves the adapter's childPos.
        children.getChildAt(1).performClick();
        // The switch is polled because it completes after the click returns.
        waitFor(() -> "STD1002".equals(prefs.getStudentCode()));
        assertEquals(1, prefs.getchildpos());
        assertEquals(12, prefs.getSchClassId());
        assertEquals(1, ((parentAdapter) children.getAdapter()).childPos);
        // Expected subject for class 12 today. On a day with no value Db.str gives null, which the
        // pager shows as an empty string.
        String subject = Db.str(server.db().filter("routines", r -> Db.lng(r, "SchClassID") == 12).get(0), today("EEE"));
        // Layout is repeated inside the poll so each check reads the pager as rebound after the
        // reload.
        waitFor(() -> {
            layout(home);
            return text(home.findViewById(R.id.stdroutine_viewpager), R.id.subjectname).equals(subject == null ? "" : subject);
        });

        // The school unlinks the second child; the next start still holds its position.
        JsonObject second = server.db().find("students", "StudentCode", "STD1002");
        // Giving the second child another guardian drops it from this parent's list on the next
        // load. The finally block puts the fixture back even if the assertion fails.
        second.addProperty("GuardianEmail", "other.parent@example.org");
        try {
            // A fresh HomeActivity is built from an explicit Intent, so no login runs, and the
            // stored position 1 now points past the single child left.
            HomeActivity again = loaded(open(new Intent(home, HomeActivity.class)));
            assertEquals(List.of("STD1001"), rows(again.findViewById(R.id.listview_children), R.id.list_item_home_parent_childcode));
        } finally {
            second.addProperty("GuardianEmail", "parent1@example.org");
        }
    }

    @Test
    public void departmentCountsPerDistrictOpenTheirSearch() {
        DeptHomeActivity dept = home("dept@example.org", "dept123");
        RecyclerView teachers = dept.findViewById(R.id.teachercountlist);
        // Finds the district row by its name. A missing district gives -1, and getChildAt(-1)
        // returns null, so the later text read fails.
        int row = rows(teachers, R.id.teachercountdistrictname).indexOf("North Hills");
        // The expected district count is built from school 1's teachers only, so it matches while
        // that school is the only one in the district.
        long femaleTeachers = server.db().filter("teachers", t -> Db.lng(t, "SchoolID") == 1
                && "Female".equalsIgnoreCase(Db.str(t, "Gender"))).size();
        assertEquals(String.valueOf(femaleTeachers), text(teachers.getChildAt(row), R.id.teacherfemalecount));
        int students = server.db().filter("students", s -> Db.lng(s, "SchoolID") == 1).size();
        RecyclerView studentRows = dept.findViewById(R.id.studentcountlist);
        // Student totals are checked the same way against school 1's students.
        assertEquals(String.valueOf(students), text(studentRows.getChildAt(
                rows(studentRows, R.id.studentcountdistrictname).indexOf("North Hills")), R.id.studenttotalcount));

        // Clicking a gender count opens DeptSearchListActivity filtered to that district and
        // gender. getLongExtra's default 0 makes a missing districtid fail the check.
        teachers.getChildAt(row).findViewById(R.id.teacherfemalecount).performClick();
        Intent search = waitForStart(dept);
        assertEquals(DeptSearchListActivity.class, started(search));
        assertEquals(1L, search.getLongExtra("districtid", 0));
        assertEquals("Female", search.getStringExtra("gender"));
    }

    @Test
    public void quickLinksOpenNoticesCalendarAndFeeds() {
        HomeActivity home = home("STD1001", "stud123");
        // click() returns the Intent each quick link starts; the home stays open, so all three are
        // clicked on it in turn.
        assertEquals(NoticeBoardActivity.class, started(click(home, R.id.quicklinksnotices)));
        assertEquals(EventCalendarActivity.class, started(click(home, R.id.quicklinkscalendar)));
        assertEquals(DailyFeedActivity.class, started(click(home, R.id.quicklinksdailyfeeds)));
    }

    @Test
    public void errors_emptySearchChoiceAndExpiredSessionLogsOut() {
        DeptHomeActivity dept = home("super@example.org", "super123");
        // With no search type chosen, the department search button only shows a toast.
        dept.findViewById(R.id.deptsearchbutton).performClick();
        assertEquals("Please select student,teacher or school !", lastToast());
        logout(dept);

        // A session the backend no longer accepts: the home answers its 401 by logging out.
        PrefManager prefs = new PrefManager(home("teacher1@example.org", "teach123"));
        // Only the API key changes, so the user id stays stored and the login screen still
        // forwards to the home.
        prefs.setApiKey("revoked");
        HomeActivity home = open(shadowOf(loginScreen()).getNextStartedActivity());
        Intent back = waitForStart(home);
        assertEquals(LoginActivity.class, started(back));
        // The toast is matched by its prefix only.
        assertTrue(lastToast().startsWith("Your"));
        // prefs was created on the first home, yet it reads the user id as cleared afterward.
        assertNull(prefs.getUserId());
    }
}
