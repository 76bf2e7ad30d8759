/*
 * Shows the logged-in student's class timetable as six day tabs, Monday to Saturday. loadRoutine
 * requests the routine rows for the school and class stored in PrefManager. setupViewPager turns
 * the response into one ClassRoutineFragment per day. Each fragment receives its day's rows under
 * "routine_array", built by getRoutineForDay from the matching weekday field. The nested
 * ViewPagerAdapter holds the fragments and tab titles, which TabLayout then shows as labels.
 */
package com.ralritia.sikkimedutech;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralritia.sikkimedutech.dataModels.ClassRoutineModels.ClassRoutineView;
import com.ralritia.sikkimedutech.dataModels.ClassRoutineModels.RoutineAppView;
import com.ralritia.sikkimedutech.dataServices.ClassRoutineService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassRoutineActivity extends AppCompatActivity implements ClassRoutineFragment.OnFragmentInteractionListener {
    private static final String LOG_TAG = "Class Routine";
    PrefManager prefManager;

    ViewPager viewPager;
    TabLayout tabLayout;

    View progressOverlay;
    TextView txtLoadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(getApplicationContext());
        setContentView(R.layout.activity_class_routine);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Class Routine");
        // The subtitle is built from the stored class name, so it matches the class whose routine
        // is requested below.
        getSupportActionBar().setSubtitle("Class " + prefManager.getClassName());


        viewPager = (ViewPager) findViewById(R.id.viewpager_routine);
        tabLayout = findViewById(R.id.tabs_routine);
        progressOverlay = findViewById(R.id.progress_overlay);
        txtLoadMessage = (TextView) findViewById(R.id.txt_load_message);

        // Loaded only here, not in onResume, so the timetable is fetched once per creation of the
        // activity.
        loadRoutine();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up goes back the same way as the system Back button, and the item then still goes to the
        // superclass handler.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The overlay shown here is hidden in both callbacks. On an unsuccessful response the tabs are
     * never built, so the pager stays empty.
     */
    private void loadRoutine() {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Loading Routine...");

        // Authenticates with the stored user id and API key and selects the routine by school id
        // and class id.
        RestService.createService(ClassRoutineService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getClassRoutine(prefManager.getSchoolId(), prefManager.getSchClassId())
                .enqueue(new Callback<List<ClassRoutineView>>() {
                    @Override
                    public void onResponse(Call<List<ClassRoutineView>> call, Response<List<ClassRoutineView>> response) {
                        if (response.isSuccessful()) {
                            setupViewPager(response.body());
                        } else {
                            Toast.makeText(ClassRoutineActivity.this.getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG, "Response Unsuccessful");
                        }
                        progressOverlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<List<ClassRoutineView>> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);

                        Toast.makeText(ClassRoutineActivity.this.getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");
                    }
                });
    }

    /**
     * Tabs appear in the order the fragments are added, Monday first. Each day goes through the
     * same steps: build that day's rows, put them in a Bundle under "routine_array", attach the
     * Bundle as fragment arguments, and register the fragment with its short day title.
     */
    private void setupViewPager(List<ClassRoutineView> studentClassRoutine) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Monday
        Bundle monBundle = new Bundle();
        monBundle.putParcelableArrayList(
                "routine_array",
                getRoutineForDay(studentClassRoutine, "Mon")
        );
        ClassRoutineFragment monFragment = new ClassRoutineFragment();
        monFragment.setArguments(monBundle);
        adapter.addFragment(monFragment, "Mon");


        // Tuesday
        Bundle tueBundle = new Bundle();
        tueBundle.putParcelableArrayList(
                "routine_array",
                getRoutineForDay(studentClassRoutine, "Tue")
        );
        ClassRoutineFragment tueFragment = new ClassRoutineFragment();
        tueFragment.setArguments(tueBundle);
        adapter.addFragment(tueFragment, "Tue");

        // Wednesday
        Bundle wedBundle = new Bundle();
        wedBundle.putParcelableArrayList(
                "routine_array",
                getRoutineForDay(studentClassRoutine, "Wed")
        );
        ClassRoutineFragment wedFragment = new ClassRoutineFragment();
        wedFragment.setArguments(wedBundle);
        adapter.addFragment(wedFragment, "Wed");

        // Thursday
        Bundle thuBundle = new Bundle();
        thuBundle.putParcelableArrayList(
                "routine_array",
                getRoutineForDay(studentClassRoutine, "Thu")
        );
        ClassRoutineFragment thuFragment = new ClassRoutineFragment();
        thuFragment.setArguments(thuBundle);
        adapter.addFragment(thuFragment, "Thu");

        // Friday
        Bundle friBundle = new Bundle();
        friBundle.putParcelableArrayList(
                "routine_array",
                getRoutineForDay(studentClassRoutine, "Fri")
        );
        ClassRoutineFragment friFragment = new ClassRoutineFragment();
        friFragment.setArguments(friBundle);
        adapter.addFragment(friFragment, "Fri");

        // Saturday
        Bundle satBundle = new Bundle();
        satBundle.putParcelableArrayList(
                "routine_array",
                getRoutineForDay(studentClassRoutine, "Sat")
        );
        ClassRoutineFragment satFragment = new ClassRoutineFragment();
        satFragment.setArguments(satBundle);
        adapter.addFragment(satFragment, "Sat");

        // The adapter is attached before setupWithViewPager so the tabs can be created from its
        // page titles.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Each day's list has one entry per routine row, in response order, with only the subject
     * changing between days. For example, a row for period 1 from 9:00 to 9:45 with Mon "Maths"
     * and Tue null becomes (1, 9:00, 9:45, "Maths") on Monday and (1, 9:00, 9:45, null) on
     * Tuesday.
     */
    private ArrayList<RoutineAppView> getRoutineForDay(List<ClassRoutineView> studentClassRoutine, String day) {
        ArrayList<RoutineAppView> routines = new ArrayList<>();
        for (ClassRoutineView routine : studentClassRoutine) {
            String subject = null;

            // A day string other than the six listed leaves the subject null; the row is still
            // added.
            switch (day) {
                case "Mon":
                    subject = routine.Mon;
                    break;
                case "Tue":
                    subject = routine.Tue;
                    break;
                case "Wed":
                    subject = routine.Wed;
                    break;
                case "Thu":
                    subject = routine.Thu;
                    break;
                case "Fri":
                    subject = routine.Fri;
                    break;
                case "Sat":
                    subject = routine.Sat;
                    break;
            }

            routines.add(new RoutineAppView(
                    routine.PeriodName,
                    routine.StartTime,
                    routine.EndTime,
                    subject
            ));
        }

        return routines;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so the same
     * position always gives a page and its matching title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count equals the number of added fragments, which is six after
            // setupViewPager.
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout reads this to label each tab, for example "Mon" at position 0.
            return mFragmentTitleList.get(position);
        }

    }
}
