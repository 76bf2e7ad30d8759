/*
 * Shows a month calendar that marks the days with events for the logged-in user's school, and
 * opens the detail screen when a marked day is tapped. mMonth and mYear track the month on screen.
 * The page-change listeners step them and call setEvents, which fetches that month's event dates
 * and hands the new markers to the calendar. Paging can start a new request before the old one
 * returns, so mCurrentCall holds the latest call and callbacks from older calls are dropped. A 401
 * or 403 reply clears the stored user and school info and sends the user back to login.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.ralritia.sikkimedutech.dataServices.CalendarService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventCalendarActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Event Calendar";
    /**
     * Markers for the last successfully loaded month. This is null until the first successful
     * response and is left unchanged when a later load fails.
     */
    List<EventDay> mEvents;
    PrefManager prefManager;
    CalendarView mCalendarView;
    View progressOverlay;
    TextView txtLoadMessage, txtSchool;
    Calendar mCalendar;
    /**
     * mMonth runs from 1 to 12 and is passed as-is to getEventDates, unlike Calendar.MONTH, which
     * counts from 0.
     */
    int mYear, mMonth;
    /**
     * The most recently started request; replies to any other call are ignored.
     */
    Call<List<String>> mCurrentCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(getApplicationContext());
        setContentView(R.layout.activity_event_calendar);
        getSupportActionBar().setTitle("Event Calendar");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mCalendarView = (CalendarView) findViewById(R.id.event_calendar);
        progressOverlay = findViewById(R.id.progress_overlay);
        txtLoadMessage = (TextView) findViewById(R.id.txt_load_message);
        txtSchool = (TextView) findViewById(R.id.txt_school);
        mCalendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so 1 is added: a Calendar in the third month yields 2, which
        // is stored as 3.
        mMonth = mCalendar.get(Calendar.MONTH) + 1;
        mYear = mCalendar.get(Calendar.YEAR);
        try {
            // OutOfDateRangeException is only printed, and the activity carries on with the
            // calendar as it is.
            mCalendarView.setDate(mCalendar);
        } catch (OutOfDateRangeException e) {
            e.printStackTrace();
        }
        mCalendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                // events are not loaded yet (or loading failed)
                if(mEvents == null)
                    return;
                for(EventDay ev : mEvents) {
                    // This is a reference comparison, so it matches only when the clicked day
                    // carries one of the exact EventDay objects passed to setEvents. Unmarked days
                    // open nothing.
                    if(ev == eventDay) {
                        Calendar cal = eventDay.getCalendar();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Intent intent = new Intent(EventCalendarActivity.this, EventDetailActivity.class);
                        // The date is sent as a yyyy-MM-dd string under "EventDate", the key
                        // EventDetailActivity reads.
                        intent.putExtra("EventDate", dateFormat.format(cal.getTime()));
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        mCalendarView.setOnPreviousPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                // Going back from month 1 wraps to month 12 of the previous year. The counters
                // must change before setEvents, which reads them.
                if(mMonth == 1) {
                    mMonth = 12;
                    mYear--;
                } else
                    mMonth--;
                setEvents();
            }
        });
        mCalendarView.setOnForwardPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                // Going forward from month 12 wraps to month 1 of the next year, so 12/Y becomes
                // 1/Y+1.
                if(mMonth == 12) {
                    mMonth = 1;
                    mYear++;
                } else
                    mMonth++;
                setEvents();
            }
        });
        txtSchool.setText("Prepared By: " + prefManager.getSchoolName());
        setEvents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // onBackPressed runs, and control still falls through to the superclass handler.
        if(item.getItemId() == android.R.id.home)
            super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void setEvents() {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Loading Events...");
        CalendarService calService = RestService.createService(CalendarService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<List<String>> call = calService.getEventDates(prefManager.getSchoolId(), mMonth, mYear);
        // The call is recorded before enqueue so both callbacks can tell whether it is still the
        // latest.
        mCurrentCall = call;
        call.enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                // A reply for an older month that arrives after the user has paged on is dropped,
                // so it cannot overwrite the markers of the month on screen.
                if(call != mCurrentCall)
                    return;
                if(response.isSuccessful()) {
                    // A fresh list is built for each reply. Each API date string becomes a
                    // Calendar marked with the events icon, and then the whole list is handed to
                    // the calendar view.
                    mEvents = new ArrayList<>();
                    List<String> calStrings = response.body();
                    for(String str : calStrings) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(DateTimeHelper.getDateFromAPIStr(str));
                        EventDay event = new EventDay(cal, R.drawable.ic_events);
                        mEvents.add(event);
                    }
                    mCalendarView.setEvents(mEvents);
                    progressOverlay.setVisibility(View.GONE);
                }
                else if(response.code() == 401 || response.code() == 403) {
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    // Stored user and school info is cleared before jumping to login, and finish
                    // removes this screen.
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Intent jumpToLogin = new Intent(getApplicationContext(), LoginActivity.class);
                    jumpToLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    jumpToLogin.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(jumpToLogin);
                    finish();
                }
                else {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                if(call != mCurrentCall)
                    return;
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }
}
