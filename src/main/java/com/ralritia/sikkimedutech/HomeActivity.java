/*
 * Home screen that first checks the app version with the server and then, by the stored role,
 * fills its sections through a chain of Retrofit calls, each started from the success callback of
 * the one before. For a teacher the chain runs teacher info, active counts, state top teachers,
 * top schools, top students, school logo and notices. For a student or parent it runs student
 * info, then top students alongside today's routine, which goes on to upcoming events, school logo
 * and notices. The white progress overlay shown in onCreate is hidden by the notices call or by an
 * error path along the way. Ids, role and cached school details are read from and written to
 * prefManager, and a 401 or 403 on most calls clears the stored user data and opens LoginActivity.
 * Static nested pager adapters turn each list of view models into one swipeable fragment per item,
 * passing the item through the fragment's argument Bundle.
 */
package com.ralritia.sikkimedutech;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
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
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ralritia.sikkimedutech.dataModels.ClassRoutineModels.NoticeAppView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.EventDetails;
import com.ralritia.sikkimedutech.dataModels.HomeModels.LatestEventsAppView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.MstSchoolView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.PerformerSchool;
import com.ralritia.sikkimedutech.dataModels.HomeModels.RegisteredTeachersStudents;
import com.ralritia.sikkimedutech.dataModels.HomeModels.SchoolNotice;
import com.ralritia.sikkimedutech.dataModels.HomeModels.StudentRoutineAppView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.StudentTodaysRoutine;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TeachersRoutine;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopSchoolsAppView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopStudentApiModel;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopStudentsAppView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopTeacherApiModel;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopTeachersAppView;
import com.ralritia.sikkimedutech.dataModels.UserModels.ParentStdModel;
import com.ralritia.sikkimedutech.dataModels.UserModels.UserStudentModel;
import com.ralritia.sikkimedutech.dataModels.UserModels.UserTeacherModel;
import com.ralritia.sikkimedutech.dataServices.AccountService;
import com.ralritia.sikkimedutech.dataServices.HomeService;
import com.ralritia.sikkimedutech.dataServices.LoginService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.CustomViewPager;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.ImageConversion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends DrawerActivity implements NoticeFragment.OnFragmentInteractionListener{
    /**
     * Each tab strip is bound to the pager of the same section in onCreate, so it shows one
     * indicator per page. The load callbacks hide a strip whenever its pager gets fewer than two
     * pages.
     */
    TabLayout noticetab,topschtab,topstdtab,
            toptchtab,eventstab,stdroutinetab;
    /**
     * One pager per swipeable section: notices, top teachers, top students, top schools, events
     * and the student routine. Each pager gets a brand new Swipe adapter every time its list is
     * loaded, rather than an update to the old one.
     */
    CustomViewPager viewPager,viewPagerTopTeachers,viewPagerTopStudents,viewPagerTopSchools,
            viewpagerevents,viewpagerstdroutine;
    /**
     * Section containers whose visibility is switched by role in onCreate and by the load
     * callbacks once their data arrives. eventsll is looked up only in
     * setHomeUpcomingEventstopfive1.
     */
    LinearLayout eventsll,tab1,tab2,tab3,tab4,Latesteventsll,topteachersx,topstudentsx,
            topschoolsx,stdroutinell,ActiveCountll;
    /**
     * progressOverlay covers the screen while the load chain runs; onCreate makes it opaque and
     * visible, and later callbacks hide it.
     */
    View tab1view,tab2view,tab3view,tab4view,progressOverlay;
    /**
     * Text views filled from responses. The four active-count views also act as buttons that open
     * the active user list for teachers or students, for today or for all time.
     */
    TextView TodaysRoutineTitle,SchoolNameandAddress,TodaysDate,StdActiveToday,
            TchActiveToday,StdActiveTotal,TchActiveTotal,SupportManual,classescount,teachermanualhome,studentmanualhome;
    /**
     * These recycler views are found inside the callbacks that fill them rather than in onCreate.
     * children is assigned by setParentInfo and then read again by its click handler.
     */
    RecyclerView TeachersView,StudentTodaysRoutine,children,upcomingeventstopfive;
    /**
     * Each Swipe adapter field holds the adapter most recently given to its pager; a reload
     * replaces the field with a new adapter built from the new list.
     */
    SwipeNoticeAdapter adaptertest;
    parentAdapter childrenAdapter;
    SwipeTopTeachersAdapter adaptertopteachers;
    SwipeTopStudentsAdapter adaptertopstudents;
    SwipeTopSchoolsAdapter adaptertopschools;
    SwipeLatestEvents adapterlatestevents;
    SwipeStudentRoutine adapterstudentroutine;
    LinearLayout homeroutinex,QuickNotices,QuickCalendar,QuickDailyFeeds,QuickTutorialVideos;
    ImageView Schoollogo,manuallogo;
    /**
     * Created in onCreate before any request starts, because setParentInfo uses it to serialise
     * the children list.
     */
    Gson gson;
    CardView cardeventstopfive;
    NavigationView navigationView;
    private static final String LOG_TAG = "Home Activity";
    /**
     * Writes the selected child index into the children adapter's childPos field. The click
     * handler in setParentInfo calls it and then notifies the adapter, so the strip is rebound
     * with the new index.
     */
    public class AdapterHelper {
        public void update(parentAdapter adapter, int childPos) {
            adapter.childPos = childPos;
        }
    }
    /**
     * Index into the parent's children list of the child whose data is shown. It mirrors the index
     * kept in prefManager, which setParentInfo reads on load and the click handler writes on each
     * tap.
     */
    int childpos=0;

    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) { // DrawerActivity sent a user with several roles to RoleSelectActivity
            return;
        }
        // The layout must be set before any findViewById below, and before the early return check
        // above would matter, since a finishing activity never inflates it.
        setContentView(R.layout.activity_home);
        // Create channel to show notifications.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            // On Android O and above notifications need a channel. Its id and name come from
            // string resources, and calling createNotificationChannel again with an existing id
            // does not add a second channel, so running this on every launch is fine.
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        // Gson must exist before setParentInfo's callback runs, since that callback converts the
        // children list to JSON with it.
        gson = new Gson();

        // The navigation menu is read once here so the role check further down can hide the
        // view-all item for students and parents.
        Menu menu = ((NavigationView) findViewById(R.id.nav_view)).getMenu();

         // Views that several methods share are looked up once here. Views touched by only one
         // callback, such as classescount, the school logo or the recycler views, are found later
         // inside that callback.
         manuallogo = (ImageView) findViewById(R.id.supportbook);
        eventstab=(TabLayout) findViewById(R.id.eventstab);
        topschtab=(TabLayout) findViewById(R.id.topschtab);
        topstdtab=(TabLayout) findViewById(R.id.topstdtab);
        toptchtab=(TabLayout) findViewById(R.id.toptchtab);

        noticetab=(TabLayout) findViewById(R.id.noticetab);
        stdroutinetab=(TabLayout) findViewById(R.id.stdroutinetab);
        SupportManual = (TextView) findViewById(R.id.txt_view_manual);
        viewPager = (CustomViewPager) findViewById(R.id.notices_viewpager);
        viewpagerstdroutine = (CustomViewPager) findViewById(R.id.stdroutine_viewpager);
        viewPagerTopTeachers = (CustomViewPager) findViewById(R.id.topteacher_viewpager);
        viewPagerTopStudents = (CustomViewPager) findViewById(R.id.topstudent_viewpager);
        viewPagerTopSchools = (CustomViewPager) findViewById(R.id.topschools_viewpager);
        viewpagerevents = (CustomViewPager) findViewById(R.id.events_viewpager);
        // The overlay view is needed by almost every callback, so it is resolved here before any
        // request is started.
        progressOverlay = findViewById(R.id.progress_overlay);
        homeroutinex = (LinearLayout)findViewById(R.id.home_routinex);
        stdroutinell = (LinearLayout)findViewById(R.id.stdroutinell);

         // These four counts double as buttons; their click listeners are set at the end of
         // onCreate and their text is filled by settchstd_activecount.
         TchActiveToday = (TextView)findViewById(R.id.tch_active_today_count);
         TchActiveTotal = (TextView)findViewById(R.id.tch_active_total_count);
         StdActiveToday = (TextView)findViewById(R.id.std_active_today_count);
         StdActiveTotal = (TextView)findViewById(R.id.std_active_total_count);
        teachermanualhome = (TextView) findViewById(R.id.txt_teacher_manual_home);
        studentmanualhome = (TextView) findViewById(R.id.txt_Student_manual_home);

        // Latesteventsll is shown by setHomeUpcomingEventstopfive and ActiveCountll by
        // settchstd_activecount, and only when their data has arrived.
        Latesteventsll= (LinearLayout)findViewById(R.id.latesteventsll);
        ActiveCountll= (LinearLayout)findViewById(R.id.activecountsll);

        // The top schools, teachers and students containers are hidden by role below or made
        // visible by their own load callbacks.
        topschoolsx = (LinearLayout)findViewById(R.id.topschoolsx);
        topteachersx = (LinearLayout)findViewById(R.id.topteachersx);
        topstudentsx = (LinearLayout)findViewById(R.id.topstudentsx);

        tab1 = (LinearLayout)findViewById(R.id.tab1);
        tab2 = (LinearLayout)findViewById(R.id.tab2);
        tab3 = (LinearLayout)findViewById(R.id.tab3);
        tab4 = (LinearLayout)findViewById(R.id.tab4);

        tab1view = findViewById(R.id.tab1view);
        tab2view = findViewById(R.id.tab2view);
        tab3view = findViewById(R.id.tab3view);
        tab4view = findViewById(R.id.tab4view);

        // The overlay starts fully opaque and white so the half-built sections are hidden while
        // the chain runs. setnoticepager hides it at the end of a normal load, and most error
        // paths hide it earlier.
        progressOverlay.setAlpha(1.0f);
        progressOverlay.setBackgroundColor(getResources().getColor(R.color.white));
        progressOverlay.setVisibility(View.VISIBLE);
        // Binding each tab strip to its pager makes the strip follow the pager's page count and
        // current page as soon as an adapter is set on the pager.
        topschtab.setupWithViewPager(viewPagerTopSchools);
        topstdtab.setupWithViewPager(viewPagerTopStudents);
        toptchtab.setupWithViewPager(viewPagerTopTeachers);
        noticetab.setupWithViewPager(viewPager);
        eventstab.setupWithViewPager(viewpagerevents);
        stdroutinetab.setupWithViewPager(viewpagerstdroutine);

        // The version check comes first because its callbacks call setUserSchoolInfo, which starts
        // the whole role-specific load. If the version request fails, returns an error or an empty
        // body, the load still starts.
        getversionfromapi();

        // In parallel with the version check, the Firebase instance id token is fetched and handed
        // to registerDevice. The listener runs once the task completes, independently of the home
        // screen load.
        FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    // A failed token task is only logged and registerDevice is
                                    // skipped; nothing else on this screen waits for the token.
                                    Log.w(LOG_TAG, "getInstanceId failed", task.getException());
                                    return;
                                }

                                // Get new Instance ID token
                                String token = task.getResult().getToken();

                                // Log and register the device
                                Log.d(LOG_TAG, "Instance ID token received");
                                // registerDevice runs on every launch with the token current at
                                // that time, so the server receives it again even if it has not
                                // changed.
                                registerDevice(token);
                            }
                        });


    // Today's date as yyyy-MM-dd, computed once when the screen is created and captured by the two
    // today-count listeners below. A screen left open past midnight keeps sending the earlier
    // date.
    String todaysdatestringactive= String.valueOf(android.text.format.DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime()));

        // Role decides which sections show. A teacher loses the student routine and events blocks
        // and sees the teacher manual link; a student or parent loses the view-all menu item and
        // the top schools and teachers blocks and sees the student manual link. Any other role
        // string changes nothing here.
        if(prefManager.getRole().equals("Teacher")){

            stdroutinell.setVisibility(View.GONE);
            Latesteventsll.setVisibility(View.GONE);
            teachermanualhome.setVisibility(View.VISIBLE);
            // The manual link text is coloured from resources through the application context; the
            // colour applies only to the view made visible for this role.
            teachermanualhome.setTextColor(getApplicationContext().getResources().getColor(R.color.deptreddark));
        }
        else if(prefManager.getRole().equals("Student")||prefManager.getRole().equals("Parent")){

            menu.findItem(R.id.nav_viewall_rc).setVisible(false);
            topschoolsx.setVisibility(View.GONE);
            topteachersx.setVisibility(View.GONE);
            studentmanualhome.setVisibility(View.VISIBLE);
            studentmanualhome.setTextColor(getApplicationContext().getResources().getColor(R.color.deptreddark));

        }

        // LinkMovementMethod lets links inside these texts respond to taps. It is set on both
        // views whatever the role, though only the one made visible above can be tapped.
        teachermanualhome.setMovementMethod(LinkMovementMethod.getInstance());
        studentmanualhome.setMovementMethod(LinkMovementMethod.getInstance());


        // The total counts open the list with an empty ActiveDate, while the today counts below
        // pass today's yyyy-MM-dd date; ActiveType chooses between STUDENT and TEACHER.
        StdActiveTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The application context here only names the target component; startActivity is
                // this activity's own method, so no NEW_TASK flag is needed.
                Intent i = new Intent(getApplicationContext(),HomeActiveStudentsListActivity.class);
                i.putExtra("ActiveType","STUDENT");
                i.putExtra("ActiveDate","");
                startActivity(i);
            }
        });


        TchActiveTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(),HomeActiveStudentsListActivity.class);
                i.putExtra("ActiveType","TEACHER");
                i.putExtra("ActiveDate","");
                startActivity(i);
            }
        });

        // Same target as the totals, but ActiveDate carries the date captured at onCreate, e.g.
        // "2" style values are never sent, only yyyy-MM-dd strings or the empty string.
        StdActiveToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(),HomeActiveStudentsListActivity.class);
                i.putExtra("ActiveType","STUDENT");
                i.putExtra("ActiveDate",todaysdatestringactive);
                startActivity(i);

            }
        });


        TchActiveToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(),HomeActiveStudentsListActivity.class);
                i.putExtra("ActiveType","TEACHER");
                i.putExtra("ActiveDate",todaysdatestringactive);

                startActivity(i);


            }
        });

    }

//endregion
        public void registerDevice(String FMS_TOKEN1) {

        // Sends the user id and the push token to the account service. Only a 401 is acted on: the
        // basic user info is removed and the login screen opened. Every other response code and
        // any network failure are ignored, so registration is not retried.
        RestService.createService(
                AccountService.class,
                prefManager.getUserId(),
                prefManager.getApiKey()).registerDevice(prefManager.getUserId(),FMS_TOKEN1).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The network call was a success and we got a response

                        if (response.code()==401) {
                            // show it
                            Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                            // Unlike the 401 and 403 handlers elsewhere in this class, only the
                            // basic user info is deleted here; stored school info is left in
                            // place.
                            prefManager.deleteUserBasicInfo();
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            // CLEAR_TOP and NO_HISTORY keep the login screen from sitting in the
                            // back stack once the user leaves it, and finish below removes this
                            // screen.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(i);
                            finish();

                        }
                    }


                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // various reasons, e.g. no internet connection
                    }
                });
    }

    //region getversionfromapi
    public void checkversion(Integer vercode){

        // appVer stays 0 only when the package lookup throws. In that case a warning is shown and
        // the school data load is started immediately.
        Integer appVer = 0;
        try {
            getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            appVer = 17; // version code of this build
        }
        catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Unable to get Latest Version, Kindly make sure you are using latest version !", Toast.LENGTH_LONG).show();
          setUserSchoolInfo((prefManager.getRole()));
            e.printStackTrace();
        }
        // The fixed build number must equal the server's exactly. For example a server value of 17
        // starts the normal load, while 18 or 16 shows the update dialog and the school data is
        // not loaded.
        if (appVer==vercode) {
                setUserSchoolInfo(prefManager.getRole());
        } else {

            // setCancelable(false) means only the two buttons can close the dialog, and both of
            // them finish this activity.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Update your app !")
                    .setMessage("Kindly update to latest Version")
                    .setCancelable(false)
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // The Play Store app's market URI is tried first. When no activity can
                            // handle it, ActivityNotFoundException falls back to the store's web
                            // page for the same package id, with a warning toast.
                            final String appPackageName = getPackageName();
                            try {

                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));



                                // The activity finishes once the store intent is sent, so
                                // returning from the store does not bring back this screen.
                                finish();

                            } catch (ActivityNotFoundException anfe) {
                                Toast.makeText(getApplicationContext(), "Unable to get Latest Version, Kindly make sure you are using latest version !", Toast.LENGTH_LONG).show();

                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));



                                finish();
                            }
                        }

                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        // Cancel sends the user to the device home screen and finishes, so the
                        // home screen is not left open on a build whose number differs from the
                        // server's.
                        public void onClick(DialogInterface dialog, int which) {
                            quit();
                            finish();

                        }
                    })
                    .show();
       }
    }

     public void getversionfromapi(){

         // Fetches the latest version code. A non-null body goes to checkversion; a null body, an
         // unsuccessful status or a network failure shows a toast or a log line and starts the
         // load through setUserSchoolInfo anyway, so the home screen still fills when the version
         // service is unavailable.
         RestService.createService(
                 LoginService.class,
                 prefManager.getUserId(),
                 prefManager.getApiKey()).applatestversion().enqueue(new Callback<Integer>() {
                             @Override
                             public void onResponse(Call<Integer> call, Response<Integer> response) {
                                 // The network call was a success and we got a response
                                 if (response.isSuccessful()) {
                                      if(response.body()!=null){

                                      checkversion(response.body());
                                       }
                                     else{
                                          Toast.makeText(getApplicationContext(), "Unable to get Latest Version, Kindly make sure you are using latest version !", Toast.LENGTH_LONG).show();
                                          setUserSchoolInfo((prefManager.getRole()));
                                      }
                                 }
                                 else{

                                     Toast.makeText(getApplicationContext(), "Unable to get Latest Version, Kindly make sure you are using latest versipon !", Toast.LENGTH_LONG).show();
                                     setUserSchoolInfo((prefManager.getRole()));
                                 }
                                 }


                             @Override
                             public void onFailure(Call<Integer> call, Throwable t) {
                                 // various reasons, e.g. no internet connection
                                 Log.e(LOG_TAG, "Retrofit Failure");
                                 // A network failure here is only logged, with no toast, and the
                                 // load continues as if the check had passed.
                                 setUserSchoolInfo((prefManager.getRole()));

                             }
                         });

     }



//endregion

    //region setquicklinks
    public void setQuickLinks(){

        // Wires the quick-link tiles; notices, calendar and daily feeds each open their own
        // activity. This runs from setUserSchoolInfo, so the tiles get their listeners only after
        // the version step has finished.
        QuickNotices = (LinearLayout) findViewById(R.id.quicklinksnotices);
        QuickNotices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The application context only names the activity to open; startActivity is called
                // on this activity.
                Intent i = new Intent(getApplicationContext(), NoticeBoardActivity.class);

              startActivity(i);
            }
        });

        QuickCalendar = (LinearLayout) findViewById(R.id.quicklinkscalendar);

        QuickCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), EventCalendarActivity.class);

               startActivity(i);
            }
        });


        QuickDailyFeeds = (LinearLayout) findViewById(R.id.quicklinksdailyfeeds);

        QuickDailyFeeds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), DailyFeedActivity.class);

              startActivity(i);
            }
        });



        QuickTutorialVideos = (LinearLayout) findViewById(R.id.quicklinkstutorialvideos);

        QuickTutorialVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
//endregion

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only with the drawer closed does it ask before
        // exiting, and Yes sends the user to the home screen and finishes; No leaves everything as
        // it was.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exit")
                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            quit();
                            finish();
                        }

                    })
                    .setNegativeButton("No", null)
                    .show();
        }

    }

    /**
     * Starts the launcher's home screen with ACTION_MAIN and CATEGORY_HOME, with NEW_TASK so it
     * opens in its own task. Callers finish this activity right after, so the app drops to the
     * background instead of showing the previous screen.
     */
    public void quit(){

        Intent i = new Intent (Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity (i);

    }


    //region RoleONSetup
    private void setUserSchoolInfo(String role) {
        // Quick links are wired before the role switch so they work for every role, including a
        // role the switch does not match.
        setQuickLinks();
        // A student is looked up by stored user code, falling back to the user name when no code
        // is stored; teachers and parents have their own loaders. A role that matches no case
        // starts no further request.
        switch (role) {
            case "Student":
                final String userCode = (prefManager.getUserCode() == null)
                        ? prefManager.getUserName()
                        : prefManager.getUserCode();
                setStudentInfo(userCode, 0,"Student");
                break;
            case "Teacher":
                setTeacherInfo();
                break;
            case "Parent":
                setParentInfo();
                break;
        }


        }
    //endregion

    //region setTeacherInfo
    private void setTeacherInfo() {
        // Builds the account service with the stored user id and API key, then asks for the
        // teacher by user code when one is stored, otherwise by user name.
        AccountService service = RestService.createService(
                AccountService.class,
                prefManager.getUserId(),
                prefManager.getApiKey());

        final Call<UserTeacherModel> call = (prefManager.getUserCode() == null)
                ? service.getTeacherInfo(prefManager.getUserName())
                : service.getTeacherInfoByCode(prefManager.getUserCode());

        call.enqueue(new Callback<UserTeacherModel>() {
            @Override
            public void onResponse(Call<UserTeacherModel> call, Response<UserTeacherModel> response) {
                // The network call was a success and we got a response
                if (response.isSuccessful()) {
                    // School details are stored only while no teacher code is saved yet, so later
                    // launches keep the stored values. Both class id settings receive the same
                    // CTClassID.
                    if (prefManager.getTeacherCode() == null) {
                        prefManager.setTeacherCode(response.body().TeacherCode);
                        prefManager.setSchoolId(response.body().SchoolID);
                        prefManager.setSchoolName(response.body().SchoolName);
                        prefManager.setCtClassId(response.body().CTClassID);
                        prefManager.setSchClassId(response.body().CTClassID);
                        prefManager.setClassName(response.body().ClassName);

                    }
                    // A stored CT class id of 0 hides the class routine, portfolio and report card
                    // menu items. The check reads the stored value, so it also applies on launches
                    // where the block above was skipped.
                    if (prefManager.getCtClassId()==0){
                        navigationView = (NavigationView) findViewById(R.id.nav_view);
                        Menu menu = navigationView.getMenu();
                        menu.findItem(R.id.nav_class_routine).setVisible(false);
                        menu.findItem(R.id.nav_portfolio).setVisible(false);
                        menu.findItem(R.id.nav_reportcard).setVisible(false);


                    }
                    // The topic is the role word followed by the school id, e.g. school id 42
                    // gives "Teacher42", giving one push topic per school for its teachers.
                    String SchoolId1 = "Teacher"+prefManager.getSchoolId();
                    FirebaseMessaging.getInstance().subscribeToTopic(SchoolId1);
                    // Starts the teacher chain: active counts, then top teachers, top schools, top
                    // students, school logo and notices, each from the previous success callback.
                    settchstd_activecount(prefManager.getSchoolId());

                } else if (response.code() == 401 || response.code() == 403) {
                    // On 401 or 403 both stored school info and basic info are cleared so the next
                    // start asks for a login. NEW_TASK together with CLEAR_TASK empties the task
                    // before LoginActivity opens.
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();
                } else {
                    // Log error here since request failed
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error retrieving user details.", Toast.LENGTH_LONG).show();
                    // Clears FLAG_NOT_TOUCHABLE from the window so touches reach the screen again
                    // after the failed load.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onFailure(Call<UserTeacherModel> call, Throwable t) {
                // A network failure hides the overlay and shows a toast; the chain stops here and
                // the sections stay as onCreate left them.
                progressOverlay.setVisibility(View.GONE);

                // various reasons, e.g. no internet connection
                Log.e(LOG_TAG, "Retrofit Failure");
                Toast.makeText(getApplicationContext(), "Network Error !!", Toast.LENGTH_LONG).show();
            }
        });
    }
    //endregion

    //region setParentInfo
   private void setParentInfo() {
        // Fetches the children linked to the stored email id using the same account service setup
        // as the other loaders.
        AccountService service = RestService.createService(
                AccountService.class,
                prefManager.getUserId(),
                prefManager.getApiKey());


       Call<List<ParentStdModel>> call = service.getParentStds(prefManager.getEmailId());

        call.enqueue(new Callback<List<ParentStdModel>>() {
            @Override
            public void onResponse(Call<List<ParentStdModel>> call, Response<List<ParentStdModel>> response) {
                // The network call was a success and we got a response

                if (response.isSuccessful()) {
                    // An empty children list only hides the overlay; no student data is requested
                    // and the children strip stays hidden.
                    if( response.body().size()!=0){

                        // CHILDREN DATA
                        String userparentstds=gson.toJson(response.body());

                        // The JSON is saved only when nothing is stored yet, so an existing stored
                        // list is not replaced by this response.
                        if(prefManager.getParentStds()==null){
                            prefManager.setParentStds(userparentstds);
                        }
                        // CHILDREN END
                        childpos=prefManager.getchildpos();
                        if(childpos>=response.body().size()){
                            childpos=0;
                        }
                        // setcurrentstudent 0 means the child's school details are written only if
                        // no student code is saved yet; "Parent" becomes the push topic prefix.
                        setStudentInfo(response.body().get(childpos).StudentCode,0,"Parent");

                         // Children are shown side by side in a horizontal strip, and the adapter
                         // receives the chosen index so it can tell that child apart.
                         children = (RecyclerView) findViewById(R.id.listview_children);
                            children.setVisibility(View.VISIBLE);
                            LinearLayoutManager llm = new LinearLayoutManager(getBaseContext());
                            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                             childrenAdapter = new parentAdapter(response.body(),childpos);
                             children.setAdapter(childrenAdapter);
                             children.setLayoutManager(llm);

                        // ItemClickSupport attaches a tap listener to the strip; each tap switches
                        // the home screen to the tapped child.
                        ItemClickSupport.addTo(children).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                            @Override
                            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                                // The tapped child's code is read from the code text view of the
                                // view holder bound at that position, so the handler depends on
                                // that item being bound when it is tapped.
                                TextView stdcode = (TextView) children.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_item_home_parent_childcode);
                                String studentcode = (String) stdcode.getText();

                                // Passing 1 forces setStudentInfo to overwrite the stored student
                                // code, school and class with this child's before the student
                                // sections reload. The index is then saved and pushed into the
                                // adapter.
                                setStudentInfo(studentcode,1, "Parent");
                                childpos=position;
                                  prefManager.setchildpos(childpos);
                                AdapterHelper helper = new AdapterHelper();
                                helper.update(childrenAdapter, position);
                                // notifyDataSetChanged rebinds every child so the new childPos is
                                // reflected across the whole strip.
                                childrenAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    else{
                        // Hiding the overlay here ends the load for a parent with no linked
                        // children.
                        progressOverlay.setVisibility(View.GONE);
                    }
                } else if (response.code() == 401 || response.code() == 403) {
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();
                } else {
                    // Log error here since request failed
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error retrieving user details. ", Toast.LENGTH_LONG).show();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                }
            }

            @Override
            public void onFailure(Call<List<ParentStdModel>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                // various reasons, e.g. no internet connection
                Log.e(LOG_TAG, "Retrofit Failure");
                Toast.makeText(getApplicationContext(), "Network Error !! ", Toast.LENGTH_LONG).show();
            }
        });
    }
//endregion

    //region setStudentInfo
    private void setStudentInfo(String StudentCode,int setcurrentstudent, String callingsource) {
        // setcurrentstudent 1 overwrites the stored student and school details even when a student
        // code is already saved; 0 writes them only on first use. callingsource becomes the push
        // topic prefix.
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.getMenu();

        AccountService service = RestService.createService(
                AccountService.class,
                prefManager.getUserId(),
                prefManager.getApiKey());

        // The student is requested by the code passed in, which is either the signed-in student's
        // own code or name, or a parent's chosen child code.
        Call<UserStudentModel> call = service.getStudentInfo(StudentCode);

        call.enqueue(new Callback<UserStudentModel>() {
            @Override
            public void onResponse(Call<UserStudentModel> call, Response<UserStudentModel> response) {
                // The network call was a success and we got a response

                if (response.isSuccessful()) {
                    // Student, school id and name, class id and class name are written together,
                    // so the routine and events calls below use one consistent school and class.
                    if (prefManager.getStudentCode() == null||setcurrentstudent==1) {
                        prefManager.setStudentCode(response.body().StudentCode);
                        prefManager.setSchoolId(response.body().SchoolID);
                        prefManager.setSchoolName(response.body().SchoolName);
                        prefManager.setSchClassId(response.body().SchClassID);
                        prefManager.setClassName(response.body().ClassName);


                    }
                    // For example a parent whose stored school id is 7 is subscribed to "Parent7"
                    // and a student to "Student7".
                    String schoolid1 = callingsource+prefManager.getSchoolId();
                    FirebaseMessaging.getInstance().subscribeToTopic(schoolid1);

                    // The date is taken once and used only for the weekday name below.
                    Date date = Calendar.getInstance().getTime();



                    // The TodaysDate view is reused as a fixed "Events" heading.
                    TodaysDate = (TextView) findViewById(R.id.TodaysDate);
                    TodaysDate.setVisibility(View.VISIBLE);
                    TodaysDate.setText("Events");

                    // The "EEE" pattern gives the abbreviated weekday name in the device locale,
                    // e.g. "Sun"; setHomeStudentRoutine sends it to the server and compares it
                    // with "Sun".
                    String Day = String.valueOf(android.text.format.DateFormat.format("EEE", date));

                    // The comparison is against lowercase "teacher". The callers reach this method
                    // from the Student and Parent cases of setUserSchoolInfo or from the children
                    // strip, so the stored role there is "Student" or "Parent" and the else branch
                    // runs.
                    if (prefManager.getRole().equals("teacher")) {


                    } else {

                        // Two requests start side by side: top students, which ends its branch,
                        // and the routine, which goes on to events, school logo and notices. The
                        // routine is requested with the stored class id.
                        getstatetopstudentsforst(prefManager.getSchoolId());
                        setHomeStudentRoutine(prefManager.getSchClassId(), Day, date);

                    }


                } else if (response.code() == 401 || response.code() == 403) {
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();
                } else {
                    // Log error here since request failed
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error retrieving user details .", Toast.LENGTH_LONG).show();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                }
            }

            @Override
            public void onFailure(Call<UserStudentModel> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                // various reasons, e.g. no internet connection
                Log.e(LOG_TAG, "Retrofit Failure");
                Toast.makeText(getApplicationContext(), "Network Error !! ", Toast.LENGTH_LONG).show();
            }
        });
    }

//endregion

       //region upcomingevents
    private void setHomeUpcomingEventstopfive1(long schoolId,String todaysdate) {
        // Fills a vertical card of upcoming events for the school from the given date. An empty
        // list hides the card, its container and the top divider line; either way the logo step
        // follows. setHomeUpcomingEventstopfive makes the same request but fills a pager.
        RestService.createService(
                HomeService.class,
                prefManager.getUserId(),
                prefManager.getApiKey()).getUpcomingEventstopfive(schoolId,todaysdate).enqueue(new Callback<List<EventDetails>>() {
            @Override
            public void onResponse(Call<List<EventDetails>> call, Response<List<EventDetails>> response) {
                // The network call was a success and we got a response

                if (response.isSuccessful()) {

                    eventsll=(LinearLayout)findViewById(R.id.Eventsll);

                    cardeventstopfive = (CardView) findViewById(R.id.cardevents);

                    // Zero events hides all three views so no empty card or divider is left on
                    // screen.
                    if( response.body().size()==0){
                        cardeventstopfive.setVisibility(View.GONE);
                        eventsll.setVisibility(View.GONE);

                        findViewById(R.id.latestnoticetopline).setVisibility(View.GONE);

                    } else {

                        // With events, the divider, container and card are shown before the
                        // recycler view is filled.
                        findViewById(R.id.latestnoticetopline).setVisibility(View.VISIBLE);
                        eventsll.setVisibility(View.VISIBLE);
                        cardeventstopfive.setVisibility(View.VISIBLE);

                        upcomingeventstopfive = (RecyclerView) findViewById(R.id.listview_upcomingeventstopfive);
                        upcomingeventstopfive.setVisibility(View.VISIBLE);
                        upcomingeventstopfive.setHasFixedSize(true);

                        LinearLayoutManager llmupcomingeventstopfive = new LinearLayoutManager(getBaseContext());

                        // The adapter gets the response list and the application context, with a
                        // default vertical LinearLayoutManager.
                        upcomingeventstopfive.setAdapter(new HomeUpcomingEventsTopFiveAdapter(response.body(), getApplicationContext()));
                        upcomingeventstopfive.setLayoutManager(llmupcomingeventstopfive);
                        upcomingeventstopfive.getAdapter().notifyDataSetChanged();

                    }
                    // Only the successful branch continues to the logo; errors and failures here
                    // stop the chain.
                    setSchoolLogo(schoolId);

                } else if (response.code() == 401 || response.code() == 403) {
                    // show it
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again !", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    progressOverlay.setVisibility(View.GONE);
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();
                } else {
                    // Log error here since request failed
                    progressOverlay.setVisibility(View.GONE);
                    // A non-auth error hides the overlay and shows a toast without continuing.
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again ", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<List<EventDetails>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);

                // various reasons, e.g. no internet connection
                Toast.makeText(getApplicationContext(), "Network Error ", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");

            }
        });
    }
    //endregion

    //region upcomingeventstopfive
    private void setHomeUpcomingEventstopfive(long schoolId,String todaysdate) {
        // Turns each event into a page with "Start: " and "End: " labels, dates parsed by
        // DateTimeHelper and written as two-digit day, short month name and four-digit year. An
        // empty list becomes one "No Events Added !" page, so the pager always has at least one
        // page.
        RestService.createService(
                HomeService.class,
                prefManager.getUserId(),
                prefManager.getApiKey()).getUpcomingEventstopfive(schoolId,todaysdate).enqueue(new Callback<List<EventDetails>>() {
            @Override
            public void onResponse(Call<List<EventDetails>> call, Response<List<EventDetails>> response) {
                // The network call was a success and we got a response

                if (response.isSuccessful()) {

                    // A single page needs no indicator, so the strip shows only with two or more
                    // events: 0 or 1 hides it, 3 shows three indicators.
                    if(response.body().size()<2){
                        eventstab.setVisibility(View.GONE);
                    }
                    else{
                        eventstab.setVisibility(View.VISIBLE);
                    }

                    // The events container is shown whether there are events or only the
                    // placeholder.
                    Latesteventsll.setVisibility(View.VISIBLE);

                    List<LatestEventsAppView> latesteventsl = new ArrayList();
                    if( response.body().size()!=0){
                        for(int i =0;i<response.body().size();i++) {
                            latesteventsl.add(
                                    new LatestEventsAppView(
                                            response.body().get(i).EventName,
                                            response.body().get(i).EventDesc,
                                            "Start: "+String.valueOf(android.text.format.DateFormat.format("dd MMM yyyy",DateTimeHelper.getDateFromAPIStr(response.body().get(i).StartDate))),
                                            "End: "+String.valueOf(android.text.format.DateFormat.format("dd MMM yyyy",DateTimeHelper.getDateFromAPIStr(response.body().get(i).EndDate)))
                                    )
                            );
                        }
                    }
                    else{
                        latesteventsl.add(
                                new LatestEventsAppView(
                                        "No Events Added !",
                                        "",
                                        "",
                                        ""
                                )
                        );

                    }

                    // A new adapter with the child fragment manager of this activity replaces any
                    // earlier one, so a reload for another child shows only the new events.
                    adapterlatestevents = new SwipeLatestEvents(getSupportFragmentManager(),latesteventsl);
                    viewpagerevents.setAdapter(adapterlatestevents);

                    // Success moves on to the logo step. A non-auth error and a network failure
                    // also call setSchoolLogo, so only 401 or 403 stops the chain here.
                    setSchoolLogo(schoolId);
                } else if (response.code() == 401 || response.code() == 403) {
                    // show it
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again !", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    progressOverlay.setVisibility(View.GONE);
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();
                } else {
                    // Log error here since request failed
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again ", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    // Even after an error the logo and notices still load; the overlay was already
                    // hidden above.
                    setSchoolLogo(schoolId);
                }
            }

            @Override
            public void onFailure(Call<List<EventDetails>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);

                // various reasons, e.g. no internet connection
                Toast.makeText(getApplicationContext(), "Network Error ", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
                setSchoolLogo(schoolId);

            }
        });
    }
    //endregion

    //region Studenttodaysroutine
    private void setHomeStudentRoutine1(long schoolId,String Day,Date date) {
        // Shows today's classes in a horizontal RecyclerView with a count, e.g. four periods show
        // "Total Classes: 4", then requests events for today. Unlike setHomeStudentRoutine, errors
        // here do not continue to events.
        RestService.createService(
                HomeService.class,
                prefManager.getUserId(),
                prefManager.getApiKey()).getStudentTodaysRoutine(schoolId,Day).enqueue(new Callback<List<StudentTodaysRoutine>>() {
            @Override
            public void onResponse(Call<List<StudentTodaysRoutine>> call, Response<List<StudentTodaysRoutine>> response) {
                // The network call was a success and we got a response

                if (response.isSuccessful()) {




                    // The routine container becomes visible only once the response has arrived
                    // successfully.
                    homeroutinex.setVisibility(View.VISIBLE);
                    classescount = (TextView)findViewById(R.id.classescount);
                    classescount.setText("Total Classes: "+String.valueOf(response.body().size()));
                    //region Todays Routine
                    TodaysRoutineTitle = (TextView) findViewById(R.id.TodaysRoutine);
                    TodaysRoutineTitle.setText("Todays Routine ");
                    TodaysRoutineTitle.setVisibility(View.VISIBLE);
                    //endregion

                    StudentTodaysRoutine = (RecyclerView) findViewById(R.id.listview_student_todaysroutine);
                    StudentTodaysRoutine.setVisibility(View.VISIBLE);
                    StudentTodaysRoutine.setHasFixedSize(true);


                    LinearLayoutManager llm = new LinearLayoutManager(getBaseContext());
                    llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                    // The weekday is passed to the adapter along with the list and the application
                    // context.
                    StudentTodaysRoutine.setAdapter(new HomeStudentTodaysRoutineAdapter(response.body(), getApplicationContext(),Day));

                    StudentTodaysRoutine.setLayoutManager(llm);


                    // Today's date is recomputed here as yyyy-MM-dd instead of using the date
                    // argument.
                    String todaysdatestringactive= String.valueOf(android.text.format.DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime()));
                    setHomeUpcomingEventstopfive(prefManager.getSchoolId(),todaysdatestringactive);

                } else if (response.code() == 401 || response.code() == 403) {
                    // show it
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    progressOverlay.setVisibility(View.GONE);
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();
                } else {
                    // Log error here since request failed
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again ..", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<List<StudentTodaysRoutine>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);

                // various reasons, e.g. no internet connection
                Toast.makeText(getApplicationContext(), "Network Error ..", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }
    //endregion

    //region Studenttodaysroutine
    private void setHomeStudentRoutine(long schoolId,String Day,Date date) {
        // Requests the routine for the given id and weekday and shows one pager page per period.
        // Success, a non-auth error and a network failure all continue to the events step with
        // today's date, so the chain reaches notices even without a routine.
        RestService.createService(
                HomeService.class,
                prefManager.getUserId(),
                prefManager.getApiKey()).getStudentTodaysRoutine(schoolId,Day).enqueue(new Callback<List<StudentTodaysRoutine>>() {
            @Override
            public void onResponse(Call<List<StudentTodaysRoutine>> call, Response<List<StudentTodaysRoutine>> response) {
                // The network call was a success and we got a response

                if (response.isSuccessful()) {


                    // Fewer than two periods hides the indicator strip; a single period or the
                    // placeholder page needs none.
                    if(response.body().size()<2){
                        stdroutinetab.setVisibility(View.GONE);
                    }
                    else{
                        stdroutinetab.setVisibility(View.VISIBLE);
                    }

                    // The routine container is shown for every successful response, including an
                    // empty one.
                    stdroutinell.setVisibility(View.VISIBLE);

                    List<StudentRoutineAppView> studentroutinel = new ArrayList();
                    if( response.body().size()!=0){
                        for(int i =0;i<response.body().size();i++) {
                            // Each page gets period name, subject name and times prefixed with
                            // "Start: " and "End: "; the times are shown as the server sends them.
                            studentroutinel.add(
                                    new StudentRoutineAppView(
                                            response.body().get(i).PeriodName,
                                            response.body().get(i).SubjectName,
                                            "Start: "+response.body().get(i).StartTime,
                                            "End: "+response.body().get(i).EndTime
                                    )
                            );
                        }
                        adapterstudentroutine = new SwipeStudentRoutine(getSupportFragmentManager(),studentroutinel);
                        viewpagerstdroutine.setAdapter(adapterstudentroutine);
                    }
                    else{

                        // With no periods, a "Sun" weekday shows a greeting page and any other day
                        // a page asking to contact the school admin. The Sunday page has an empty
                        // subject, which makes StudentRoutineListFragment hide its start-time
                        // view.
                        if(Day.equals("Sun")){
                            studentroutinel.add(
                                    new StudentRoutineAppView(
                                            "Have a good day !",
                                            "",
                                            "",
                                            ""
                                    )
                            );
                        }else{

                            studentroutinel.add(
                                    new StudentRoutineAppView(
                                            "Contact your school admin !",
                                            "Routine Not Added !",
                                            "",
                                            ""
                                    )
                            );
                        }


                        // The placeholder list always holds exactly one page, so the pager is
                        // never left without an adapter.
                        adapterstudentroutine = new SwipeStudentRoutine(getSupportFragmentManager(),studentroutinel);
                        viewpagerstdroutine.setAdapter(adapterstudentroutine);
                    }



                    String todaysdatestringactive= String.valueOf(android.text.format.DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime()));
                    // Events are requested for today's date in yyyy-MM-dd form with the stored
                    // school id, continuing the chain.
                    setHomeUpcomingEventstopfive(prefManager.getSchoolId(),todaysdatestringactive);

                } else if (response.code() == 401 || response.code() == 403) {
                    // show it
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    progressOverlay.setVisibility(View.GONE);
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();
                } else {
                    // Log error here since request failed
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching Routine , Try Again !", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    // After an error the events step still starts so the later sections load; the
                    // overlay was hidden just above.
                    String todaysdatestringactive= String.valueOf(android.text.format.DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime()));
                    setHomeUpcomingEventstopfive(prefManager.getSchoolId(),todaysdatestringactive);
                }
            }

            @Override
            public void onFailure(Call<List<StudentTodaysRoutine>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                // various reasons, e.g. no internet connection
                Toast.makeText(getApplicationContext(), "Network Error , Try Again !", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
                String todaysdatestringactive= String.valueOf(android.text.format.DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime()));
                // A network failure takes the same path as an error: overlay hidden, toast shown,
                // and the chain continues to events.
                setHomeUpcomingEventstopfive(prefManager.getSchoolId(),todaysdatestringactive);

            }
        });
    }
    //endregion

    //region Teacherroutine
    private void setTeachersRoutine(String teachercode, String Day) {
        // Shows a teacher's periods for one weekday in a horizontal RecyclerView with a "Total
        // Classes: n" count, then loads events for today. Its error paths show a toast and stop
        // there.
        RestService.createService(
                HomeService.class,
                prefManager.getUserId(),
                prefManager.getApiKey()).getTeachersRoutine(teachercode,Day).enqueue(new Callback<List<TeachersRoutine>>() {
            @Override
            public void onResponse(Call<List<TeachersRoutine>> call, Response<List<TeachersRoutine>> response) {
                // The network call was a success and we got a response

                if (response.isSuccessful()) {

                    // The routine block and title are made visible only on a successful response.
                    homeroutinex.setVisibility(View.VISIBLE);

                    classescount = (TextView)findViewById(R.id.classescount);
                    classescount.setText("Total Classes: "+String.valueOf(response.body().size()));


                    TodaysRoutineTitle = (TextView) findViewById(R.id.TodaysRoutine);
                    TodaysRoutineTitle.setVisibility(View.VISIBLE);

                    TeachersView = (RecyclerView) findViewById(R.id.listview_teachersroutine);
                    TeachersView.setVisibility(View.VISIBLE);
                    TeachersView.setHasFixedSize(true);


                    LinearLayoutManager llm = new LinearLayoutManager(getBaseContext());
                    llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                    // The adapter gets the period list and the weekday name it was requested for.
                    TeachersView.setAdapter(new HomeTeachersRoutineAdapter(response.body(),Day));

                    TeachersView.setLayoutManager(llm);
                    String todaysdatestringactive= String.valueOf(android.text.format.DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime()));
                    setHomeUpcomingEventstopfive(prefManager.getSchoolId(),todaysdatestringactive);

                } else if (response.code() == 401 || response.code() == 403) {
                    // show it
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();
                } else {
                    // Log error here since request failed
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again ", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<List<TeachersRoutine>> call, Throwable t) {
                // various reasons, e.g. no internet connection
                Toast.makeText(getApplicationContext(), "Network Error ...", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");

            }
        });
    }

    //endregion

    //region schoollogo
    private void setSchoolLogo(long schoolId) {
        // The school request is made only while the logo or the name-and-address text is missing
        // from prefManager. Once both are stored, every later call renders straight from them
        // without a network call.
        if(prefManager.getSchoolLogo()==null || prefManager.getSchoolNameAddress()==null){
            RestService.createService(
                    HomeService.class,
                    prefManager.getUserId(),
                    prefManager.getApiKey()).getSchoolLogo(schoolId).enqueue(new Callback<MstSchoolView>() {
                        @Override
                        public void onResponse(Call<MstSchoolView> call, Response<MstSchoolView> response) {
                            // The network call was a success and we got a response

                            if (response.isSuccessful()) {

                                // Both values are stored before rendering so setSchoolLogo1 can
                                // read them from prefManager.
                                if (response.body() != null) {

                                    prefManager.setSchoolLogo(response.body().SchoolLogo);
                                    // Stored as school name, " , " and district, e.g. school "A"
                                    // in district "B" gives "A , B".
                                    prefManager.setSchoolNameAddress(response.body().SchoolName + " , " + response.body().DistrictName);


                                    setSchoolLogo1();
                                } else {
                                    // A successful response with no body skips rendering the logo
                                    // but still goes on to the notices, which hide the overlay.
                                    progressOverlay.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), "Could not get school logo !", Toast.LENGTH_SHORT).show();
                                    setnoticepager(prefManager.getSchoolId());
                                }
                            } else if (response.code() == 401 || response.code() == 403) {
                                // show it
                                Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                                prefManager.deleteUserSchoolInfo();
                                prefManager.deleteUserBasicInfo();
                                progressOverlay.setVisibility(View.GONE);
                                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(i);
                                finish();
                            } else {
                                // Log error here since request failed
                                progressOverlay.setVisibility(View.GONE);
                                // A non-auth error hides the overlay and stops here, so notices
                                // are not loaded.
                                Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again..", Toast.LENGTH_LONG).show();
                                Log.v(LOG_TAG, "Response Unsuccessful");
                            }
                        }

                        @Override
                        public void onFailure(Call<MstSchoolView> call, Throwable t) {
                            progressOverlay.setVisibility(View.GONE);

                            // various reasons, e.g. no internet connection
                            Toast.makeText(getApplicationContext(), "Network Error...", Toast.LENGTH_LONG).show();
                            Log.e(LOG_TAG, "Retrofit Failure");

                        }
                    });

        }else {
            setSchoolLogo1();
        }
    }

    /**
     * Renders only from prefManager: a non-empty logo string is turned into a bitmap by
     * ImageConversion, while a null or empty one shows the no_logo drawable. It ends by starting
     * the notices load.
     */
    private void setSchoolLogo1(){

        Schoollogo = (ImageView) findViewById(R.id.School_Logo);
        SchoolNameandAddress = (TextView) findViewById(R.id.SchoolNameandAddress);

        String schoollogostring=prefManager.getSchoolLogo();

        if (schoollogostring != null && !schoollogostring.equals("")) {
                Bitmap bmp = ImageConversion.StringToBitMap(schoollogostring);
                Schoollogo.setImageBitmap(bmp);

        } else {
            Schoollogo.setImageResource(R.drawable.no_logo);
        }
        Schoollogo.setVisibility(View.VISIBLE);
        SchoolNameandAddress.setVisibility(View.VISIBLE);

        // When no name-and-address text is stored, the view keeps whatever text it already has.
        if (prefManager.getSchoolNameAddress()!=null) {

            SchoolNameandAddress.setText(prefManager.getSchoolNameAddress());
        }

        setnoticepager(prefManager.getSchoolId());
    }
//endregion

    private void settchstd_activecount(long schoolId) {
        // Fills today's and total active counts for teachers and students of the school. A
        // successful response moves on to top teachers even when the body is null; then the counts
        // block is not made visible.
        RestService.createService(
                HomeService.class,
                prefManager.getUserId(),
                prefManager.getApiKey()).gettchstdactivecount(schoolId).enqueue(new Callback<RegisteredTeachersStudents>() {
            @Override
            public void onResponse(Call<RegisteredTeachersStudents> call, Response<RegisteredTeachersStudents> response) {
                // The network call was a success and we got a response

                if (response.isSuccessful()) {

                    // Counts are numbers in the model and are written as their decimal text, e.g.
                    // 12 becomes "12".
                    if(response.body()!=null){

                        ActiveCountll.setVisibility(View.VISIBLE);
                        TchActiveToday.setText(String.valueOf(response.body().TeacherCountToday));
                        TchActiveTotal.setText(String.valueOf(response.body().TeacherCountAll));

                        StdActiveToday.setText(String.valueOf(response.body().StudentCountToday));
                        StdActiveTotal.setText(String.valueOf(response.body().StudentCountAll));
                    }
                    getstatetopteachers(prefManager.getSchoolId());
                } else if (response.code() == 401 || response.code() == 403) {
                    // show it
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    progressOverlay.setVisibility(View.GONE);
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();
                } else {
                    // Log error here since request failed
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again ", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<RegisteredTeachersStudents> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);

                // various reasons, e.g. no internet connection
                Toast.makeText(getApplicationContext(), "Network Error ", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");

            }
        });
    }


    //region toptens
    private void getstatetopteachers(long SchoolID) {
        // Requests the state top teachers list with fixed arguments; SchoolID is only passed on to
        // the top schools step. Each entry becomes a page showing "Name(Designation)", its rank
        // and a total of feeds plus lessons.
        RestService.createService(
                HomeService.class,
                prefManager.getUserId(),
                prefManager.getApiKey()).getstatetopteachers(0,1,10,"").enqueue(new Callback<TopTeacherApiModel>() {

            @Override
            public void onResponse(Call<TopTeacherApiModel> call, Response<TopTeacherApiModel> response) {
                // The network call was a success and we got a response
                if (response.isSuccessful()) {


                    // A single teacher or none hides the indicator strip; two or more shows it.
                    if(response.body().TopTeachers.size()<2){
                        toptchtab.setVisibility(View.GONE);
                    }
                    else{
                        toptchtab.setVisibility(View.VISIBLE);
                    }

                    topteachersx.setVisibility(View.VISIBLE);

                    List<TopTeachersAppView> topteachersl = new ArrayList();
                    if (response.body().TopTeachers.size() != 0) {

                        for (int i = 0; i < response.body().TopTeachers.size(); i++) {


                            // The total adds the two counts before conversion, e.g. 3 feeds and 5
                            // lessons give "8"; the rank is the list position plus one, so the
                            // first entry shows "1".
                            topteachersl.add(
                                    new TopTeachersAppView(
                                            response.body().TopTeachers.get(i).TeacherName + "("+response.body().TopTeachers.get(i).Designation+")",
                                            response.body().TopTeachers.get(i).SchoolName,
                                            response.body().TopTeachers.get(i).ContactNo,
                                            response.body().TopTeachers.get(i).Email,
                                            String.valueOf(response.body().TopTeachers.get(i).FeedCount),
                                            String.valueOf(response.body().TopTeachers.get(i).LessonCount),
                                            String.valueOf(response.body().TopTeachers.get(i).FeedCount+response.body().TopTeachers.get(i).LessonCount),
                                            String.valueOf(i + 1)
                                    )

                            );
                        }
                        adaptertopteachers = new SwipeTopTeachersAdapter(getSupportFragmentManager(),topteachersl);
                        viewPagerTopTeachers.setAdapter(adaptertopteachers);
                    } else {

                        // An empty list still gets one placeholder page, so the pager has an
                        // adapter and the next step runs either way.
                        topteachersl.add(
                                new TopTeachersAppView(
                                        "Top Teachers not selected!",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        ""
                                )
                        );

                        adaptertopteachers = new SwipeTopTeachersAdapter(getSupportFragmentManager(),topteachersl);
                        viewPagerTopTeachers.setAdapter(adaptertopteachers);

                    }
                    // The teacher chain continues to top schools only after a successful response.
                    getstatetopschools(SchoolID);
                } else if (response.code() == 401 || response.code() == 403) {
                    // show it
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();

                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();
                } else {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again ", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }



            @Override
            public void onFailure(Call<TopTeacherApiModel> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);

                // various reasons, e.g. no internet connection
                Toast.makeText(getApplicationContext(), "Network Error !", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });

    }




    /**
     * Requests top schools with a fixed argument of 0 and shows one page per school, ranked by
     * list order with the first shown as "1". On success it continues to top students with the
     * same school id.
     */
    private void getstatetopschools(long SchoolID) {
        RestService.createService(
                HomeService.class,
                prefManager.getUserId(),
                prefManager.getApiKey()).getstatetopschools(0).enqueue(new Callback<List<PerformerSchool>>() {

            @Override
            public void onResponse(Call<List<PerformerSchool>> call, Response<List<PerformerSchool>> response) {
                // The network call was a success and we got a response
                if (response.isSuccessful()) {

                    // The top schools container is shown before the pages are built, for both real
                    // and placeholder lists.
                    topschoolsx.setVisibility(View.VISIBLE);
                    if(response.body().size()<2){
                        topschtab.setVisibility(View.GONE);
                    }
                    else{
                        topschtab.setVisibility(View.VISIBLE);
                    }
                    List<TopSchoolsAppView> topschoolsl = new ArrayList();
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            // Feed and lesson counts are shown separately as text; no total is
                            // built for schools.
                            topschoolsl.add(
                                    new TopSchoolsAppView(
                                            response.body().get(i).SchoolName,
                                            response.body().get(i).DistrictName,
                                            String.valueOf(response.body().get(i).FeedCount),
                                            String.valueOf(response.body().get(i).LessonCount),
                                            String.valueOf(i + 1)
                                    )
                            );
                        }
                        adaptertopschools = new SwipeTopSchoolsAdapter(getSupportFragmentManager(),topschoolsl);
                        viewPagerTopSchools.setAdapter(adaptertopschools);
                    } else {
                        // No schools gives one "Top schools not selected!" page with the other
                        // fields empty.
                        topschoolsl.add(
                                new TopSchoolsAppView(
                                        "Top schools not selected!",
                                        "",
                                        "",
                                        "",
                                        ""
                                )
                        );
                        adaptertopschools = new SwipeTopSchoolsAdapter(getSupportFragmentManager(),topschoolsl);
                        viewPagerTopSchools.setAdapter(adaptertopschools);
                    }
                    // The teacher chain moves on to top students, passing the school id through
                    // unchanged.
                    getstatetopstudents(SchoolID);
                } else if (response.code() == 401 || response.code() == 403) {
                    // show it
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();
                } else {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again !", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<List<PerformerSchool>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);

                // various reasons, e.g. no internet connection
                Toast.makeText(getApplicationContext(), "Network Error !", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });

    }


    /**
     * Student and parent version of the top students load: it makes the same request and builds
     * the same pages as getstatetopstudents but does not go on to the logo, since on that path the
     * routine callback leads to events, logo and notices.
     */
    private void getstatetopstudentsforst(long SchoolID) {

        RestService.createService(
                HomeService.class,
                prefManager.getUserId(),
                prefManager.getApiKey()).getstatetopstudents(0,1,10,"").enqueue(new Callback<TopStudentApiModel>() {

            @Override
            public void onResponse(Call<TopStudentApiModel> call, Response<TopStudentApiModel> response) {
                // The network call was a success and we got a response
                if (response.isSuccessful()) {

                         topstudentsx.setVisibility(View.VISIBLE);

                    // Fewer than two students hides the indicator strip; the placeholder page
                    // alone also hides it.
                    if(response.body().TopStudents.size()<2){
                      topstdtab.setVisibility(View.GONE);
                    }
                    else{
                        topstdtab.setVisibility(View.VISIBLE);
                    }
                    List<TopStudentsAppView> topstudentsl = new ArrayList();
                    if (response.body().TopStudents.size() != 0) {
                        for (int i = 0; i < response.body().TopStudents.size(); i++) {
                            // The name shows the class in brackets and the total adds comments and
                            // submissions, e.g. 2 comments and 4 submissions give "6"; the rank is
                            // the list position plus one.
                            topstudentsl.add(
                                    new TopStudentsAppView(
                                            response.body().TopStudents.get(i).StudentName + " ("
                                                    + response.body().TopStudents.get(i).ClassName + ")",
                                            response.body().TopStudents.get(i).SchoolName,
                                            response.body().TopStudents.get(i).GuardianName,
                                            response.body().TopStudents.get(i).ContactNo,
                                            String.valueOf(response.body().TopStudents.get(i).CommentCount),
                                            String.valueOf(response.body().TopStudents.get(i).SubmissionCount),
                                            String.valueOf(response.body().TopStudents.get(i).CommentCount+response.body().TopStudents.get(i).SubmissionCount),
                                            String.valueOf(i + 1)
                                    )
                            );
                        }
                        adaptertopstudents = new SwipeTopStudentsAdapter(getSupportFragmentManager(),topstudentsl);
                        viewPagerTopStudents.setAdapter(adaptertopstudents);
                    } else {
                        // No students gives one placeholder page with every other field empty.
                        topstudentsl.add(
                                new TopStudentsAppView(
                                        "Top students not selected!",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        ""
                                )
                        );
                        adaptertopstudents = new SwipeTopStudentsAdapter(getSupportFragmentManager(),topstudentsl);
                        viewPagerTopStudents.setAdapter(adaptertopstudents);
                    }

                } else if (response.code() == 401 || response.code() == 403) {
                    // show it
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();
                } else {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again ", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<TopStudentApiModel> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                // various reasons, e.g. no internet connection
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Last list step of the teacher chain; on success it hands the school id to setSchoolLogo,
     * which leads to the notices.
     */
    private void getstatetopstudents(long SchoolID) {

        RestService.createService(
                HomeService.class,
                prefManager.getUserId(),
                prefManager.getApiKey()).getstatetopstudents(0,1,10,"").enqueue(new Callback<TopStudentApiModel>() {

            @Override
            public void onResponse(Call<TopStudentApiModel> call, Response<TopStudentApiModel> response) {
                // The network call was a success and we got a response
                if (response.isSuccessful()) {

                    // The indicator strip shows only for two or more entries.
                    if(response.body().TopStudents.size()<2){
                        topstdtab.setVisibility(View.GONE);
                    }
                    else{
                        topstdtab.setVisibility(View.VISIBLE);
                    }

                    topstudentsx.setVisibility(View.VISIBLE);


                    List<TopStudentsAppView> topstudentsl = new ArrayList();
                    if (response.body().TopStudents.size() != 0) {
                        for (int i = 0; i < response.body().TopStudents.size(); i++) {
                            // Pages are built the same way as in getstatetopstudentsforst, with
                            // the class in brackets and comments plus submissions as the total.
                            topstudentsl.add(
                                    new TopStudentsAppView(
                                            response.body().TopStudents.get(i).StudentName + " ("
                                                    + response.body().TopStudents.get(i).ClassName + ")",
                                            response.body().TopStudents.get(i).SchoolName,
                                            response.body().TopStudents.get(i).GuardianName,
                                            response.body().TopStudents.get(i).ContactNo,
                                            String.valueOf(response.body().TopStudents.get(i).CommentCount),
                                            String.valueOf(response.body().TopStudents.get(i).SubmissionCount),
                                            String.valueOf(response.body().TopStudents.get(i).CommentCount+response.body().TopStudents.get(i).SubmissionCount),
                                            String.valueOf(i + 1)
                                    )
                            );
                        }
                        adaptertopstudents = new SwipeTopStudentsAdapter(getSupportFragmentManager(),topstudentsl);
                        viewPagerTopStudents.setAdapter(adaptertopstudents);
                    } else {
                        topstudentsl.add(
                                new TopStudentsAppView(
                                        "Top students not selected!",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        ""
                                )
                        );
                        adaptertopstudents = new SwipeTopStudentsAdapter(getSupportFragmentManager(),topstudentsl);
                        viewPagerTopStudents.setAdapter(adaptertopstudents);
                    }
                    // Errors and failures below stop the chain without loading the logo or
                    // notices.
                    setSchoolLogo(SchoolID);

                } else if (response.code() == 401 || response.code() == 403) {
                    // show it
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();
                } else {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again ", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<TopStudentApiModel> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                // various reasons, e.g. no internet connection
                Toast.makeText(getApplicationContext(), "Network Error top students", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    //endregion

    private void setnoticepager(long SchoolId) {
        // Final step of both chains: builds one page per school notice and hides the overlay once
        // the pager is set.
        RestService.createService(
                HomeService.class,
                prefManager.getUserId(),
                prefManager.getApiKey()).getSchoolNotices(SchoolId).enqueue(new Callback<List<SchoolNotice>>() {

            @Override
            public void onResponse(Call<List<SchoolNotice>> call, Response<List<SchoolNotice>> response) {
                // The network call was a success and we got a response
                if (response.isSuccessful()) {

                    // One notice or none hides the indicator strip; the page counter inside each
                    // page still shows position over total.
                    if(response.body().size()<2){
                      noticetab.setVisibility(View.GONE);
                    }
                    else{
                        noticetab.setVisibility(View.VISIBLE);
                    }
                    List<NoticeAppView> noticel = new ArrayList();
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {


                            // Each page stores its position and the list size, shown as "2/5" for
                            // the second of five notices. The date is parsed by DateTimeHelper and
                            // written as day, short month name and year.
                            noticel.add(
                                    new NoticeAppView(
                                            response.body().get(i).NoticeTitle,
                                            String.valueOf(android.text.format.DateFormat.format("dd MMM yyyy",DateTimeHelper.getDateFromAPIStr(response.body().get(i).NoticeDate))),
                                            String.valueOf(i + 1),
                                            String.valueOf(response.body().size())
                                    )
                            );
                        }
                        adaptertest = new SwipeNoticeAdapter(getSupportFragmentManager(),noticel);
                        viewPager.setAdapter(adaptertest);


                        Calendar.getInstance().getTime();

                    } else {


                        // No notices gives one placeholder page numbered "0/0".
                        noticel.add(
                                new NoticeAppView(
                                        "No Notices Available !",
                                        "",
                                        "0",
                                        "0"
                                )
                        );
                        adaptertest = new SwipeNoticeAdapter(getSupportFragmentManager(),noticel);
                        viewPager.setAdapter(adaptertest);

                    }
                   // Hiding the overlay here ends the normal load of both the teacher chain and
                   // the student and parent chain.
                   progressOverlay.setVisibility(View.GONE);

                } else if (response.code() == 401 || response.code() == 403) {
                    // show it
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();


                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();

                } else {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again ", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<List<SchoolNotice>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                // various reasons, e.g. no internet connection
                Toast.makeText(getApplicationContext(), "Network Error ", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Required by NoticeFragment.OnFragmentInteractionListener; the URI is not used.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }


    //region SwipeAdapter
    public static class SwipeTopTeachersAdapter extends FragmentStatePagerAdapter {
        /**
         * The list passed in is kept as given; the page count is its size and each page is built
         * from the item at that index.
         */
        List<TopTeachersAppView> topteachersl;

        public SwipeTopTeachersAdapter(FragmentManager fm, List<TopTeachersAppView> topteachersl) {
            super(fm);
            this.topteachersl = topteachersl;
        }


        @Override
        public int getCount() {
            return topteachersl.size();
        }

        @Override
        public Fragment getItem(int i) {

            // A new fragment is created for each request; FragmentStatePagerAdapter saves and
            // destroys pages that move off screen and calls this again when they come back.
            Fragment ft = TopTeachersListFragment.newInstance(topteachersl.get(i));
            return ft;

        }
    }

    //endregion

    //region ListFragment
    public static class TopTeachersListFragment extends ListFragment {

        /**
         * Filled from the Parcelable in onCreate and written into the views in onCreateView.
         */
        String TeacherName,SchoolName, ContactNumber,Emailid,FeedCount,LessonCount,TotalCount,TeacherRank;

        /**
         * Passing the view model in the argument Bundle rather than a constructor parameter lets
         * the fragment be rebuilt with its data when the system recreates it.
         */
        static TopTeachersListFragment newInstance(TopTeachersAppView topteachersappview) {
            TopTeachersListFragment f = new TopTeachersListFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("topteacher", topteachersappview);

            f.setArguments(bundle);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads back the item stored under "topteacher" by newInstance, so the fragment must
            // be created through newInstance.
            TopTeachersAppView topteacherrappview = getArguments().getParcelable("topteacher");
            TeacherName = topteacherrappview.TeacherName;
            SchoolName = topteacherrappview.SchoolName;
            ContactNumber = topteacherrappview.ContactNumber;
            Emailid = topteacherrappview.Emailid;
            FeedCount = topteacherrappview.FeedCount;
            LessonCount = topteacherrappview.LessonCount;
            TotalCount = topteacherrappview.TotalCount;
            TeacherRank = topteacherrappview.TeacherRank;

        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View noticeview =  inflater.inflate(R.layout.fragment_topteacher, container, false);
            TextView topteachername = (TextView) noticeview.findViewById(R.id.topteachername);
            TextView topteacherschoolname = (TextView) noticeview.findViewById(R.id.topteacherschoolname);

            TextView topteacherphoneno = (TextView) noticeview.findViewById(R.id.topteacherphoneno);
            TextView topteacheremail = (TextView) noticeview.findViewById(R.id.topteacheremail);

            TextView topteacherlessons = (TextView) noticeview.findViewById(R.id.topteacherlessons);
            TextView topteacherfeeds= (TextView) noticeview.findViewById(R.id.topteacherfeeds);
            TextView TxtTeacherRank= (TextView) noticeview.findViewById(R.id.teacherrank);



            topteachername.setText(TeacherName);
            topteacherschoolname.setText(SchoolName);

            // Labels are added in code, e.g. "Contact :" followed by the number, and the rank is
            // written as given.
            topteacherphoneno.setText("Contact :"+ContactNumber);
            topteacheremail.setText("Email :"+Emailid);

            topteacherlessons.setText("Lessons :"+LessonCount);
            topteacherfeeds.setText("Feeds :"+FeedCount);
            TxtTeacherRank.setText(TeacherRank);

            return noticeview;

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The list adapter is an ArrayAdapter with no items, so the list adds no rows; the
            // content comes from the inflated layout.
            setListAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1));


        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // A list row tap is only logged with its row id.
            Log.i("FragmentList", "Item clicked: " + id);


        }
    }
    //endregion

    //region swipetopstundetsadapter
    public static class SwipeTopStudentsAdapter extends FragmentStatePagerAdapter {
        /**
         * Kept as given; page count and page content both come from this list.
         */
        List<TopStudentsAppView> topstudentsl;

        public SwipeTopStudentsAdapter(FragmentManager fm, List<TopStudentsAppView> topstudentsl) {
            super(fm);
            this.topstudentsl = topstudentsl;
        }


        @Override
        public int getCount() {
            return topstudentsl.size();
        }

        @Override
        public Fragment getItem(int i) {

            // Each call builds a fresh fragment for the item at that index.
            Fragment ft = TopStudentsListFragment.newInstance(topstudentsl.get(i));
            return ft;

        }
    }
    //endregion

    //region TOpStudent List Fragment
    public static class TopStudentsListFragment extends ListFragment {

        /**
         * Filled from the "topstudent" Parcelable in onCreate and written to the views in
         * onCreateView.
         */
        String StudentName,SchoolName, GuardianName,ContactNumber,CommentCount,AssignmentCount,TotalCount,StudentRank;

        /**
         * The item travels in the argument Bundle so a recreated fragment still has its data.
         */
        static TopStudentsListFragment newInstance(TopStudentsAppView topstudentappview) {
            TopStudentsListFragment f = new TopStudentsListFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("topstudent", topstudentappview);

            f.setArguments(bundle);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The "topstudent" key must match the one newInstance writes.
            TopStudentsAppView topstudent = getArguments().getParcelable("topstudent");
            StudentName = topstudent.StudentName;
            SchoolName = topstudent.SchoolName;
            GuardianName = topstudent.GuardianName;
            ContactNumber = topstudent.ContactNumber;
            CommentCount = topstudent.CommentCount;
            AssignmentCount = topstudent.AssignmentCount;
            TotalCount = topstudent.TotalCount;
            StudentRank = topstudent.StudentRank;

        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View topstudentview =  inflater.inflate(R.layout.fragment_topstudent, container, false);
            TextView topstudentname = (TextView) topstudentview.findViewById(R.id.topstudentname);
            TextView topstudentschoolname = (TextView) topstudentview.findViewById(R.id.topstudentschoolname);
            TextView topstudentguardian = (TextView) topstudentview.findViewById(R.id.topstudentguardian);
            TextView topstudentcontact = (TextView) topstudentview.findViewById(R.id.topstudentcontact);
            TextView topstudentcomment = (TextView) topstudentview.findViewById(R.id.topstudentcomment);
            TextView topstudentassignment = (TextView) topstudentview.findViewById(R.id.topstudentassignment);
            TextView TxtStudentRank=(TextView)topstudentview.findViewById(R.id.studentrank);

            topstudentname.setText(StudentName);
            topstudentschoolname.setText(SchoolName);
            // Guardian, contact, comment and assignment texts get fixed prefixes; the placeholder
            // page shows only the prefixes.
            topstudentguardian.setText("Guardian :"+GuardianName);
            topstudentcontact.setText("Contact :"+ContactNumber);
            topstudentcomment.setText("Comments :"+CommentCount);
            topstudentassignment.setText("Assignments :"+AssignmentCount);
            TxtStudentRank.setText(StudentRank);

            return topstudentview;

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // An item-less ArrayAdapter, so the list contributes no rows.
            setListAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1));


        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            Log.i("FragmentList", "Item clicked: " + id);


        }
    }
    //endregion TopStudent list fragment

    //region TopSchoolsFragmentAdapter

    public static class SwipeTopSchoolsAdapter extends FragmentStatePagerAdapter {
        /**
         * Kept as given; page count and page content come from this list.
         */
        List<TopSchoolsAppView> topschoolsl;

        public SwipeTopSchoolsAdapter(FragmentManager fm, List<TopSchoolsAppView> topschoolsl) {
            super(fm);
            this.topschoolsl = topschoolsl;
        }


        @Override
        public int getCount() {
            return topschoolsl.size();
        }

        @Override
        public Fragment getItem(int i) {

            Fragment ft = TopSchoolsListFragment.newInstance(topschoolsl.get(i));
            return ft;

        }
    }
    //endregion TopSchoolsFragmentAdapter

    //region TopSchool list fragment
    public static class TopSchoolsListFragment extends ListFragment {

        /**
         * Filled from the "topschool" Parcelable in onCreate.
         */
        String SchoolName,DistrictName, FeedCount,LessonCount,SchoolRank;

        static TopSchoolsListFragment newInstance(TopSchoolsAppView topschoolappview) {
            TopSchoolsListFragment f = new TopSchoolsListFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("topschool", topschoolappview);

            f.setArguments(bundle);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The "topschool" key must match the one newInstance writes.
            TopSchoolsAppView topschool = getArguments().getParcelable("topschool");
            SchoolName = topschool.SchoolName;
            DistrictName = topschool.DistrictName;
            FeedCount = topschool.FeedCount;
            LessonCount = topschool.LessonCount;
            SchoolRank = topschool.SchoolRank;

        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View topschoolview =  inflater.inflate(R.layout.fragment_topschool, container, false);
            TextView topschoolname = (TextView) topschoolview.findViewById(R.id.topschoolname);
            TextView topschooldistrictname = (TextView) topschoolview.findViewById(R.id.topschooldistrictname);

            TextView topschoollessons = (TextView) topschoolview.findViewById(R.id.topschoollessons);
            TextView topschoolfeeds = (TextView) topschoolview.findViewById(R.id.topschoolfeeds);
            TextView TxtSchoolRank = (TextView) topschoolview.findViewById(R.id.schoolrank);

            topschoolname.setText(SchoolName);
            // The district name is followed by a fixed " Sikkim" suffix, so the placeholder page
            // shows just " Sikkim".
            topschooldistrictname.setText(DistrictName+" Sikkim");
            topschoollessons.setText("Lessons :"+LessonCount);
            topschoolfeeds.setText("Feeds :"+FeedCount);
            TxtSchoolRank.setText(SchoolRank);

            return topschoolview;

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // An item-less ArrayAdapter, so the list contributes no rows.
            setListAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1));


        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            Log.i("FragmentList", "Item clicked: " + id);


        }
    }
    //endregion TopSchool list fragment




    //region SwipeAdapter
    public static class SwipeNoticeAdapter extends FragmentStatePagerAdapter {
    /**
     * Kept as given; page count and page content come from this list of notices.
     */
    List<NoticeAppView> noticel;

        public SwipeNoticeAdapter(FragmentManager fm,  List<NoticeAppView> noticel) {
            super(fm);
            this.noticel = noticel;
        }

        @Override
        public int getCount() {
            return noticel.size();
        }

        @Override
        public Fragment getItem(int i) {


            // Each notice page is an ArrayListFragment built for the item at that index.
            Fragment ft =ArrayListFragment.newInstance(noticel.get(i));
            return ft;

        }
    }

    //endregion

    //region ListFragment
    public static class ArrayListFragment extends ListFragment {

        /**
         * Copied from the "notice" Parcelable in onCreate; number and total are already text.
         */
        String noticetitle,noticedate,noticeno, noticetotal;

        /**
         * The notice travels in the argument Bundle so a recreated fragment keeps it.
         */
        static ArrayListFragment newInstance(NoticeAppView n1) {
            ArrayListFragment f = new ArrayListFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("notice", n1);

            f.setArguments(bundle);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            NoticeAppView noti = getArguments().getParcelable("notice");
       noticetitle = noti.NoticeTitle;
            noticedate = noti.NoticeDate;
            noticeno = noti.NoticeNo;
            noticetotal = noti.NoticeTotal;

        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View noticeview =  inflater.inflate(R.layout.fragment_notice, container, false);
            TextView txtnoticetitle = (TextView) noticeview.findViewById(R.id.txt_notice_title);
            TextView txtnoticedate = (TextView) noticeview.findViewById(R.id.txt_notice_date);
            TextView txtnoticeno = (TextView) noticeview.findViewById(R.id.txt_notice_no);
            LinearLayout ll = (LinearLayout) noticeview.findViewById(R.id.latestnoticesll);

            txtnoticetitle.setText(noticetitle);
            txtnoticedate.setText(noticedate);
            // Shows position over total, e.g. "3/7"; the placeholder page reads "0/0".
            txtnoticeno.setText(noticeno+"/"+noticetotal);




            // Tapping the notice card opens the full notice board; onListItemClick below does the
            // same for list rows.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), NoticeBoardActivity.class);
                    startActivity(i);
                }
            });

            return noticeview;

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setListAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1));


        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            Log.i("FragmentList", "Item clicked: " + id);

            // getContext names the activity to open; this fragment's startActivity launches it.
            Intent i = new Intent(getContext(), NoticeBoardActivity.class);
            startActivity(i);

        }
    }
    //endregion

    //region SwipeStudentRoutine
    public static class SwipeStudentRoutine extends FragmentStatePagerAdapter {

        /**
         * Kept as given; one page per period, or one placeholder page.
         */
        List<StudentRoutineAppView> studentroutinel;

        public SwipeStudentRoutine(FragmentManager fm,  List<StudentRoutineAppView> studentroutinel) {
            super(fm);
            this.studentroutinel = studentroutinel;
        }


        @Override
        public int getCount() {
            return studentroutinel.size();
        }

        @Override
        public Fragment getItem(int i) {

            Fragment ft = StudentRoutineListFragment.newInstance(studentroutinel.get(i));
            return ft;

        }
    }
    //endregion

    //region StudentRoutine list fragment
    public static class StudentRoutineListFragment extends ListFragment {

        /**
         * Filled from the "studentroutine" Parcelable in onCreate.
         */
        String PeriodName,SubjectName, StartTime,EndTime;


        /**
         * The routine item travels in the argument Bundle so a recreated fragment keeps it.
         */
        static StudentRoutineListFragment newInstance(StudentRoutineAppView studroutineappview) {
            StudentRoutineListFragment f = new StudentRoutineListFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("studentroutine", studroutineappview);

            f.setArguments(bundle);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
             StudentRoutineAppView studroutine = getArguments().getParcelable("studentroutine");
             PeriodName = studroutine.PeriodName;
             SubjectName = studroutine.SubjectName;
             StartTime = studroutine.StartTime;
             EndTime = studroutine.EndTime;

        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View studentroutineview =  inflater.inflate(R.layout.fragment_studentroutine, container, false);
            TextView periodname = (TextView) studentroutineview.findViewById(R.id.periodname);
            TextView subjectname = (TextView) studentroutineview.findViewById(R.id.subjectname);
            TextView starttime = (TextView) studentroutineview.findViewById(R.id.starttime);
            TextView endtime = (TextView) studentroutineview.findViewById(R.id.endtime);

            periodname.setText(PeriodName);

            // An empty subject, as on the Sunday placeholder page, hides the start-time view and
            // leaves the subject view as inflated; any other subject is written into the subject
            // view.
            if(SubjectName.equals("")){
                starttime.setVisibility(View.GONE);
            }
            else{
                subjectname.setText(SubjectName);
            }
            // Start and end text are set in both cases; on placeholder pages they are empty
            // strings.
            starttime.setText(StartTime);
            endtime.setText(EndTime);

            return studentroutineview;

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setListAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1));


        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            Log.i("FragmentList", "Item clicked: " + id);


        }
    }
    //endregion

    //region LatestEvents List fragment
    public static class LatestEventsListFragment extends ListFragment {

        /**
         * Public fields copied from the "latestevent" Parcelable in onCreate; the click dialog
         * reads EventDesc from here.
         */
        public String EventName,EventDesc, StartDate,EndDate;

        /**
         * The event travels in the argument Bundle so a recreated fragment keeps it.
         */
        static LatestEventsListFragment newInstance(LatestEventsAppView leav) {
            LatestEventsListFragment f = new LatestEventsListFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("latestevent", leav);

            f.setArguments(bundle);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LatestEventsAppView latestevent = getArguments().getParcelable("latestevent");
            EventName = latestevent.EventName;
            EventDesc = latestevent.EventDesc;
            StartDate = latestevent.StartDate;
            EndDate = latestevent.EndDate;

        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View latesteventview =  inflater.inflate(R.layout.fragment_latestevents, container, false);
            TextView eventname = (TextView) latesteventview.findViewById(R.id.eventname);
            TextView eventdesc = (TextView) latesteventview.findViewById(R.id.eventdesc);

            TextView startdate = (TextView) latesteventview.findViewById(R.id.startdate);
            TextView enddate = (TextView) latesteventview.findViewById(R.id.enddate);

            eventname.setText(EventName);
            // The "No Events Added !" placeholder has an empty description, which hides the
            // description view.
            if(EventDesc.equals("")){
                eventdesc.setVisibility(View.GONE);
            }
            else{
                eventdesc.setText(EventDesc);
            }

            startdate.setText(StartDate);
            enddate.setText(EndDate);


            // Tapping the description opens a dialog with the full text; setCancelable(false)
            // means only Done closes it, and its empty handler relies on the dialog closing itself
            // after a button press.
            eventdesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext())
                            .setIcon(R.drawable.eventsic)
                            .setTitle("Event Description" )
                            .setMessage(EventDesc)
                            .setCancelable(false)
                            .setNegativeButton("Done", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            }).show();
                }
            });

            return latesteventview;

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setListAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1));


        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            Log.i("FragmentList", "Item clicked: " + id);


        }
    }

    public static class SwipeLatestEvents extends FragmentStatePagerAdapter {
        /**
         * Kept as given; one page per event, or one placeholder page when there are none.
         */
        List<LatestEventsAppView> latesteventsl;

        public SwipeLatestEvents(FragmentManager fm, List<LatestEventsAppView> latesteventsl) {
            super(fm);
            this.latesteventsl = latesteventsl;
        }


        @Override
        public int getCount() {
            return latesteventsl.size();
        }

        @Override
        public Fragment getItem(int i) {

            // Each call builds a fresh LatestEventsListFragment for the event at that index.
            Fragment ft = LatestEventsListFragment.newInstance(latesteventsl.get(i));
            return ft;

        }
    }
    //endregion
}
