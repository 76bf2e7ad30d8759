/*
 * Shows one school's profile: a header with logo, name, founding year and district, then a tab
 * pager with teacher counts, student lists per academic session and contact details. Three
 * requests run one after another, keyed by the "schoolid" extra: school info, then teacher counts,
 * then students per session. Each success handler stores its results in the f_ fields and session
 * lists and starts the next request. The last one builds the pager from all of them. If a request
 * fails or returns an error, the chain stops there and the pager is never built.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralritia.sikkimedutech.dataModels.DeptModels.ClassStdCount;
import com.ralritia.sikkimedutech.dataModels.DeptModels.SessionStdCount;
import com.ralritia.sikkimedutech.dataModels.DeptModels.UserCount;
import com.ralritia.sikkimedutech.dataModels.HomeModels.MstSchoolView;
import com.ralritia.sikkimedutech.dataServices.DeptService;
import com.ralritia.sikkimedutech.dataServices.ReportCardService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeptSchoolPortfolioActivity extends AppCompatActivity {
    private static final String LOG_TAG = "SchoolProfile";
    ViewPager viewpager;
    TabLayout tablayout;
    ImageView schoollogoimage;
    PrefManager prefManager;
    TextView schoolestd,schoolname,schooldistrict;
    View progressOverlay;
    /**
     * f_teacherdetails decides whether setupViewPager adds the Teachers tab; it is cleared when
     * the teacher response has no body or no school ID.
     */
    Boolean f_teacherdetails = true,F_contactdetails = true;
    /**
     * Values gathered from the first two responses and handed to the tab fragments as arguments.
     */
    String f_teachermale,f_teacherfemale,f_teachertotal,f_schoolcontactno,f_contactemail,f_schooladdress;
    Long f_teacherschoolid;
    /**
     * Student rows of the first and second session returned by the student request, passed to the
     * student tabs.
     */
    ArrayList<ClassStdCount> schoolstudentsession1 = new ArrayList<>();
    ArrayList<ClassStdCount> schoolstudentsession2 = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_school_portfolio);
        prefManager = new PrefManager(getApplicationContext());
        viewpager = (ViewPager) findViewById(R.id.viewpager_school);
        tablayout = (TabLayout) findViewById(R.id.tabs_school);
        progressOverlay = findViewById(R.id.progress_overlay);
        schoollogoimage = (ImageView) findViewById(R.id.image_school);
        schoolestd = (TextView) findViewById(R.id.txt_school_estd);
        schoolname = (TextView) findViewById(R.id.txt_school_name);
        schooldistrict = (TextView) findViewById(R.id.txt_school_district);
        getSupportActionBar().setTitle("School Info");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts the request chain; the pager stays empty until the last request succeeds.
        loadschoolinfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The dashboard menu item is shown only to the two department-level roles.
        if (prefManager.getRole().equals("Super Admin") || prefManager.getRole().equals("Department HQ User")) {
            getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // After going back, control still falls through to the dashboard check and the
            // superclass handler.
            super.onBackPressed();
        }

        if (id == R.id.menu_dashboard) {
            // Department roles go to DeptHomeActivity and every other role to HomeActivity.
            if (prefManager.getRole().equals("Super Admin") || prefManager.getRole().equals("Department HQ User")) {
                Intent callDashboard = new Intent(getApplicationContext(), DeptHomeActivity.class);
                startActivity(callDashboard);
            } else {
                Intent callDashboard = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(callDashboard);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadschoolinfo(){
        progressOverlay.setVisibility(View.VISIBLE);
        final ReportCardService objService = RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey());
        // The school ID defaults to 0 when the intent carries no "schoolid" extra.
        Call<MstSchoolView> objCall = objService.getschoolinfo(getIntent().getLongExtra("schoolid",0));
        objCall.enqueue(new Callback<MstSchoolView>() {
            @Override
            public void onResponse(@NonNull Call<MstSchoolView> call, @NonNull Response<MstSchoolView> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A null logo keeps whatever image the layout already shows, an empty string
                    // shows no_logo, and any other value is decoded and shown at 200 by 200.
                    if (response.body().SchoolLogo!=null){
                        if (response.body().SchoolLogo.equals("")){
                            schoollogoimage.setImageResource(R.drawable.no_logo);
                        }
                        else {
                            schoollogoimage.getLayoutParams().height = 200;
                            schoollogoimage.getLayoutParams().width = 200;
                            schoollogoimage.setImageBitmap(ImageConversion.StringToBitMap(response.body().SchoolLogo));
                        }
                    }
                    schoolname.setText(response.body().SchoolName);
                    if (response.body().EstYear!=null){
                        schoolestd.setText("Estd "+response.body().EstYear);
                    }
                    if (response.body().DistrictName!=null){
                        schooldistrict.setText(response.body().DistrictName);
                    }
                    // Contact fields fall back to empty strings so the contact tab always receives
                    // non-null values.
                    if (response.body().ContactNo!=null){
                        f_schoolcontactno = response.body().ContactNo;
                    }else{
                        f_schoolcontactno="";
                    }
                    if(response.body().EmailID!=null){
                        f_contactemail = response.body().EmailID;
                    }else{
                        f_contactemail ="";
                    }
                    if (response.body().Address!=null){
                        f_schooladdress = response.body().Address;
                    }else{
                        f_schooladdress ="";
                    }
                    // The overlay is hidden here and shown again at once by loadschoolteachers,
                    // which runs only after a successful school-info response.
                    progressOverlay.setVisibility(View.GONE);
                    loadschoolteachers();
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<MstSchoolView> call, @NonNull Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }
    public void loadschoolteachers(){
        progressOverlay.setVisibility(View.VISIBLE);
        final DeptService objService = RestService.createService(DeptService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<UserCount> objCall = objService.getschoolteachers(getIntent().getLongExtra("schoolid",0));
        objCall.enqueue(new Callback<UserCount>() {
            @Override
            public void onResponse(@NonNull Call<UserCount> call, @NonNull Response<UserCount> response) {
                if (response.isSuccessful()) {
                    if (response.body()!=null) {
                        // A zero count leaves the field unset, so that count reaches the Teachers
                        // tab as null instead of "0".
                        if (response.body().MaleCount != 0) {
                            f_teachermale = String.valueOf((response.body().MaleCount));
                        }
                        if (response.body().FemaleCount!=0){
                            f_teacherfemale = String.valueOf((response.body().FemaleCount));
                        }
                        if (response.body().TotalCount!=0){
                            f_teachertotal = String.valueOf((response.body().TotalCount));
                        }
                        // Without a school ID in the response the Teachers tab is left out, and
                        // the ID falls back to 0 so putLong in setupViewPager has a value.
                        if (response.body().SchoolID!=null){
                            f_teacherschoolid = (response.body().SchoolID);
                        }
                        else{
                            f_teacherdetails =false;
                            f_teacherschoolid = 0L;
                        }
                        progressOverlay.setVisibility(View.GONE);
                        loadschoolstudentlist();
                    }

                    else{
                        // The student request is only enqueued here, and Retrofit delivers its
                        // callback later on the main thread, so the flag below is cleared before
                        // setupViewPager reads it and the Teachers tab is left out.
                        loadschoolstudentlist();
                        f_teacherdetails = false;
                        progressOverlay.setVisibility(View.GONE);
                    }
                } else {
                    // On an error response the chain stops, so no student request is made and no
                    // tabs are built.
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(@NonNull Call<UserCount> call, @NonNull Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });

    }
    public void loadschoolstudentlist(){
        progressOverlay.setVisibility(View.VISIBLE);
        DeptService objService = RestService.createService(DeptService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<List<SessionStdCount>> objCall = objService.getschoolstudents(getIntent().getLongExtra("schoolid",0));
        objCall.enqueue(new Callback<List<SessionStdCount>>() {
            @Override
            public void onResponse(@NonNull Call<List<SessionStdCount>> call, @NonNull Response<List<SessionStdCount>> response) {
                if (response.isSuccessful()) {
                    // One or two sessions each get a student tab; an empty or null body, or more
                    // than two sessions, gives no student tabs, though the teacher and contact
                    // tabs are still built.
                    if (response.body() != null && response.body().size()!=0){
                        if (response.body().size() == 1){
                            schoolstudentsession1.addAll(response.body().get(0).Students);
                            setupViewPager(1,response.body());
                        }
                        else if (response.body().size() == 2){
                            schoolstudentsession1.addAll(response.body().get(0).Students);
                            schoolstudentsession2.addAll(response.body().get(1).Students);
                            setupViewPager(2,response.body());
                        }
                        else{
                            // With three or more sessions no student tab is added at all, not even
                            // for the first two.
                            setupViewPager(0,null);
                        }
                    }
                    else{
                        setupViewPager(0,null);
                    }
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<SessionStdCount>> call, @NonNull Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Tab order is Teachers when f_teacherdetails is set, then one tab per session, then Contact
     * Info, which is always added; for example teacher data plus two sessions gives four tabs.
     * StdSessionList is read only when numbersession is 1 or 2, so null is fine for 0.
     */
    private void setupViewPager(int numbersession,List<SessionStdCount> StdSessionList) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        if (f_teacherdetails) {
            Bundle teacherdetails = new Bundle();
            teacherdetails.putString("teachermalecount", f_teachermale);
            teacherdetails.putString("teacherfemalecount", f_teacherfemale);
            teacherdetails.putString("teachertotalcount", f_teachertotal);
            teacherdetails.putLong("teacherschoolid", f_teacherschoolid);
            SchoolTeacherFragment schoolteacherfrag = new SchoolTeacherFragment();
            schoolteacherfrag.setArguments(teacherdetails);
            adapter.addFragment(schoolteacherfrag, "Teachers");
        }
        //Check for School Students to Display fragment Accordingly
        if(numbersession==1) {
            Bundle studentsessionlist = new Bundle();
            // The session lists are handed over as parcelable arrays, so ClassStdCount must be
            // Parcelable.
            studentsessionlist.putParcelableArrayList("schoolstudentlist", schoolstudentsession1);
            studentsessionlist.putLong("sessionid", StdSessionList.get(0).AcademicSessionID);
            studentsessionlist.putString("sessionname", StdSessionList.get(0).SessionName);
            SchoolStdFragment school_std_fragment = new SchoolStdFragment();
            school_std_fragment.setArguments(studentsessionlist);
            adapter.addFragment(school_std_fragment, "Students " + StdSessionList.get(0).SessionName);
        }
        else if (numbersession ==2) {
            Bundle studentsessionlist = new Bundle();
            studentsessionlist.putParcelableArrayList("schoolstudentlist", schoolstudentsession1);
            studentsessionlist.putLong("sessionid", StdSessionList.get(0).AcademicSessionID);
            studentsessionlist.putString("sessionname", StdSessionList.get(0).SessionName);
            SchoolStdFragment school_std_fragment = new SchoolStdFragment();
            school_std_fragment.setArguments(studentsessionlist);
            adapter.addFragment(school_std_fragment, "Students " + StdSessionList.get(0).SessionName);

            Bundle studentsessionlist1 = new Bundle();
            studentsessionlist1.putParcelableArrayList("schoolstudentlist", schoolstudentsession2);
            studentsessionlist1.putLong("sessionid", StdSessionList.get(1).AcademicSessionID);
            studentsessionlist1.putString("sessionname", StdSessionList.get(1).SessionName);
            SchoolStdFragment school_std_fragment_1 = new SchoolStdFragment();
            school_std_fragment_1.setArguments(studentsessionlist1);
            adapter.addFragment(school_std_fragment_1, "Students " + StdSessionList.get(1).SessionName);
        }
        Bundle contactdetails = new Bundle();
        contactdetails.putString("schoolemail", f_contactemail);
        contactdetails.putString("schoolcontactno", f_schoolcontactno);
        contactdetails.putString("schooladdress", f_schooladdress);
        SchoolContactinfoFragment schoolcontactinfofrag = new SchoolContactinfoFragment();
        schoolcontactinfofrag.setArguments(contactdetails);
        adapter.addFragment(schoolcontactinfofrag, "Contact Info");
        viewpager.setAdapter(adapter);
        // Builds the tabs from the adapter's page titles, so this has to run after setAdapter.
        tablayout.setupWithViewPager(viewpager);

    }

    /**
     * Keeps fragments and their titles in two parallel lists that share an index, so getItem and
     * getPageTitle at the same position describe the same page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int postion) {
            return mFragmentList.get(postion);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        /**
         * Pages must be added before the adapter is set on the pager, because getCount is read
         * from the list size.
         */
        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int postion) {
            return mFragmentTitleList.get(postion);
        }
    }

}
