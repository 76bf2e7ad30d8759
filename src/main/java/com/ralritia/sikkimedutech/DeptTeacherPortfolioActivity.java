/*
 * Shows a portfolio screen for the teacher whose code arrives in the launching intent's
 * "teachercode" extra. onCreate binds the views and calls loadteacherinfo, which fetches the
 * teacher's profile through Retrofit, fills the header views and copies the detail fields into
 * activity fields. Only when that request succeeds does it call loadteacheractivityinfo, which
 * fetches the feed and video counts and then calls setupViewPager. setupViewPager builds the
 * "Activities" and "Basic Info" tabs from those fields, so it relies on both requests having
 * finished in that order.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherActivity;
import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherView;
import com.ralritia.sikkimedutech.dataServices.DeptService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeptTeacherPortfolioActivity extends AppCompatActivity{
    ImageView teacherpic;
    TextView teachername,designation,tchschool;
    PrefManager prefManager;
    View progressOverlay;
    ViewPager viewpager;
    TabLayout tablayout;
    /**
     * Detail fields written by loadteacherinfo's callback and read by setupViewPager; a null from
     * the server is stored as "" so each tab bundle gets a non-null string.
     */
    String f_employeecode,f_contactno,f_email,f_employmenttype,f_doj,f_dol;
    /**
     * Counts from the second request; they stay 0 until loadteacheractivityinfo succeeds.
     */
    int f_feedcount,f_videocount;
    private static final String LOG_TAG = "TeacherPortfolio";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_teacher_portfolio);
        prefManager = new PrefManager(getApplicationContext());
        progressOverlay = findViewById(R.id.progress_overlay);
        viewpager = (ViewPager)findViewById(R.id.viewpager_teacher);
        teacherpic = (ImageView)findViewById(R.id.image_teacher);
        teachername= (TextView) findViewById(R.id.txt_teacher_name);
        designation = (TextView) findViewById(R.id.txt_tch_designation);
        tchschool = (TextView)findViewById(R.id.txt_tch_school);
        tablayout = (TabLayout)findViewById(R.id.tabs_teacher);
        getSupportActionBar().setTitle("Teacher Portfolio");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views must be bound before this call, because the asynchronous callbacks write straight
        // into them.
        loadteacherinfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The dashboard menu is inflated only for the two department roles; any other role gets an
        // empty options menu.
        if(prefManager.getRole().equals("Super Admin") || prefManager.getRole().equals("Department HQ User")){
            getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // The up arrow acts as back; there is no return here, so control still reaches the
        // dashboard check and the super call.
        if(id==android.R.id.home)
        {
            super.onBackPressed();
        }
        // Opens the department home for department roles and the general home for any other role.
        if (id == R.id.menu_dashboard){
            if(prefManager.getRole().equals("Super Admin") || prefManager.getRole().equals("Department HQ User")){
                startActivity(new Intent(getApplicationContext(), DeptHomeActivity.class));
            }else{
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadteacherinfo()
    {
        DeptService retr;
        // The service is built with the stored user id and API key, and it is created again on
        // each request.
        retr = RestService.createService(DeptService.class,prefManager.getUserId(),prefManager.getApiKey());
        // Reads the same "teachercode" extra that loadteacheractivityinfo reads, so both requests
        // are about the same teacher.
        Call<TeacherView> call = retr.getteacherdetails(getIntent().getStringExtra("teachercode"));
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the views can be updated here.
        call.enqueue(new Callback<TeacherView>() {
            @Override
            public void onResponse(Call<TeacherView> call, Response<TeacherView> response) {
                if (response.isSuccessful()) {
                    // A null or empty image falls back to a placeholder. "Male".equals also copes
                    // with a null Gender, and any value other than exactly "Male" gets the female
                    // icon.
                    if(response.body().UserImage==null){
                        if("Male".equals(response.body().Gender)){
                            teacherpic.setImageResource(R.drawable.male_icon);
                        }else {
                            teacherpic.setImageResource(R.drawable.female_icon);
                        }
                    }else if(response.body().UserImage.equals("")){
                        if("Male".equals(response.body().Gender)){
                            teacherpic.setImageResource(R.drawable.male_icon);
                        }else {
                            teacherpic.setImageResource(R.drawable.female_icon);
                        }
                    }else{
                        // The decoded picture gets a fixed 200 by 200 pixel box, while the
                        // placeholders keep the layout's own size.
                        teacherpic.getLayoutParams().height = 200;
                        teacherpic.getLayoutParams().width = 200;
                        // The image arrives as a string and ImageConversion turns it into a
                        // Bitmap.
                        teacherpic.setImageBitmap(ImageConversion.StringToBitMap(response.body().UserImage));
                    }
                    teachername.setText(response.body().TeacherName);
                    designation.setText(response.body().Designation);
                    tchschool.setText(response.body().SchoolName);
                    // Each detail field is normalised the same way: server value if present, else
                    // "".
                    if(response.body().TeacherUniqueCode!=null)
                    {
                        f_employeecode = response.body().TeacherUniqueCode;
                    }else{
                        f_employeecode = "";
                    }
                    if(response.body().ContactNo!=null)
                    {
                        f_contactno = response.body().ContactNo;
                    }else{
                        f_contactno = "";
                    }
                    if(response.body().Email!=null)
                    {
                        f_email = response.body().Email;
                    }else{
                        f_email = "";
                    }
                    if(response.body().TypeOfEmployment!=null)
                    {
                        f_employmenttype = response.body().TypeOfEmployment;
                    }else{
                        f_employmenttype = "";
                    }
                    if(response.body().DateOfJoining!=null)
                    {
                        f_doj = response.body().DateOfJoining;
                    }else{
                        f_doj = "";
                    }
                    if(response.body().DateOfLeaving!=null)
                    {
                        f_dol = response.body().DateOfLeaving;
                    }else{
                        f_dol = "";
                    }
                    // The second request is chained only on success, so after an error or a
                    // network failure the tabs are never built.
                    loadteacheractivityinfo();
                }else {
                    Toast.makeText(getApplicationContext(),"Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
                // The overlay is hidden here even though the activity-count request may still be
                // running.
                progressOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<TeacherView> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    public void loadteacheractivityinfo()
    {
        DeptService retr;
        retr = RestService.createService(DeptService.class,prefManager.getUserId(),prefManager.getApiKey());
        Call<TeacherActivity> call = retr.getteacheractivity(getIntent().getStringExtra("teachercode"));
        call.enqueue(new Callback<TeacherActivity>() {
            @Override
            public void onResponse(Call<TeacherActivity> call, Response<TeacherActivity> response) {
                if (response.isSuccessful()) {
                    // FeedCount and VideoCount are copied as ints and later passed to the
                    // Activities tab.
                    f_feedcount = response.body().FeedCount;
                    f_videocount = response.body().VideoCount;
                    // Runs only once both responses have succeeded, so every f_ field is filled by
                    // now.
                    setupViewPager();
                }else {
                    Toast.makeText(getApplicationContext(),"Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
                progressOverlay.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<TeacherActivity> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Tabs appear in the order they are added: position 0 is "Activities" and position 1 is "Basic
     * Info".
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Bundle b = new Bundle();
        // The counts go into the fragment's arguments under the keys "feedcount" and "videocount".
        b.putInt("feedcount",f_feedcount);
        b.putInt("videocount",f_videocount);
        TeacherActivityFragment obj = new TeacherActivityFragment();
        obj.setArguments(b);
        adapter.addFragment(obj, "Activities");
        Bundle l = new Bundle();
        // Each detail string is stored under a key that matches its field name.
        l.putString("f_employeecode",f_employeecode);
        l.putString("f_contactno",f_contactno);
        l.putString("f_email",f_email);
        l.putString("f_employmenttype",f_employmenttype);
        l.putString("f_doj",f_doj);
        l.putString("f_dol",f_dol);
        TeacherBasicInfoFragment aobj = new TeacherBasicInfoFragment();
        aobj.setArguments(l);
        adapter.addFragment(aobj, "Basic Info");
        viewpager.setAdapter(adapter);
        // setupWithViewPager makes one tab per adapter page and labels it with getPageTitle.
        tablayout.setupWithViewPager(viewpager);
    }

    /**
     * Holds two parallel lists, so index i in the fragment list matches index i in the title list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Both lists must grow together; otherwise getPageTitle and getItem would refer to
         * different pages.
         */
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
