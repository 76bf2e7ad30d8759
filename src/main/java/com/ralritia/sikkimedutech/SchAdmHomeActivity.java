/*
 * Runs the school administrator's home screen: it hides the page behind an opaque overlay, checks
 * the app version with the server, then loads the screen's data through a chain of asynchronous
 * Retrofit calls. Each call starts the next one only when it succeeds, in this order: school info,
 * active teacher and student counts, top teachers, top schools, top students, school logo and
 * name, then notices. Only the final notices step hides the overlay on success. At any step, a 401
 * or 403 response clears the stored session and opens the login screen; other failures hide the
 * overlay, show a toast and end the chain. Separately, a Firebase instance token is fetched and
 * registered with the server, and the nested pager adapters and fragments turn each loaded list
 * into swipeable single-item pages.
 */
package com.ralritia.sikkimedutech;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.ralritia.sikkimedutech.dataModels.ClassRoutineModels.NoticeAppView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.MstSchoolView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.PerformerSchool;
import com.ralritia.sikkimedutech.dataModels.HomeModels.RegisteredTeachersStudents;
import com.ralritia.sikkimedutech.dataModels.HomeModels.SchoolNotice;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopSchoolsAppView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopStudentApiModel;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopStudentsAppView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopTeacherApiModel;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopTeachersAppView;
import com.ralritia.sikkimedutech.dataModels.UserModels.UserSchoolModel;
import com.ralritia.sikkimedutech.dataServices.AccountService;
import com.ralritia.sikkimedutech.dataServices.HomeService;
import com.ralritia.sikkimedutech.dataServices.LoginService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.CustomViewPager;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.ImageConversion;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses prefManager and the drawer_layout view, neither of which is declared here, for the user id,
 * API key, email and school id on every request. The notice fragment interaction callback this
 * class must implement is left empty.
 */
public class SchAdmHomeActivity extends DrawerActivity implements NoticeFragment.OnFragmentInteractionListener {

    /**
     * Tag for every log call made by the activity's own callbacks. The nested fragments log under
     * their own fixed tag instead.
     */
    private static final String LOG_TAG = "School Admin Activity";

    static final int NUM_ITEMS = 10;

    Toolbar toolbar;
    ImageView Schoollogo;
    TextView SchoolNameandAddress, actionTitle, studentmanualhome, teachermanualhome, TchActiveToday, TchActiveTotal,
            EventCountbox, VideoCountbox, FeedCountbox, TodaysDate, classescount, noticescount, ChildrenCount,
            NoticeCountbox, StdActiveToday, StdActiveTotal, UpcomingEventsTitleTopFive, TodaysRoutineTitle, TodaysEventsTitle,
            LatestNoticesTitle, UpcomingEventsTitle;
    /**
     * The overlay stays over the page from onCreate until the load chain either reaches the
     * notices step or stops on an error. Each terminal branch of every callback hides it, so a new
     * branch must do the same or the screen stays covered.
     */
    View progressOverlay, childborder;
    LinearLayout QuickNotices, QuickCalendar, QuickDailyFeeds, QuickTutorialVideos, eventsll, topschoolsx, topteachersx,
            topstudentsx, homeroutinex, ActiveCountll, latesteventsll, todaysroutinell, QuickNoticesBottom, QuickCalendarBottom,
            QuickDailyFeedsBottom, QuickTutorialVideosBottom;
    TabLayout eventstab, topschtab, topstdtab, toptchtab, noticetab, stdroutinetab;
    CardView CardNotices, CardRoutine, CardEvents, cardeventstopfive;
    NavigationView navigationView;
    FragmentManager Fragman;
    /**
     * Each pager is filled by a different step of the load chain and gets a new adapter each time
     * its data arrives. Its tabs are attached once in onCreate.
     */
    CustomViewPager viewPager, viewPagerTopTeachers, viewPagerTopStudents, viewPagerTopSchools;
    RecyclerView children, upcomingevents, todaysevents, upcomingeventstopfive, TeachersView;
    RecyclerView SchoolNotices, StudentTodaysRoutine;
    Gson gson;
    /**
     * Each adapter field is replaced with a new instance built from a fresh list on every
     * successful response. Existing adapters are never updated in place.
     */
    SwipeNoticeAdapter adaptertest;
    SwipeTopTeachersAdapter adaptertopteachers;
    SwipeTopStudentsAdapter adaptertopstudents;
    SwipeTopSchoolsAdapter adaptertopschools;
    parentAdapter p;
    int childpos = 0;
    Parcelable savedstate, savedstateadapter;

    // ---------------------------------------- OnCreate --------------------------------******** //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.activity_sch_adm_home);

        gson = new Gson();

        //displays viewpagers
        viewPager = (CustomViewPager) findViewById(R.id.notices_viewpager);
        // These casts require the layout ids to be CustomViewPager views. Any other view type
        // throws ClassCastException when the activity starts.
        viewPagerTopTeachers = (CustomViewPager) findViewById(R.id.topteacher_viewpager);
        viewPagerTopStudents = (CustomViewPager) findViewById(R.id.topstudent_viewpager);
        viewPagerTopSchools = (CustomViewPager) findViewById(R.id.topschools_viewpager);

        //displays tabs
        eventstab = (TabLayout) findViewById(R.id.eventstab);
        topschtab = (TabLayout) findViewById(R.id.topschtab);
        topstdtab = (TabLayout) findViewById(R.id.topstdtab);
        toptchtab = (TabLayout) findViewById(R.id.toptchtab);
        noticetab = (TabLayout) findViewById(R.id.noticetab);

        //progress overlay layout
        progressOverlay = findViewById(R.id.progress_overlay);

        homeroutinex = (LinearLayout) findViewById(R.id.home_routinex);

        // text view layout
        TchActiveToday = (TextView) findViewById(R.id.tch_active_today_count);
        // The four counter views are filled by settchstd_activecount and also act as click targets
        // that open the active-user list further down.
        TchActiveTotal = (TextView) findViewById(R.id.tch_active_total_count);
        StdActiveToday = (TextView) findViewById(R.id.std_active_today_count);
        StdActiveTotal = (TextView) findViewById(R.id.std_active_total_count);
        teachermanualhome = (TextView) findViewById(R.id.txt_teacher_manual_home);
        studentmanualhome = (TextView) findViewById(R.id.txt_Student_manual_home);

        // linear layout
        ActiveCountll = (LinearLayout) findViewById(R.id.activecountsll);
        // These containers become VISIBLE only inside the matching top-list callbacks, so a
        // section stays in its layout state until its request succeeds.
        topschoolsx = (LinearLayout) findViewById(R.id.topschoolsx);
        topteachersx = (LinearLayout) findViewById(R.id.topteachersx);
        topstudentsx = (LinearLayout) findViewById(R.id.topstudentsx);
        todaysroutinell = (LinearLayout) findViewById(R.id.stdroutinell);
        latesteventsll = (LinearLayout) findViewById(R.id.latesteventsll);

        // Hiding not required menu-items
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.nav_class_routine).setVisible(false);
        nav_Menu.findItem(R.id.nav_portfolio).setVisible(false);
        nav_Menu.findItem(R.id.nav_reportcard).setVisible(false);
        nav_Menu.findItem(R.id.nav_lessonplan).setVisible(true);
        nav_Menu.findItem(R.id.nav_calendar).setVisible(false);
        nav_Menu.findItem(R.id.nav_class_routine).setVisible(false);
        nav_Menu.findItem(R.id.nav_create_group).setVisible(false);
        nav_Menu.findItem(R.id.nav_feeds).setVisible(false);
        nav_Menu.findItem(R.id.nav_messaging).setVisible(false);
        nav_Menu.findItem(R.id.nav_notice).setVisible(false);
        nav_Menu.findItem(R.id.nav_videos).setVisible(false);
        nav_Menu.findItem(R.id.nav_deptschool).setVisible(false);
        nav_Menu.findItem(R.id.nav_deptstudent).setVisible(false);
        nav_Menu.findItem(R.id.nav_deptteacher).setVisible(false);
        nav_Menu.findItem(R.id.nav_sch_dailyfeeds).setVisible(true);

        // view tabs
        topschtab.setupWithViewPager(viewPagerTopSchools);
        // The tabs are attached before any adapter exists. TabLayout follows the later setAdapter
        // calls and builds one tab per page when data arrives. eventstab is looked up but never
        // attached to a pager.
        topstdtab.setupWithViewPager(viewPagerTopStudents);
        toptchtab.setupWithViewPager(viewPagerTopTeachers);
        noticetab.setupWithViewPager(viewPager);

        // show progress overlay until various api's are retrieved
        progressOverlay.setAlpha(1.0f);
        // The solid white background keeps the half-loaded layout out of sight, because the
        // overlay stays until the whole chain finishes.
        progressOverlay.setBackgroundColor(getResources().getColor(R.color.white));
        progressOverlay.setVisibility(View.VISIBLE);

        // The token is fetched asynchronously, alongside the version check. Its result never gates
        // the load chain, so a token failure does not block the home screen.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure the error is logged and the device is not registered. Nothing
                        // in this activity retries the request.
                        if (!task.isSuccessful()) {
                            Log.w(LOG_TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        Log.d(LOG_TAG, token);
                        // The token goes to registerDevice together with the stored user id.
                        registerDevice(token);
                    }
                });

        // The quick-link handlers are wired right away and do not depend on any server response.
        setQuickLinks();
        // Starts the sequential load chain. Every later step is reached only through a callback of
        // the step before it.
        getversionfromapi();
        // The date is taken once from the device clock, in the pattern four-digit year, two-digit
        // month, two-digit day joined by hyphens. The "today" click handlers below capture it, so
        // it keeps the date on which onCreate ran.
        String todaysdatestringactive = String.valueOf(DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime()));

        // The "total" counters send an empty ActiveDate, and the "today" counters send the
        // captured date string. In both cases ActiveType chooses between STUDENT and TEACHER for
        // the same list activity.
        StdActiveTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeActiveStudentsListActivity.class);
                intent.putExtra("ActiveType","STUDENT");
                intent.putExtra("ActiveDate","");
                startActivity(intent);
            }
        });

        TchActiveTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeActiveStudentsListActivity.class);
                intent.putExtra("ActiveType","TEACHER");
                intent.putExtra("ActiveDate","");
                startActivity(intent);
            }
        });

        // Same target as the total handler, but the date extra limits the request to the day
        // captured at onCreate.
        StdActiveToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeActiveStudentsListActivity.class);
                intent.putExtra("ActiveType","STUDENT");
                intent.putExtra("ActiveDate",todaysdatestringactive);
                startActivity(intent);
            }
        });

        TchActiveToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeActiveStudentsListActivity.class);
                intent.putExtra("ActiveType","TEACHER");
                intent.putExtra("ActiveDate",todaysdatestringactive);
                startActivity(intent);
            }
        });

        // The routine and latest-events sections are hidden without condition, and no code in this
        // activity makes them visible again.
        todaysroutinell.setVisibility(View.GONE);
        latesteventsll.setVisibility(View.GONE);
    }

    /**
     * Sends the Firebase instance id for the stored user to the account service. The call runs
     * outside the load chain, and its result only matters when it reports an expired session.
     */
    public void registerDevice(String instanceId) {

        //Get Retrofit instance created in RestService and create the service
        AccountService service = RestService.createService(AccountService.class, prefManager.getUserId(), prefManager.getApiKey());

        //Create call object and call endpoint
        Call<String> call = service.registerDevice(prefManager.getUserId(), instanceId);

        // Only a 401 status is acted on. Success bodies and all other status codes are ignored.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Unlike the load-chain steps, this branch clears only the basic user info and not
                // the school info. It opens login with CLEAR_TOP and NO_HISTORY, then finishes
                // this activity.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED)  // 401 => Session expired. Redirect to Login Screen
                {
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserBasicInfo();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    finish();
                }

            }

            // Network failures are dropped without logging or retry, so the token may never reach
            // the server during this session.
            @Override
            public void onFailure(Call<String> call, Throwable t) {


            }
        });
    }

    /**
     * Binds the quick-link tiles and sets their click handlers. Notices, calendar and daily feeds
     * each start their own activity with no extras.
     */
    public void setQuickLinks() {

        QuickNotices = (LinearLayout) findViewById(R.id.quicklinksnotices);
        QuickNotices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NoticeBoardActivity.class);
                startActivity(intent);
            }
        });

        QuickCalendar = (LinearLayout) findViewById(R.id.quicklinkscalendar);
        QuickCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EventCalendarActivity.class);
                startActivity(intent);
            }
        });

        QuickDailyFeeds = (LinearLayout) findViewById(R.id.quicklinksdailyfeeds);
        QuickDailyFeeds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DailyFeedActivity.class);
                startActivity(intent);
            }
        });

        QuickTutorialVideos = (LinearLayout) findViewById(R.id.quicklinkstutorialvideos);
        QuickTutorialVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Compares the server's latest version number with the version built into this code. Example:
     * if the server returns 17 the chain continues to setSchoolInfo; if it returns 18 the overlay
     * is hidden and a blocking update dialog appears instead.
     */
    public void checkversion(Integer result) {
        Integer currentversion = 0;

        try {
            // The returned package info is never read. Only the NameNotFoundException branch
            // depends on this call.
            getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            // current app version is hard-coded
            currentversion = 17;
        } catch (PackageManager.NameNotFoundException e) {
            // In this branch currentversion keeps its initial 0. The overlay is hidden, a toast
            // appears and the school info load starts.
            progressOverlay.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Unable to get Latest Version, Kindly make sure you are using latest version !", Toast.LENGTH_LONG).show();
            setSchoolInfo();
            e.printStackTrace();
        }

        if (currentversion == result) {
            setSchoolInfo();
        } else {
            progressOverlay.setVisibility(View.GONE);
            // setCancelable(false) stops back presses and outside taps from closing the dialog, so
            // the user has to choose Update or Cancel.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Update your app !")
                    .setMessage("Kindly update to latest Version")
                    .setCancelable(false)
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same package name is put into both store links, so the store
                            // opens the entry for this installed app.
                            final String appPackageName = getPackageName();
                            try {
                                // The market scheme is handled by an installed store app. This
                                // activity finishes either way, so the home screen is gone after
                                // leaving for the store.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                finish();
                            } catch (ActivityNotFoundException anfe) {
                                Toast.makeText(getApplicationContext(), "Unable to get Latest Version, Kindly make sure you are using latest version !", Toast.LENGTH_LONG).show();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                finish();

                            }

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // quit sends the user to the launcher, and finish then closes this
                            // activity, so declining the update leaves the home screen.
                            quit();
                            finish();
                            return;
                        }
                    })
                    .show();

        }
    }

    /**
     * Asks the login service for the latest app version. A usable body goes to checkversion. An
     * empty body, an error status or a network failure hides the overlay and continues straight to
     * setSchoolInfo, so the rest of the chain then runs with the overlay already hidden.
     */
    public void getversionfromapi() {
        //Get Retrofit instance created in RestService and create the service
        LoginService service = RestService.createService(LoginService.class, prefManager.getUserId(), prefManager.getApiKey());

        //Create call object and call endpoint
        Call<Integer> call = service.applatestversion();
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.isSuccessful()) {
                    // A successful response with no body is handled like an unknown version: the
                    // user is warned and loading continues without a version check.
                    if(response.body() != null){
                        checkversion(response.body());
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Unable to get Latest Version, Kindly make sure you are using latest version !", Toast.LENGTH_LONG).show();
                        progressOverlay.setVisibility(View.GONE);
                        setSchoolInfo();
                    }

                } else {
                    // Any non-2xx status, including 401, is not treated as an expired session
                    // here. Loading simply continues.
                    Toast.makeText(getApplicationContext(), "Unable to get Latest Version, Kindly make sure you are using latest versipon !", Toast.LENGTH_LONG).show();
                    progressOverlay.setVisibility(View.GONE);
                    setSchoolInfo();
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                // A network failure while checking the version does not stop the home screen from
                // loading.
                progressOverlay.setVisibility(View.GONE);
                setSchoolInfo();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    //============================================ get user school info ==========================================//

    private void setSchoolInfo() {
        //Get Retrofit instance created in RestService and create the service
        AccountService service = RestService.createService(AccountService.class, prefManager.getUserId(), prefManager.getApiKey());

        //Create call object and call endpoint
        Call<UserSchoolModel> call = service.getSchoolInfo(prefManager.getEmailId());
        // Looks up the school for the stored email. On success it moves on to the active counts
        // using the school id from prefManager, not the one in the response.
        call.enqueue(new Callback<UserSchoolModel>() {
            @Override
            public void onResponse(Call<UserSchoolModel> call, Response<UserSchoolModel> response) {
                if(response.isSuccessful()){
                    // The server's school id and name are saved only when no school id is stored
                    // yet (0). A stored non-zero id wins over whatever the response contains.
                    if(prefManager.getSchoolId() == 0) {
                        prefManager.setSchoolId(response.body().SchoolID);
                        prefManager.setSchoolName(response.body().SchoolName);
                    }
                    // From here on the chain uses prefManager.getSchoolId(), so a stale stored id
                    // would carry through every later request.
                    settchstd_activecount(prefManager.getSchoolId());
                }
                else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) // 401/403 => Session expired. Redirect to Login Screen
                {
                    // This branch clears both the school and the basic user info. NEW_TASK
                    // together with CLEAR_TASK empties the whole task, so back cannot return to
                    // this screen.
                    progressOverlay.setVisibility(View.GONE);
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    finish();

                } else { //Response unsuccessful
                    // Any other error status ends the chain here. None of the later sections load.
                    progressOverlay.setVisibility(View.GONE);
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    Toast.makeText(getApplicationContext(), "Error retrieving user details.", Toast.LENGTH_LONG).show();
                    // Removes the not-touchable window flag, so the screen accepts touches again
                    // if it had been blocked.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onFailure(Call<UserSchoolModel> call, Throwable t) {
                // On network failure the chain ends without a retry, and the user sees only the
                // toast.
                progressOverlay.setVisibility(View.GONE);
                Log.e(LOG_TAG, "Retrofit Failure");
                Toast.makeText(getApplicationContext(), "Network Error !!", Toast.LENGTH_LONG).show();
            }
        });
    }

    //============================================ get teacher std active count ==========================================//

    private void settchstd_activecount(long schoolID) {
        //Get Retrofit instance created in RestService and create the service
        HomeService service = RestService.createService(HomeService.class, prefManager.getUserId(), prefManager.getApiKey());

        //Create call object and call endpoint
        Call<RegisteredTeachersStudents> call = service.gettchstdactivecount(schoolID);

        //Execute the call
        call.enqueue(new Callback<RegisteredTeachersStudents>() {
            // Fills the active teacher and student counters for the school id passed in. On
            // success it always goes on to the top teachers request, whether or not a body came
            // back.
            @Override
            public void onResponse(Call<RegisteredTeachersStudents> call, Response<RegisteredTeachersStudents> response) {
                if (response.isSuccessful()) //Response successful
                {
                    // A null body leaves the counter row in its layout state and the counters
                    // unchanged, but the next step still runs.
                    if (response.body() != null) {
                        ActiveCountll.setVisibility(View.VISIBLE);
                        TchActiveToday.setText(String.valueOf(response.body().TeacherCountToday));
                        TchActiveTotal.setText(String.valueOf(response.body().TeacherCountAll));
                        StdActiveToday.setText(String.valueOf(response.body().StudentCountToday));
                        StdActiveTotal.setText(String.valueOf(response.body().StudentCountAll));
                    }
                    // The id is read again from prefManager instead of reusing the parameter. The
                    // two match because setSchoolInfo passed the stored id.
                    getstatetopteachers(prefManager.getSchoolId());
                } else { //Response unsuccessful
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) // 401/403 => Session expired. Redirect to Login Screen
                    {
                        // Session expiry here clears both stored infos but uses only CLEAR_TOP and
                        // NO_HISTORY. The same pattern is repeated in every later step.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    } else {
                        // Other error statuses hide the overlay and end the chain.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisteredTeachersStudents> call, Throwable t) {
                // A network failure also ends the chain at this step.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    //============================================ get SchoolLogo ==========================================//

    private void setSchoolLogo(long schoolID) {

        // The logo and title views are bound only once this step is reached. Before that the
        // fields are null, so code running earlier must not touch them.
        Schoollogo = (ImageView) findViewById(R.id.School_Logo);
        SchoolNameandAddress = (TextView) findViewById(R.id.SchoolNameandAddress);
        //Get Retrofit instance created in RestService and create the service
        HomeService service = RestService.createService(HomeService.class, prefManager.getUserId(), prefManager.getApiKey());

        //Create call object and call endpoint
        Call<MstSchoolView> call = service.getSchoolLogo(schoolID);

        //Execute the call
        call.enqueue(new Callback<MstSchoolView>() {
            // Shows the school logo and the "name , district" title, then continues to the notices
            // pager using the stored school id.
            @Override
            public void onResponse(Call<MstSchoolView> call, Response<MstSchoolView> response) {
                if (response.isSuccessful()) //Response successful
                {
                    // A null body is turned into an empty string so that the single check below
                    // sends it to the placeholder logo.
                    String schoollogobase64;
                    if(response.body() != null){
                        schoollogobase64 = response.body().SchoolLogo;
                    } else {
                        schoollogobase64 = "";
                    }
                    // Both null and empty strings show the bundled no_logo drawable. Any other
                    // string is decoded by ImageConversion.StringToBitMap as base64 image data.
                    if (schoollogobase64 != null && !schoollogobase64.equals("")) {  //base64 logo available
                        Bitmap schoollogo = ImageConversion.StringToBitMap(schoollogobase64);
                        Schoollogo.setImageBitmap(schoollogo);
                    } else {
                        Schoollogo.setImageResource(R.drawable.no_logo);
                    }
                    Schoollogo.setVisibility(View.VISIBLE);
                    SchoolNameandAddress.setVisibility(View.VISIBLE);
                    // With a null body the title view is made visible but keeps its layout text.
                    // Otherwise it reads, for example, "Central School , East".
                    if (response.body() != null) {
                        SchoolNameandAddress.setText(response.body().SchoolName + " , " + response.body().DistrictName);
                    }
                    // The notice step is the last in the chain. Its success is what finally hides
                    // the overlay.
                    setnoticepager(prefManager.getSchoolId());
                } else { //Response unsuccessful
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) // 401/403 => Session expired. Redirect to Login Screen
                    {
                        // Expired session: both stored infos are cleared and the login screen
                        // opens.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    } else {
                        // Other error statuses end the chain before the notices load.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                }
            }

            @Override
            public void onFailure(Call<MstSchoolView> call, Throwable t) {
                // A network failure ends the chain at the logo step.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    //============================================ get Top students list ==========================================//

    private void getstatetopstudents(long SchoolID) {
        //Get Retrofit instance created in RestService and create the service
        HomeService service = RestService.createService(HomeService.class, prefManager.getUserId(), prefManager.getApiKey());

        //Create call object and call endpoint
        Call<TopStudentApiModel> call = service.getstatetopstudents(0, 1, 10, "");

        //Execute the call
        call.enqueue(new Callback<TopStudentApiModel>() {
            // The request is sent with the fixed arguments 0, 1, 10 and an empty string. The
            // SchoolID parameter is used only to pass on to setSchoolLogo once the list is shown.
            @Override
            public void onResponse(Call<TopStudentApiModel> call, Response<TopStudentApiModel> response) {
                if (response.isSuccessful()) //Response successful
                {
                    // The tab strip shows only when there are two or more pages. Example: one
                    // student gives a single page with tabs hidden, and an empty list gives a
                    // placeholder page, also without tabs.
                    int size = response.body().TopStudents.size();
                    if (size < 2) {
                        topstdtab.setVisibility(View.GONE);
                    } else {
                        topstdtab.setVisibility(View.VISIBLE);
                    }
                    topstudentsx.setVisibility(View.VISIBLE);
                    List<TopStudentsAppView> ptl = new ArrayList<TopStudentsAppView>();
                    if (response.body().TopStudents.size() != 0) {
                        for (int i = 0; i < response.body().TopStudents.size(); i++) {
                            // Each page label joins name and class, and the total is comments plus
                            // submissions. Example: name "Asha", class "8", 3 comments and 4
                            // submissions give "Asha (8)", total "7", and the rank is the list
                            // position plus one.
                            ptl.add(new TopStudentsAppView(
                                    response.body().TopStudents.get(i).StudentName + " (" + response.body().TopStudents.get(i).ClassName + ")",
                                    response.body().TopStudents.get(i).SchoolName,
                                    response.body().TopStudents.get(i).GuardianName,
                                    response.body().TopStudents.get(i).ContactNo,
                                    String.valueOf(response.body().TopStudents.get(i).CommentCount),
                                    String.valueOf(response.body().TopStudents.get(i).SubmissionCount),
                                    String.valueOf(response.body().TopStudents.get(i).CommentCount + response.body().TopStudents.get(i).SubmissionCount),
                                    String.valueOf(i + 1)));
                        }
                        adaptertopstudents = new SwipeTopStudentsAdapter(getSupportFragmentManager(), ptl);
                        viewPagerTopStudents.setAdapter(adaptertopstudents);
                    } else {
                        // With an empty list a single placeholder page carries the message, and
                        // every other field is an empty string.
                        ptl.add(new TopStudentsAppView("Top students not selected!", "", "", "", "", "", "", ""));
                        adaptertopstudents = new SwipeTopStudentsAdapter(getSupportFragmentManager(), ptl);
                        viewPagerTopStudents.setAdapter(adaptertopstudents);
                    }
                    // The chain continues to the logo and school title for the same SchoolID.
                    setSchoolLogo(SchoolID);
                } else { //Response unsuccessful
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) // 401/403 => Session expired. Redirect to Login Screen
                    {
                        // Expired session: clear the stored infos and go to login.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    } else {
                        // Other error statuses stop the chain before the logo and notices load.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                }
            }

            @Override
            public void onFailure(Call<TopStudentApiModel> call, Throwable t) {
                // A network failure stops the chain at the top-students step.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    //============================================ get Top schools list ==========================================//

    private void getstatetopschools(long SchoolID) {
        //Get Retrofit instance created in RestService and create the service
        HomeService service = RestService.createService(HomeService.class, prefManager.getUserId(), prefManager.getApiKey());

        //Create call object and call endpoint
        Call<List<PerformerSchool>> call = service.getstatetopschools(0);

        //Execute the call
        call.enqueue(new Callback<List<PerformerSchool>>() {
            // The top-schools request is always sent with 0. SchoolID is only handed on to the
            // top-students step.
            @Override
            public void onResponse(Call<List<PerformerSchool>> call, Response<List<PerformerSchool>> response) {
                if (response.isSuccessful()) //Response successful
                {
                    // Same rule as the other lists: tabs are hidden for zero or one school.
                    int size = response.body().size();
                    if (size < 2) {
                        topschtab.setVisibility(View.GONE);
                    } else {
                        topschtab.setVisibility(View.VISIBLE);
                    }
                    topschoolsx.setVisibility(View.VISIBLE);
                    List<TopSchoolsAppView> ptl = new ArrayList<TopSchoolsAppView>();
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            // Each school page carries name, district, feed count, lesson count
                            // and a 1-based rank. Example: the third school in the list gets rank
                            // "3".
                            ptl.add(new TopSchoolsAppView(
                                    response.body().get(i).SchoolName,
                                    response.body().get(i).DistrictName,
                                    String.valueOf(response.body().get(i).FeedCount),
                                    String.valueOf(response.body().get(i).LessonCount),
                                    String.valueOf(i + 1)
                            ));
                        }
                        adaptertopschools = new SwipeTopSchoolsAdapter(getSupportFragmentManager(), ptl);
                        viewPagerTopSchools.setAdapter(adaptertopschools);
                    } else {
                        // An empty list is replaced by one placeholder page whose other four
                        // fields are empty strings.
                        ptl.add(new TopSchoolsAppView("Top schools not selected!", "", "", "", ""));
                        adaptertopschools = new SwipeTopSchoolsAdapter(getSupportFragmentManager(), ptl);
                        viewPagerTopSchools.setAdapter(adaptertopschools);
                    }
                    // The chain moves on to top students with the school id it received.
                    getstatetopstudents(SchoolID);
                } else { //Response unsuccessful
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) // 401/403 => Session expired. Redirect to Login Screen
                    {
                        // Expired session: clear the stored infos and go to login.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    } else {
                        // Other error statuses stop the chain before the students section.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                }
            }

            @Override
            public void onFailure(Call<List<PerformerSchool>> call, Throwable t) {
                // A network failure stops the chain at the top-schools step.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }


    //============================================ get Top teachers list ==========================================//

    private void getstatetopteachers(long SchoolID) {

        //Get Retrofit instance created in RestService and create the service
        HomeService service = RestService.createService(HomeService.class, prefManager.getUserId(), prefManager.getApiKey());

        //Create call object and call endpoint
        Call<TopTeacherApiModel> call = service.getstatetopteachers(0, 1, 10, "");

        //Execute the call
        call.enqueue(new Callback<TopTeacherApiModel>() {
            // Uses the same fixed request arguments as the students list (0, 1, 10 and an empty
            // string). On success it continues to top schools with SchoolID.
            @Override
            public void onResponse(Call<TopTeacherApiModel> call, Response<TopTeacherApiModel> response) {
                if (response.isSuccessful()) //Response successful
                {
                    // Tabs are shown only for two or more teachers, so one page or a placeholder
                    // page gets no tab strip.
                    int size = response.body().TopTeachers.size();
                    if (size < 2) {
                        toptchtab.setVisibility(View.GONE);
                    } else {
                        toptchtab.setVisibility(View.VISIBLE);
                    }
                    topteachersx.setVisibility(View.VISIBLE);
                    List<TopTeachersAppView> ptl = new ArrayList<TopTeachersAppView>();
                    if (response.body().TopTeachers.size() != 0) {
                        for (int i = 0; i < response.body().TopTeachers.size(); i++) {
                            // The label puts the designation in brackets with no space, for
                            // example "Rita(Principal)", and the total is feeds plus lessons, so 5
                            // feeds and 2 lessons give "7".
                            ptl.add(new TopTeachersAppView(response.body().TopTeachers.get(i).TeacherName + "(" + response.body().TopTeachers.get(i).Designation + ")",
                                    response.body().TopTeachers.get(i).SchoolName,
                                    response.body().TopTeachers.get(i).ContactNo,
                                    response.body().TopTeachers.get(i).Email,
                                    String.valueOf(response.body().TopTeachers.get(i).FeedCount),
                                    String.valueOf(response.body().TopTeachers.get(i).LessonCount),
                                    String.valueOf(response.body().TopTeachers.get(i).FeedCount + response.body().TopTeachers.get(i).LessonCount),
                                    String.valueOf(i + 1)
                            ));
                        }
                        adaptertopteachers = new SwipeTopTeachersAdapter(getSupportFragmentManager(), ptl);
                        viewPagerTopTeachers.setAdapter(adaptertopteachers);
                    } else {
                        // An empty response becomes a single placeholder page with seven empty
                        // strings.
                        ptl.add(new TopTeachersAppView("Top Teachers not selected!", "", "", "", "", "", "", ""));
                        adaptertopteachers = new SwipeTopTeachersAdapter(getSupportFragmentManager(), ptl);
                        viewPagerTopTeachers.setAdapter(adaptertopteachers);
                    }
                    // Next in the chain is the top-schools request.
                    getstatetopschools(SchoolID);
                } else { //Response unsuccessful
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) // 401/403 => Session expired. Redirect to Login Screen
                    {
                        // Expired session: clear the stored infos and go to login.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    } else {
                        // Other error statuses end the chain before the remaining sections.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                }
            }

            @Override
            public void onFailure(Call<TopTeacherApiModel> call, Throwable t) {
                // A network failure ends the chain at the top-teachers step.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    //------------------------------------------ onBackPressed ---------------------------------********//

    @Override
    public void onBackPressed() {

        // The drawer view comes from the layout set in onCreate. The cast requires drawer_layout
        // to be a DrawerLayout.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // When the drawer is open, back only closes it. The exit dialog appears only with the
        // drawer closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Passing null as the "No" listener means the dialog is simply dismissed and the
            // activity stays.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exit")
                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // quit shows the launcher but does not finish this activity, so it
                            // stays in its task and comes back on return.
                            quit();
                        }
                    }).setNegativeButton("No", null).show();
        }
    }

    /**
     * Starts the system home activity with the HOME category in a new task, which puts the
     * launcher in front of this app.
     */
    public void quit() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    //============================================ get Notice pager ==============================================//

    private void setnoticepager(long schoolID) {

        //Get Retrofit instance created in RestService and create the service
        HomeService service = RestService.createService(HomeService.class, prefManager.getUserId(), prefManager.getApiKey());

        //Create call object and call endpoint
        Call<List<SchoolNotice>> call = service.getSchoolNotices(schoolID);

        //Execute the call
        call.enqueue(new Callback<List<SchoolNotice>>() {
            // Builds one notice page per item and then hides the overlay, which ends the load
            // chain successfully.
            @Override
            public void onResponse(Call<List<SchoolNotice>> call, Response<List<SchoolNotice>> response) {
                if (response.isSuccessful()) //Response successful
                {
                    // Tabs are shown only for two or more notices.
                    int size = response.body().size();
                    if (size < 2) {
                        noticetab.setVisibility(View.GONE);
                    } else {
                        noticetab.setVisibility(View.VISIBLE);
                    }
                    List<NoticeAppView> nl = new ArrayList<>();
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            // Each notice date string from the API is parsed by
                            // DateTimeHelper.getDateFromAPIStr and shown in day/month/year form.
                            nl.add(new NoticeAppView(response.body().get(i).NoticeTitle,//notice title string

                                    String.valueOf(DateFormat.format("dd/MM/yyyy", DateTimeHelper.getDateFromAPIStr(response.body().get(i).NoticeDate))),//notice date string

                                    String.valueOf(i + 1), String.valueOf(response.body().size())
                            ));
                        }
                        adaptertest = new SwipeNoticeAdapter(getSupportFragmentManager(), nl);
                        viewPager.setAdapter(adaptertest);
                        Calendar.getInstance().getTime();
                    } else {
                        // With no notices a single placeholder page shows "0/0" as its counter.
                        nl.add(new NoticeAppView("No Notices Available !", "", "0", "0"));
                        adaptertest = new SwipeNoticeAdapter(getSupportFragmentManager(), nl);
                        viewPager.setAdapter(adaptertest);
                    }
                    // This is the only point where the overlay is hidden after every step has
                    // succeeded.
                    progressOverlay.setVisibility(View.GONE);
                } else { //Response unsuccessful
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) // 401/403 => Session expired. Redirect to Login Screen
                    {
                        // Expired session: clear the stored infos and go to login.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    } else {
                        // Other error statuses hide the overlay with a toast, and the notices
                        // pager keeps its previous adapter, if any.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                }
            }

            @Override
            public void onFailure(Call<List<SchoolNotice>> call, Throwable t) {
                // A network failure at the last step leaves the pager unfilled.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    //------------------------------------------ Notices Viewpager ---------------------------------********//

    public static class ArrayListFragment extends ListFragment {
        /**
         * These strings are copied from the notice argument in onCreate and read in onCreateView,
         * so onCreate has to run first, as the fragment lifecycle ensures.
         */
        String noticetitle, noticedate, noticeno, noticetotal;

        /**
         * The notice is stored in the fragment's arguments Bundle, which the framework restores
         * when it recreates the fragment. That lets a recreated page still find its data.
         */
        static ArrayListFragment newInstance(NoticeAppView nva) { //pass notice object
            ArrayListFragment f = new ArrayListFragment();

            // Supply the notice as an argument.
            Bundle args = new Bundle();
            args.putParcelable("notice", nva); //parcelable
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Assumes the "notice" argument is present, as it is when the fragment comes from
            // newInstance.
            NoticeAppView notice = getArguments().getParcelable("notice");//retrieve parcelable
            noticetitle = notice.NoticeTitle;
            noticedate = notice.NoticeDate;
            noticeno = notice.NoticeNo;
            noticetotal = notice.NoticeTotal;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The page uses the fragment_notice layout instead of the ListFragment default view.
            View v = inflater.inflate(R.layout.fragment_notice, container, false);
            TextView text1 = (TextView) v.findViewById(R.id.txt_notice_title);
            TextView text2 = (TextView) v.findViewById(R.id.txt_notice_date);
            TextView text3 = (TextView) v.findViewById(R.id.txt_notice_no);
            LinearLayout ln = (LinearLayout) v.findViewById(R.id.latestnoticesll);
            text1.setText(noticetitle);
            text2.setText(noticedate);
            // Shows position and total joined by a slash, for example "2/3".
            text3.setText(noticeno + "/" + noticetotal);
            // Tapping the notice card opens the full notice board screen.
            ln.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), NoticeBoardActivity.class);
                    startActivity(intent);
                }
            });
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The adapter has no items, so the list part of this fragment shows no rows.
            setListAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1));
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // Logs the row id and opens the notice board. With the empty adapter there are no rows
            // to click.
            Log.i("FragmentList", "Item clicked: " + id);
            Intent intent = new Intent(getContext(), NoticeBoardActivity.class);
            startActivity(intent);
        }
    }

    //------------------------------------------ SwipeNoticeAdapter ---------------------------------********//
    public static class SwipeNoticeAdapter extends FragmentStatePagerAdapter {
        /**
         * The list is kept by reference, so its size at any time sets how many pages the pager
         * reports.
         */
        List<NoticeAppView> noticel;

        public SwipeNoticeAdapter(FragmentManager fm, List<NoticeAppView> noticels) {
            super(fm);
            this.noticel = noticels;
        }

        @Override
        public int getCount() {
            // Page count equals list size. The placeholder list gives exactly one page.
            return noticel.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment for the requested position. FragmentStatePagerAdapter saves
            // and destroys the state of pages that leave the screen and calls this again when they
            // return.
            return ArrayListFragment.newInstance(noticel.get(position));
        }

    }

    //------------------------------------------ Top Teachers Viewpager ---------------------------------********//

    public static class TopTeachersListFragment extends ListFragment {
        /**
         * Filled from the "topteacher" argument in onCreate. TotalCount is read but not shown in
         * this page.
         */
        String TeacherName, SchoolName, ContactNumber, Emailid, FeedCount, LessonCount, TotalCount, TeacherRank;

        /**
         * Puts the teacher entry in the arguments Bundle so the page can be rebuilt after the
         * framework recreates it.
         */
        static TopTeachersListFragment newInstance(TopTeachersAppView teacherrank) { //pass teacher object
            TopTeachersListFragment f = new TopTeachersListFragment();

            // Supply the teacher as an argument.
            Bundle args = new Bundle();
            args.putParcelable("topteacher", teacherrank); //parcelable
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Assumes the "topteacher" argument is present, as set by newInstance.
            TopTeachersAppView teacherr = getArguments().getParcelable("topteacher");//retrieve parcelable
            TeacherName = teacherr.TeacherName;
            SchoolName = teacherr.SchoolName;
            ContactNumber = teacherr.ContactNumber;
            Emailid = teacherr.Emailid;
            FeedCount = teacherr.FeedCount;
            LessonCount = teacherr.LessonCount;
            TotalCount = teacherr.TotalCount;
            TeacherRank = teacherr.TeacherRank;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflates the fragment_topteacher layout and fills seven text views from the saved
            // strings.
            View v = inflater.inflate(R.layout.fragment_topteacher, container, false);
            TextView txttop1 = (TextView) v.findViewById(R.id.topteachername);
            TextView txttop2 = (TextView) v.findViewById(R.id.topteacherschoolname);
            TextView txttop3 = (TextView) v.findViewById(R.id.topteacherphoneno);
            TextView txttop4 = (TextView) v.findViewById(R.id.topteacheremail);
            TextView txttop5 = (TextView) v.findViewById(R.id.topteacherlessons);
            TextView txttop6 = (TextView) v.findViewById(R.id.topteacherfeeds);
            TextView txttop7 = (TextView) v.findViewById(R.id.teacherrank);
            txttop1.setText(TeacherName);
            txttop2.setText(SchoolName);
            // The contact, email, lesson and feed values get fixed label prefixes. A placeholder
            // entry therefore shows its label with nothing after it.
            txttop3.setText("Contact :" + ContactNumber);
            txttop4.setText("Email :" + Emailid);
            txttop5.setText("Lessons :" + LessonCount);
            txttop6.setText("Feeds :" + FeedCount);
            txttop7.setText(TeacherRank);
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Attaches an adapter with no items, so no list rows are shown.
            setListAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1));
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // Only logs the clicked row id. It does not navigate anywhere.
            Log.i("FragmentList", "Item clicked: " + id);
        }
    }

    //------------------------------------------ SwipeTopTeachersAdapter --------------------------********//

    public static class SwipeTopTeachersAdapter extends FragmentStatePagerAdapter {
        /**
         * Kept by reference. Its size is the pager's page count.
         */
        List<TopTeachersAppView> topteachersl;

        public SwipeTopTeachersAdapter(FragmentManager fm, List<TopTeachersAppView> topteachersl) {
            super(fm);
            this.topteachersl = topteachersl;
        }

        @Override
        public int getCount() {
            // One page per teacher, or one page for the placeholder entry.
            return topteachersl.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh page fragment each time the pager asks for this position.
            return TopTeachersListFragment.newInstance(topteachersl.get(position));
        }

    }

    //------------------------------------------ Top Students Viewpager ---------------------------------********//

    public static class TopStudentsListFragment extends ListFragment {
        /**
         * Filled from the "topstudent" argument in onCreate. TotalCount is read but not shown.
         */
        String StudentName, SchoolName, GuardianName, ContactNumber, CommentCount, AssignmentCount, TotalCount, StudentRank;

        /**
         * Puts the student entry in the arguments Bundle so it survives fragment recreation.
         */
        static TopStudentsListFragment newInstance(TopStudentsAppView studentrank) { //pass student object
            TopStudentsListFragment f = new TopStudentsListFragment();

            // Supply the student as an argument.
            Bundle args = new Bundle();
            args.putParcelable("topstudent", studentrank); //parcelable
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Assumes the "topstudent" argument is present, as newInstance sets it.
            TopStudentsAppView studentr = getArguments().getParcelable("topstudent");//retrieve parcelable
            StudentName = studentr.StudentName;
            SchoolName = studentr.SchoolName;
            GuardianName = studentr.GuardianName;
            ContactNumber = studentr.ContactNumber;
            CommentCount = studentr.CommentCount;
            AssignmentCount = studentr.AssignmentCount;
            TotalCount = studentr.TotalCount;
            StudentRank = studentr.StudentRank;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflates the fragment_topstudent layout and writes the name, school, rank and
            // prefixed detail lines.
            View v = inflater.inflate(R.layout.fragment_topstudent, container, false);
            TextView txttop1 = (TextView) v.findViewById(R.id.topstudentname);
            TextView txttop2 = (TextView) v.findViewById(R.id.topstudentschoolname);
            TextView txttop3 = (TextView) v.findViewById(R.id.topstudentguardian);
            TextView txttop4 = (TextView) v.findViewById(R.id.topstudentcontact);
            TextView txttop5 = (TextView) v.findViewById(R.id.topstudentcomment);
            TextView txttop6 = (TextView) v.findViewById(R.id.topstudentassignment);
            TextView txttop7 = (TextView) v.findViewById(R.id.studentrank);
            // The rank view gets the bare 1-based position string. The placeholder entry leaves it
            // empty.
            txttop1.setText(StudentName);
            txttop2.setText(SchoolName);
            txttop3.setText("Guardian :" + GuardianName);
            txttop4.setText("Contact :" + ContactNumber);
            txttop5.setText("Comments :" + CommentCount);
            txttop6.setText("Assignments :" + AssignmentCount);
            txttop7.setText(StudentRank);
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Attaches an adapter with no items, so the list area shows no rows.
            setListAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1));
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // Only logs the clicked row id.
            Log.i("FragmentList", "Item clicked: " + id);
        }
    }

    //------------------------------------------ SwipeTopStudentsAdapter --------------------------********//

    public static class SwipeTopStudentsAdapter extends FragmentStatePagerAdapter {

        /**
         * Kept by reference. Its size is the number of swipeable student pages.
         */
        List<TopStudentsAppView> topstudentsl;

        public SwipeTopStudentsAdapter(FragmentManager fm, List<TopStudentsAppView> topstudentsl) {
            super(fm);
            this.topstudentsl = topstudentsl;
        }

        @Override
        public int getCount() {
            // One page per student, or one placeholder page when the server list was empty.
            return topstudentsl.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new student page fragment for the requested position.
            return TopStudentsListFragment.newInstance(topstudentsl.get(position));
        }

    }

    //------------------------------------------ Top Schools Viewpager ---------------------------------********//

    public static class TopSchoolsListFragment extends ListFragment {
        /**
         * Filled from the "topschool" argument in onCreate, then written into the page's text
         * views.
         */
        String SchoolName, DistrictName, FeedCount, LessonCount, SchoolRank;

        /**
         * Puts the school entry in the arguments Bundle so it survives fragment recreation.
         */
        static TopSchoolsListFragment newInstance(TopSchoolsAppView schoolrank) { //pass school object
            TopSchoolsListFragment f = new TopSchoolsListFragment();

            // Supply the school as an argument.
            Bundle args = new Bundle();
            args.putParcelable("topschool", schoolrank); //parcelable
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Assumes the "topschool" argument is present, as newInstance sets it.
            TopSchoolsAppView schools = getArguments().getParcelable("topschool");//retrieve parcelable
            SchoolName = schools.SchoolName;
            DistrictName = schools.DistrictName;
            FeedCount = schools.FeedCount;
            LessonCount = schools.LessonCount;
            SchoolRank = schools.SchoolRank;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflates the fragment_topschool layout, which has five text views: name, district,
            // lessons, feeds and rank.
            View v = inflater.inflate(R.layout.fragment_topschool, container, false);
            TextView txttop1 = (TextView) v.findViewById(R.id.topschoolname);
            TextView txttop2 = (TextView) v.findViewById(R.id.topschooldistrictname);
            TextView txttop5 = (TextView) v.findViewById(R.id.topschoollessons);
            TextView txttop6 = (TextView) v.findViewById(R.id.topschoolfeeds);
            TextView txttop7 = (TextView) v.findViewById(R.id.schoolrank);
            txttop1.setText(SchoolName);
            // Adds a fixed place-name suffix after a space, so a placeholder entry still shows
            // that suffix after its empty district.
            txttop2.setText(DistrictName + " Sikkim");
            txttop5.setText("Lessons :" + LessonCount);
            txttop6.setText("Feeds :" + FeedCount);
            txttop7.setText(SchoolRank);
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Attaches an adapter with no items, so the list area shows no rows.
            setListAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1));
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // Only logs the clicked row id.
            Log.i("FragmentList", "Item clicked: " + id);
        }
    }

    //------------------------------------------ SwipeTopSchoolsAdapter --------------------------********//

    public static class SwipeTopSchoolsAdapter extends FragmentStatePagerAdapter {

        /**
         * Kept by reference. Its size sets the school pager's page count.
         */
        List<TopSchoolsAppView> topschoolsl;

        public SwipeTopSchoolsAdapter(FragmentManager fm, List<TopSchoolsAppView> topschoolsl) {
            super(fm);
            this.topschoolsl = topschoolsl;
        }

        @Override
        public int getCount() {
            // One page per school, or one placeholder page when the list was empty.
            return topschoolsl.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new school page fragment for the requested position.
            return TopSchoolsListFragment.newInstance(topschoolsl.get(position));
        }

    }


    /**
     * This listener is required by the implemented notice fragment interface. Interaction events
     * are ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
