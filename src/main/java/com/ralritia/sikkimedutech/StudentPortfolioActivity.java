/*
 * Shows one student's portfolio: a header with name, code, school and photo, then three tabs built
 * from server data. onCreate adapts the layout to the stored role and starts loadStudentInfo. On
 * success that call stores the student record and chains loadStdTimeline, and only after the
 * timeline arrives does setupViewPager build the Timeline, Basic Info and Guardian Info fragments
 * from arrTimeline and mStdInfo. The progress overlay stays visible across both requests and is
 * hidden when either one fails or the second one finishes. The student code, user id and API key
 * all come from PrefManager.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentTimelineView;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.StudentService;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.widgets.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentPortfolioActivity extends AppCompatActivity {

    TextView txtStdName, txtStdID, txtStdSchool;
    RoundedImageView imgStudent;
    View progressOverlay;
    TextView txtLoadMessage;
    /**
     * Filled by loadStdTimeline and handed to the Timeline tab as a parcelable list, so it must
     * stay an ArrayList of a Parcelable type.
     */
    ArrayList<StudentTimelineView> arrTimeline = new ArrayList<>();
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Starts as an empty record so it is never null; the server record replaces it before
     * setupViewPager reads it for the Basic Info and Guardian Info bundles.
     */
    StudentView mStdInfo = new StudentView();
    Button viewreportcard,viewattendance;
    PrefManager prefManager;
    LinearLayout stdprofll;

    private static final String LOG_TAG = "Student";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_portfolio);

        prefManager = new PrefManager(getApplicationContext());

        getSupportActionBar().setTitle("Student Portfolio");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imgStudent          = findViewById(R.id.image_student);
        txtStdName          = findViewById(R.id.txt_student_name);
        txtStdID            = findViewById(R.id.txt_student_id);
        txtStdSchool        = findViewById(R.id.txt_student_school);
        progressOverlay     = findViewById(R.id.progress_overlay);
        txtLoadMessage      = findViewById(R.id.txt_load_message);
        tabLayout           = findViewById(R.id.tabs_student);
        viewPager           = findViewById(R.id.viewpager_student);
        stdprofll           = (LinearLayout) findViewById(R.id.std_port_ll);
        viewreportcard      = (Button)findViewById(R.id.view_rc_btn);
        viewattendance      = (Button)findViewById(R.id.view_attendance_btn);

        // Roles other than Super Admin and Department HQ User get a fixed-height header and no
        // report card or attendance buttons; the two named roles see both buttons.
        if(!prefManager.getRole().equals("Super Admin")
                && !prefManager.getRole().equals("Department HQ User")){

            // Converts 240 dp to pixels using the screen density, e.g. density 2.0 gives 480 px,
            // so the header keeps the same physical size across screens.
            stdprofll.getLayoutParams().height = (int)(240 * getApplicationContext().getResources().getDisplayMetrics().density);
            viewattendance.setVisibility(View.GONE);
            viewreportcard.setVisibility(View.GONE);
        }else{
            viewattendance.setVisibility(View.VISIBLE);
            viewreportcard.setVisibility(View.VISIBLE);
        }

        viewreportcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report card flow without passing any student data in the intent.
                Intent rintent = new Intent(getApplicationContext(), ReportCardGetSessionID.class);
                startActivity(rintent);
            }
        });

        viewattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Starts the request chain; the tabs stay empty until both responses have arrived.
        loadStudentInfo();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The dashboard menu item is inflated only for the two department roles.
        if( prefManager.getRole().equals("Super Admin")
                || prefManager.getRole().equals("Department HQ User")){

            getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            // The Up arrow behaves like Back; the call still falls through to the superclass
            // handler at the end.
            super.onBackPressed();
        }

        if (id == R.id.menu_dashboard)
        {
            if(prefManager.getRole().equals("Super Admin")
            || prefManager.getRole().equals("Department HQ User")){

                startActivity(new Intent(getApplicationContext(), DeptHomeActivity.class));
            } else {

                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        }

        return super.onOptionsItemSelected(item);
    }


    private void loadStudentInfo()
    {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Loading Student Info...");

        // Each request builds its service with the stored user id and API key, and the student
        // shown is the one whose code is kept in preferences.
        StudentService service = RestService.createService(StudentService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<StudentView> responseCall = service.getStudentInfo(prefManager.getStudentCode());

        responseCall.enqueue(new Callback<StudentView>() {
            @Override
            public void onResponse(Call<StudentView> call, Response<StudentView> response) {

                if(response.isSuccessful()){

                    txtStdName.setText(response.body().StudentName);
                    txtStdID.setText(response.body().StudentCode);
                    txtStdSchool.setText(response.body().SchoolName);

                    // A non-empty photo string is decoded to a bitmap and the view is sized to 200
                    // by 200, which are raw pixels, not density-scaled like the header height.
                    // Without a photo, gender "Male" picks the male icon and any other value picks
                    // the female icon.
                    if(response.body().StudentPhoto != null && !response.body().StudentPhoto.equals("")) {

                        imgStudent.getLayoutParams().height = 200;
                        imgStudent.getLayoutParams().width = 200;

                        imgStudent.setImageBitmap(ImageConversion.StringToBitMap(response.body().StudentPhoto));
                    }
                    else if(response.body().StudentGender.equals("Male"))
                        imgStudent.setImageResource(R.drawable.male_icon);
                    else
                        imgStudent.setImageResource(R.drawable.female_icon);

                    // Kept for setupViewPager. The overlay stays up here because the timeline
                    // request starts next and hides it in its own callbacks.
                    mStdInfo = response.body();
                    loadStdTimeline();
                }
                else {

                    // An unsuccessful reply ends the chain here, so no timeline is requested and
                    // no tabs are built.
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<StudentView> call, Throwable t) {

                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }


    private void loadStdTimeline()
    {
        StudentService service = RestService.createService(StudentService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<List<StudentTimelineView>> responseCall = service.getStudentTimeline(prefManager.getStudentCode());
        responseCall.enqueue(new Callback<List<StudentTimelineView>>() {
            @Override
            public void onResponse(Call<List<StudentTimelineView>> call, Response<List<StudentTimelineView>> response) {

                if(response.isSuccessful()){

                    // Appends to the field list; loading starts only from onCreate, so each
                    // activity instance fills it once.
                    arrTimeline.addAll(response.body());
                    setupViewPager();
                }
                else {

                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }

                // Hidden after either branch, which ends the loading state begun in
                // loadStudentInfo.
                progressOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<StudentTimelineView>> call, Throwable t) {

                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }


    /**
     * Tab order follows the addFragment calls: 0 Timeline, 1 Basic Info, 2 Guardian Info. The
     * Bundle keys are the contract with each fragment class, so a key renamed here must also be
     * renamed where the fragment reads it.
     */
    private void setupViewPager()
    {
        ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        Bundle timelineArgument = new Bundle();
        timelineArgument.putParcelableArrayList("array_timeline", arrTimeline);

        StdTimelineFragment stdTimelineFragment = new StdTimelineFragment();
        stdTimelineFragment.setArguments(timelineArgument);

        mPagerAdapter.addFragment(stdTimelineFragment, "Timeline");

        Bundle basicInfoArgument = new Bundle();
        basicInfoArgument.putString("std_dob", mStdInfo.StudentDOB);
        basicInfoArgument.putString("std_aadhar", mStdInfo.StudentUIDNo);
        basicInfoArgument.putString("std_social_status", mStdInfo.StudentSocialStatus);
        // This entry is a boolean, unlike the other basic-info entries, so it has to be read back
        // with getBoolean.
        basicInfoArgument.putBoolean("std_cwsn", mStdInfo.StudentPH);
        basicInfoArgument.putString("std_email", mStdInfo.StudentEmail);

        StdInfoFragment infoFragment = new StdInfoFragment();
        infoFragment.setArguments(basicInfoArgument);
        mPagerAdapter.addFragment(infoFragment, "Basic Info");

        Bundle guardianInfoArgument = new Bundle();
        guardianInfoArgument.putString("g_name", mStdInfo.GuardianName);
        guardianInfoArgument.putString("g_contact", mStdInfo.GuardianMobNo);
        guardianInfoArgument.putString("g_email", mStdInfo.GuardianEmail);

        GuardianInfoFragment guardianFragment = new GuardianInfoFragment();
        guardianFragment.setArguments(guardianInfoArgument);
        mPagerAdapter.addFragment(guardianFragment, "Guardian Info");

        viewPager.setAdapter(mPagerAdapter);
        // Tab labels come from the adapter's getPageTitle, so this call must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Two parallel lists are kept aligned by addFragment, so position i gives both the fragment
     * and its tab title; getCount follows the fragment list.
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
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
