/*
 * Lists every event scheduled for one date at the user's school. The date arrives as the
 * "EventDate" intent extra, and onCreate then calls loadEvents once. That request fetches the
 * events for the date and, on a non-empty reply, fills the ListView through EventAdapter. A 401 or
 * 403 reply clears the stored user and school info and returns to login; other failures hide the
 * progress overlay and show a toast.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralritia.sikkimedutech.dataModels.CalendarModels.CalendarView;
import com.ralritia.sikkimedutech.dataServices.CalendarService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventDetailActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Event Details";
    String eventDate;
    PrefManager prefManager;
    View progressOverlay;
    TextView txtLoadMessage;
    ListView listEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        // Arrives as the yyyy-MM-dd string set by EventCalendarActivity and is passed unchanged to
        // getEventByDate.
        eventDate = getIntent().getStringExtra("EventDate");
        prefManager = new PrefManager(this);
        txtLoadMessage = (TextView) findViewById(R.id.txt_load_message);
        progressOverlay = findViewById(R.id.progress_overlay);
        listEvents = (ListView) findViewById(R.id.list_events);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Event Details");
        loadEvents();
    }

    /**
     * Only one request is made per screen, so unlike the calendar screen the callbacks do not
     * check which call answered.
     */
    private void loadEvents() {
        progressOverlay.setVisibility(View.VISIBLE);
        CalendarService calService = RestService.createService(CalendarService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<List<CalendarView>> call = calService.getEventByDate(prefManager.getSchoolId(), eventDate);
        call.enqueue(new Callback<List<CalendarView>>() {
            @Override
            public void onResponse(Call<List<CalendarView>> call, Response<List<CalendarView>> response) {
                if(response.isSuccessful()) {
                    // An empty list only logs and leaves the ListView at its layout visibility.
                    // The overlay is hidden in either case.
                    if(response.body().size() != 0) {
                        listEvents.setVisibility(View.VISIBLE);
                        // The reply's list goes to the adapter as-is, with the application context
                        // used for inflating rows.
                        EventAdapter adapter = new EventAdapter(getApplicationContext(), response.body());
                        listEvents.setAdapter(adapter);
                    } else {
                        Log.v(LOG_TAG, "Adapter Empty");
                    }
                    progressOverlay.setVisibility(View.GONE);
                } else if(response.code() == 401 || response.code() == 403) {
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    // Both stored info sets are cleared before login is started with CLEAR_TOP and
                    // NO_HISTORY, and finish then closes this screen.
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Intent jumpToLogin = new Intent(getApplicationContext(), LoginActivity.class);
                    jumpToLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    jumpToLogin.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(jumpToLogin);
                    finish();
                } else {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<List<CalendarView>> call, Throwable t) {
                // A network failure hides the overlay and leaves the list unfilled.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // The Up button finishes this activity and returns true to mark the item as handled,
            // going back to whichever screen started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
