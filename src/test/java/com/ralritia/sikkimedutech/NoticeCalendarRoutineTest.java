/*
 * Robolectric tests that drive the notice board, event calendar and class routine screens against
 * the test backend, then check both what those screens show and what the backend database holds.
 * The helpers `board` and `calendarAt` open a screen from the drawer and wait until its loading
 * overlay has cleared, so every assertion sees finished data. `days`, `titles` and `grid` turn
 * loaded models and views into values the tests can compare. The revoked-session test changes a
 * user's `apikey` in the shared `server.db()` and puts it back in `finally`, so tests that run
 * afterwards still log in normally.
 */
package com.ralritia.sikkimedutech;

import static com.ralritia.sikkimedutech.DailyFeedTest.openAttachment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.applandeo.materialcalendarview.EventDay;
import com.google.gson.JsonObject;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.dataModels.NoticeBoardModels.NoticeView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NoticeCalendarRoutineTest extends BackendTest {

    /**
     * Opens the notice board from the given home screen and waits until notices are present and
     * the overlay is gone; waiting on only one of these could let a test read a list that is still
     * loading.
     */
    static NoticeBoardActivity board(DrawerActivity home) {
        NoticeBoardActivity a = openFromDrawer(home, R.id.nav_notice);
        waitFor(() -> !a.notices.isEmpty() && a.progressOverlay.getVisibility() == View.GONE);
        return a;
    }

    static List<String> titles(List<NoticeView> notices) {
        List<String> out = new ArrayList<>();
        for (NoticeView n : notices) {
            out.add(n.NoticeTitle);
        }
        return out;
    }

    /** The calendar, paged by its arrows to the given month (1-12), with that month's event days loaded. */
    static EventCalendarActivity calendarAt(int year, int month) {
        EventCalendarActivity a = openFromDrawer(homeWithSchool("teacher1@example.org", "teach123"), R.id.nav_calendar);
        layout(a);
        waitFor(() -> a.mEvents != null && a.progressOverlay.getVisibility() == View.GONE);
        // Year and month are folded into one month count so one comparison covers both, e.g.
        // 2025-11 gives 2025*12+11 = 24311 and 2026-01 gives 24313, which is larger, so the loop
        // presses previous twice.
        while (a.mYear * 12 + a.mMonth != year * 12 + month) {
            boolean back = a.mYear * 12 + a.mMonth > year * 12 + month;
            a.findViewById(back ? com.applandeo.materialcalendarview.R.id.previousButton
                    : com.applandeo.materialcalendarview.R.id.forwardButton).performClick();
            // Each page change is awaited before `mYear` and `mMonth` are compared again, so the
            // loop never decides its next step from a page that has not finished loading.
            waitFor(() -> a.progressOverlay.getVisibility() == View.GONE);
        }
        return a;
    }

    static List<String> days(List<EventDay> events) {
        List<String> out = new ArrayList<>();
        for (EventDay e : events) {
            // Formats with a fixed pattern and `Locale.US` so the strings match the expected
            // `yyyy-MM-dd` values whatever the device locale.
            out.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(e.getCalendar().getTime()));
        }
        return out;
    }

    /** The day grid of the calendar page showing the given date. */
    static GridView grid(View v, Date day) {
        // Walks the view tree depth first and returns the first `GridView` whose adapter contains
        // a `Date` equal to `day`, or null if none does.
        if (v instanceof GridView) {
            ListAdapter a = ((GridView) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                // The match needs an exact `Date` equality with an adapter item, and the `isShown`
                // check skips grids in the tree that hold the same date but are not on screen.
                if (day.equals(a.getItem(i)) && v.isShown()) {
                    return (GridView) v;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = grid(((ViewGroup) v).getChildAt(i), day);
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    @Test
    public void studentBrowsesCurrentSessionNotices() {
        NoticeBoardActivity a = board(homeWithSchool("STD1001", "stud123"));

        // Checks both the titles and their order, so any change to how notices are sorted will
        // fail here.
        assertEquals(List.of("Winter uniform from December", "Parent-teacher meeting on Saturday", "Half-yearly exam schedule"),
                titles(a.notices));
        RecyclerView list = a.findViewById(R.id.list_notices);
        View first = boundRow(list, 0);
        assertEquals("Session 2025-2026", text(first, R.id.txt_notice_session));
        assertEquals("25 Nov 2025", text(first, R.id.txt_notice_date));
        assertEquals("Students wear the winter uniform from 1 December.", text(first, R.id.txt_notice_desc));
        assertEquals("File Attached", text(boundRow(list, 2), R.id.txt_notice_attachment));
        assertEquals(View.GONE, a.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void parentReadsNoticeAndOpensAttachment() throws Exception {
        NoticeBoardActivity a = board(homeWithSchool("parent1@example.org", "parent123"));
        // The row position is looked up by title rather than fixed, so the click still hits the
        // exam notice if the list order changes.
        boundRow(a.findViewById(R.id.list_notices), titles(a.notices).indexOf("Half-yearly exam schedule"))
                .findViewById(R.id.llnoticelistitem).performClick();
        ViewNoticeActivity v = open(waitForStart(a));
        waitFor(() -> v.progressOverlay.getVisibility() == View.GONE);

        assertEquals("Half-yearly exam schedule", text(v, R.id.txt_notice_title));
        assertEquals("05 Oct 2025", text(v, R.id.txt_notice_date));
        assertEquals("2025-2026 Session", text(v, R.id.txt_notice_session));
        assertEquals("Posted By: Maple Grove Senior Secondary School", text(v, R.id.txt_notice_school));
        assertEquals("Attachment (Tap to open)", text(v, R.id.txt_notice_attachment));
        File f = openAttachment(v, R.id.txt_notice_attachment);
        assertEquals("Attachment exam_schedule.pdf\n", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void calendarMarksTheMonthsEventDays() {
        EventCalendarActivity a = calendarAt(2025, 11);
        assertEquals(List.of("2025-11-13", "2025-11-14"), days(a.mEvents));
        assertEquals("Prepared By: Maple Grove Senior Secondary School", text(a, R.id.txt_school));

        // Only the month is compared because going from November back to August stays within 2025;
        // each of the three clicks is awaited before `mMonth` is read again.
        while (a.mMonth != 8) {
            a.findViewById(com.applandeo.materialcalendarview.R.id.previousButton).performClick();
            waitFor(() -> a.progressOverlay.getVisibility() == View.GONE);
        }
        assertEquals(List.of("2025-08-15"), days(a.mEvents));
    }

    @Test
    public void eventsOfAMarkedDay() {
        EventCalendarActivity a = calendarAt(2025, 11);
        // Index 1 is the second marked day of November 2025, which the previous test shows is
        // 2025-11-14.
        Calendar day = a.mEvents.get(1).getCalendar();
        GridView g = grid(a.getWindow().getDecorView(), day.getTime());
        int pos = 0;
        // Scans the grid's adapter for the position whose item equals the marked day's `Date`.
        while (!day.getTime().equals(g.getAdapter().getItem(pos))) {
            pos++;
        }
        // Clicks the child at the same index as the adapter position, which assumes every cell of
        // the page is laid out as a child.
        g.performItemClick(g.getChildAt(pos), pos, pos);
        Intent i = waitForStart(a);
        assertEquals("2025-11-14", i.getStringExtra("EventDate"));

        EventDetailActivity d = open(i);
        ListView list = d.findViewById(R.id.list_events);
        waitFor(() -> list.getAdapter() != null);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Children's Day", text(first, R.id.txt_event_title));
        assertEquals("Activities", text(first, R.id.txt_event_type));
        assertEquals("14 Nov 2025", text(first, R.id.txt_event_date));
        assertEquals("Session 2025-2026", text(first, R.id.txt_session_name));
        assertEquals("Class 6 parents' meeting", text(second, R.id.txt_event_title));
        assertEquals("13 Nov 2025 - 14 Nov 2025", text(second, R.id.txt_event_date));
    }

    @Test
    public void studentSeesWeeklyRoutineADayATab() {
        ClassRoutineActivity a = openFromDrawer(homeWithSchool("STD1001", "stud123"), R.id.nav_class_routine);
        waitFor(() -> a.viewPager.getAdapter() != null);

        // The routine shows one tab per school day, Monday to Saturday, so six tabs.
        assertEquals(6, a.tabLayout.getTabCount());
        assertEquals("Mon", a.tabLayout.getTabAt(0).getText());
        assertEquals("Sat", a.tabLayout.getTabAt(5).getText());
        a.viewPager.setCurrentItem(1);
        // Gets the Tuesday fragment from the pager adapter at index 1, matching the page selected
        // just above.
        ClassRoutineFragment tue = (ClassRoutineFragment) ((ClassRoutineActivity.ViewPagerAdapter) a.viewPager.getAdapter()).getItem(1);
        waitFor(() -> tue.getView() != null);
        ListView list = tue.getView().findViewById(R.id.list_routine);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Period 1", text(first, R.id.txt_routine_period));
        assertEquals("09:00 AM - 09:45 AM", text(first, R.id.txt_routine_duration));
        assertEquals("Mathematics", text(first, R.id.txt_routine_subject));
        assertEquals("Hindi", text(list.getAdapter().getView(1, null, list), R.id.txt_routine_subject));
    }

    @Test
    public void revokedSessionLogsOutOfNoticesAndCalendar() {
        DrawerActivity home = homeWithSchool("STD1001", "stud123");
        waitFor(() -> home.findViewById(R.id.progress_overlay).getVisibility() == View.GONE);
        // The user record is changed in the backend's table itself, so the server rejects the old
        // key on the next request from any screen.
        JsonObject user = server.db().find("users", "userName", "STD1001");
        String key = user.get("apikey").getAsString();
        user.addProperty("apikey", "revoked");
        try {
            ClassRoutineActivity routine = openFromDrawer(home, R.id.nav_class_routine);
            // The routine screen only shows an error toast and leaves the pager without an
            // adapter, whereas the calendar and notice board send the user to the login screen.
            waitFor(() -> ShadowToast.showedToast("Error Fetching.. Try Again"));
            assertNull(routine.viewPager.getAdapter());

            EventCalendarActivity cal = openFromDrawer(home, R.id.nav_calendar);
            assertEquals(LoginActivity.class.getName(), waitForStart(cal).getComponent().getClassName());
            waitFor(() -> ShadowToast.showedToast("Your Login Session Has Expired. Login Again"));
            // A null user id shows that the stored login was cleared along with the redirect.
            assertNull(new PrefManager(cal).getUserId());

            NoticeBoardActivity board = openFromDrawer(home, R.id.nav_notice);
            assertEquals(LoginActivity.class.getName(), waitForStart(board).getComponent().getClassName());
            waitFor(() -> ShadowToast.showedToast("Your login session has expired. Please login again."));
            assertTrue(board.notices.isEmpty());
        } finally {
            // Restoring the key in `finally` keeps the shared backend usable by later tests even
            // when an assertion above fails.
            user.addProperty("apikey", key);
        }
    }
}
