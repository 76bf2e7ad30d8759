/*
 * Shows the department headquarters dashboard: school, teacher and student count lists fetched
 * from the server, plus a search box that passes a term and a chosen user type to
 * DeptSearchListActivity. onCreate binds the views, covers the screen with an opaque progress
 * overlay, trims the navigation drawer, registers the Firebase instance token and starts the
 * version check. Loading then runs as a chain of asynchronous Retrofit calls, each started from
 * the previous callback: getversionfromapi, checkversion, loadschoolcount, loadteachercount,
 * loadstudentcount. Every service is built by RestService from the user id and API key in
 * prefManager. The overlay is hidden when a step stops the chain or when the student step
 * completes.
 */
package com.ralritia.sikkimedutech;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ralritia.sikkimedutech.dataModels.DeptModels.SchoolCountModel;
import com.ralritia.sikkimedutech.dataModels.DeptModels.StudentCountModel;
import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherCountModel;
import com.ralritia.sikkimedutech.dataServices.AccountService;
import com.ralritia.sikkimedutech.dataServices.DeptService;
import com.ralritia.sikkimedutech.dataServices.LoginService;
import com.ralritia.sikkimedutech.dataServices.RestService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads prefManager, inherited from DrawerActivity, for the role, user id and API key used in
 * every request below.
 */
public class DeptHomeActivity extends DrawerActivity {
    /**
     * DeptHome Activity Tag
     **/
    private static final String LOG_TAG = "DeptHome Activity";

    /**
     * The count lists and their wrapping layouts are made visible only by a count response that
     * has at least one row; the load callbacks look the lists up again before filling them.
     */
    RecyclerView schoolcountlist, studentcountlist, teachercountlist;
    LinearLayout schoolcount, studentcount, teachercount;
    ImageView deptsearchbutton;
    EditText deptsearchbox;
    RadioGroup deptradiogroup;
    /**
     * Last radio button picked and its label, overwritten on each search click and used to choose
     * the search type.
     */
    RadioButton selectedRadioButton;
    String radioButtonText;
    /**
     * Full-screen loading cover shown from onCreate; the version check and the count loads hide it
     * when they stop or finish.
     */
    View progressOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_home);
        schoolcount = (LinearLayout) findViewById(R.id.schoolcount);
        schoolcountlist = (RecyclerView) findViewById(R.id.schoolcountlist);
        studentcount = (LinearLayout) findViewById(R.id.studentcount);
        deptsearchbox = (EditText) findViewById(R.id.deptsearchbox);
        studentcountlist = (RecyclerView) findViewById(R.id.studentcountlist);
        teachercount = (LinearLayout) findViewById(R.id.teachercount);
        teachercountlist = (RecyclerView) findViewById(R.id.teachercountlist);
        deptsearchbutton = (ImageView) findViewById(R.id.deptsearchbutton);
        deptradiogroup = (RadioGroup) findViewById(R.id.deptradiogroup);
        progressOverlay = findViewById(R.id.progress_overlay);
        // Fully opaque and white, so the empty dashboard stays covered until the version and count
        // chain reaches an end.
        progressOverlay.setAlpha((float) 1.0);
        progressOverlay.setBackgroundColor(getResources().getColor(R.color.white));
        progressOverlay.setVisibility(View.VISIBLE);

        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu navmenu = navigationView.getMenu();
        //Switch off default admin facilities for Department HQ
        navmenu.findItem(R.id.nav_class_routine).setVisible(false);
        navmenu.findItem(R.id.nav_portfolio).setVisible(false);
        navmenu.findItem(R.id.nav_reportcard).setVisible(false);
        navmenu.findItem(R.id.nav_lessonplan).setVisible(false);
        navmenu.findItem(R.id.nav_calendar).setVisible(false);
        navmenu.findItem(R.id.nav_class_routine).setVisible(false);
        navmenu.findItem(R.id.nav_create_group).setVisible(false);
        navmenu.findItem(R.id.nav_feeds).setVisible(false);
        navmenu.findItem(R.id.nav_messaging).setVisible(false);
        navmenu.findItem(R.id.nav_notice).setVisible(false);
        navmenu.findItem(R.id.nav_videos).setVisible(false);
        // Only these three department items are switched on here; every other item named in this
        // block is hidden.
        navmenu.findItem(R.id.nav_deptschool).setVisible(true);
        navmenu.findItem(R.id.nav_deptstudent).setVisible(true);
        navmenu.findItem(R.id.nav_deptteacher).setVisible(true);
        navmenu.findItem(R.id.nav_viewall_rc).setVisible(false);
        // Other roles keep the issues item under this new title; the exact, case-sensitive role
        // string "Department HQ User" hides it.
        navmenu.findItem(R.id.nav_issues).setTitle("View Reported Issues");
        if (prefManager.getRole().equals("Department HQ User")) {
            navmenu.findItem(R.id.nav_issues).setVisible(false);
        }

        // Asks Firebase for this install's instance ID token asynchronously. A failed task is only
        // logged, and a successful one is sent to the server through registerDevice. This runs
        // alongside the version check, so the two may finish in either order.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(LOG_TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // Log and register
                        Log.d(LOG_TAG, token);
                        registerDevice(token);
                    }
                });

        //App version check, then load the counts
        getversionfromapi();

        deptsearchbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when no button is checked, so a search type
                // must be picked before any screen is opened.
                if (deptradiogroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(getApplicationContext(), "Please select student,teacher or school !", Toast.LENGTH_SHORT).show();
                } else {
                    // get selected radio button from radioGroup
                    int selectedId = deptradiogroup.getCheckedRadioButtonId();

                    // find the radiobutton by returned id
                    selectedRadioButton = (RadioButton) findViewById(selectedId);
                    // The branch is chosen by the button label. matches tests the whole text, so
                    // only the exact labels "TEACHER" and "STUDENT" take those branches; any other
                    // label, in any case, is searched as a school.
                    radioButtonText = selectedRadioButton.getText().toString();

                    if (radioButtonText.matches("TEACHER")) {
                        // Forward the search term to next screen
                        Intent intent = new Intent(getApplicationContext(), DeptSearchListActivity.class);
                        intent.putExtra("searchusertype", "TEACHER");
                        intent.putExtra("districtid", 0);
                        // The search term is sent exactly as typed and may be empty; the other
                        // extras are the same fixed values on every teacher search.
                        intent.putExtra("searchterm", String.valueOf(deptsearchbox.getText()));
                        intent.putExtra("direct", "t");
                        intent.putExtra("gender", "");
                        intent.putExtra("schoolid", 0);
                        intent.putExtra("designation", "");
                        startActivity(intent);
                    } else if (radioButtonText.matches("STUDENT")) {
                        Intent intent = new Intent(getApplicationContext(), DeptSearchListActivity.class);
                        intent.putExtra("searchusertype", "STUDENT");
                        intent.putExtra("districtid", 0);
                        intent.putExtra("searchterm", String.valueOf(deptsearchbox.getText()));
                        intent.putExtra("direct", "t");
                        intent.putExtra("gender", "");
                        intent.putExtra("schoolid", 0);
                        // Student searches add class and session extras on top of the teacher
                        // ones, all with fixed values, under the key names spelled here.
                        intent.putExtra("calssid", 0);
                        intent.putExtra("isinsession", false);
                        intent.putExtra("sessionid", 0);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), DeptSearchListActivity.class);
                        // School searches send only the type, district, term and direct flag.
                        intent.putExtra("searchusertype", "SCHOOL");
                        intent.putExtra("districtid", 0);
                        intent.putExtra("searchterm", String.valueOf(deptsearchbox.getText()));
                        intent.putExtra("direct", "t");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Store/Update FireBase Instance token for messaging
     **/
    public void registerDevice(final String token) {
        // Sends the token together with the user id. The only response that triggers any action is
        // HTTP 401.
        AccountService userService = RestService.createService(AccountService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<String> regCall = userService.registerDevice(prefManager.getUserId(), token);
        regCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful()) {
                    // A 401 means the stored credentials were refused. The saved user info is
                    // deleted and LoginActivity is opened with CLEAR_TOP and NO_HISTORY. This
                    // screen then finishes, so Back does not return to it. Other error codes are
                    // ignored.
                    if (response.code() == 401) {
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserBasicInfo();
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(i);
                        finish();
                    }
                }
            }

            // Network failures are dropped without a message; nothing in this screen retries the
            // registration.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Compares the server's latest version with this build's number, then either blocks the screen
     * with an update dialog or starts the count chain. Example: the server returns 17 and
     * currentversion is 17, so equals is true, and loadschoolcount runs while the overlay is still
     * showing. If the server returns 18, the dialog opens instead.
     */
    public void checkversion(Integer latestversion) {
        //App version check Alert-
        Integer currentversion = 0;
        try {
            getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            currentversion = 17;

        } catch (PackageManager.NameNotFoundException e1) {
            // If the package lookup throws, the overlay is hidden, a warning is shown and the
            // count chain starts from here.
            progressOverlay.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Unable to get Latest Version, Kindly make sure you are using latest version !", Toast.LENGTH_LONG).show();
            loadschoolcount();
            e1.printStackTrace();
        }
        // equals compares the Integer values, not the references, so boxed numbers outside the
        // small-integer cache still compare correctly. Any difference, older or newer, opens the
        // dialog: both 16 and 18 against 17 do.
        if (!currentversion.equals(latestversion)) {
            progressOverlay.setVisibility(View.GONE);
            // The dialog cannot be cancelled, so its two buttons are the only way out, and
            // loadschoolcount is not called on this path.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Update your app !")
                    .setMessage("Kindly update to latest Version")
                    .setCancelable(false)
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            try {
                                // Tries the store app for this package first. When nothing handles
                                // market links, the ActivityNotFoundException branch opens the
                                // store web page instead. Both branches finish this screen.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                finish();
                            } catch (android.content.ActivityNotFoundException anfe) {
                                Toast.makeText(getApplicationContext(), "Unable to get Latest Version, Kindly make sure you are using latest version !", Toast.LENGTH_LONG).show();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                finish();
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel goes to the home screen and finishes this activity, so on
                            // this path the counts are never loaded.
                            quit();
                            finish();
                        }
                    })
                    .show();
        } else {
            loadschoolcount();
        }
        //App version check alert-
    }

    /**
     * Fetches the latest version number. If the response fails, has an error code or has no body,
     * checkversion is skipped: the overlay is hidden and the school count loads anyway.
     */
    public void getversionfromapi() {
        //Fetch the latest app version from the server
        LoginService loginService = RestService.createService(LoginService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<Integer> deptportalavailability = loginService.applatestversion();
        deptportalavailability.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {

                // Only a successful response with a non-null body reaches checkversion, which then
                // decides whether loading continues.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        checkversion(response.body());
                    } else {
                        Toast.makeText(getApplicationContext(), "Unable to get Latest Version, Kindly make sure you are using latest version !", Toast.LENGTH_LONG).show();
                        progressOverlay.setVisibility(View.GONE);
                        loadschoolcount();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to get Latest Version, Kindly make sure you are using latest versipon !", Toast.LENGTH_LONG).show();
                    progressOverlay.setVisibility(View.GONE);
                    loadschoolcount();
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                // On a network failure only a log line is written, no toast appears, and the
                // counts still load.
                progressOverlay.setVisibility(View.GONE);
                Log.e(LOG_TAG, "Retrofit Failure");
                loadschoolcount();

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is already closed does it ask
        // whether to exit.
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exit")
                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes calls quit, which opens the home screen; finish is not called
                            // here.
                            quit();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        }
    }

    /**
     * Sends the user to the launcher by starting a HOME category intent as a new task. It does not
     * end this activity itself, which is why the update dialog's Cancel calls finish after it.
     */
    public void quit() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
    }

    /**
     * First link of the count chain. Any successful response moves on to loadteachercount, even an
     * empty list. An error code or network failure hides the overlay and stops, so the teacher and
     * student lists are not loaded.
     */
    private void loadschoolcount() {

        DeptService service = null;
        service = RestService.createService(DeptService.class, prefManager.getUserId(), prefManager.getApiKey());
        service.getschoolcount().enqueue(new Callback<List<SchoolCountModel>>() {
            @SuppressLint("ResourceType")
            @Override
            public void onResponse(Call<List<SchoolCountModel>> call, Response<List<SchoolCountModel>> response) {
                if (response.isSuccessful()) {
                    // A successful response is treated as carrying a list. A size of 0 only shows
                    // a toast, and the chain still continues below.
                    if (response.body().size() == 0) {
                        Toast.makeText(getApplicationContext(), "No school records found !", Toast.LENGTH_SHORT).show();
                    } else {
                        schoolcount.setVisibility(View.VISIBLE);
                        schoolcountlist = (RecyclerView) findViewById(R.id.schoolcountlist);
                        // The llwidthsize layout is looked up here and handed to
                        // SchoolCountListAdapter along with the rows.
                        LinearLayout llwidthsize = (LinearLayout) findViewById(R.id.llwidthsize);

                        RecyclerView.LayoutManager layoutManager;
                        schoolcountlist.setVisibility(View.VISIBLE);
                        schoolcountlist.setHasFixedSize(true);
                        layoutManager = new LinearLayoutManager(getBaseContext());
                        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
                        schoolcountlist.setAdapter(new SchoolCountListAdapter(getApplicationContext(), response.body(), llwidthsize));
                        schoolcountlist.setLayoutManager(layoutManager);

                        // Each successful load sets a fresh adapter built from the new rows, and
                        // the notify call redraws the list from them.
                        schoolcountlist.getAdapter().notifyDataSetChanged();
                    }
                    //Load Teacher list-
                    loadteachercount();
                } else {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching school data.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<List<SchoolCountModel>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });

    }

    /**
     * Second link, started only from a successful school response. Success of any size moves on to
     * loadstudentcount. An error code or network failure hides the overlay and ends the chain
     * without student counts.
     */
    private void loadteachercount() {

        DeptService service = null;
        service = RestService.createService(DeptService.class, prefManager.getUserId(), prefManager.getApiKey());
        service.getteachercount().enqueue(new Callback<List<TeacherCountModel>>() {
            @Override
            public void onResponse(Call<List<TeacherCountModel>> call, Response<List<TeacherCountModel>> response) {
                if (response.isSuccessful()) {
                    // An empty list shows a toast, leaves the teacher section as it was and still
                    // lets the student step run.
                    if (response.body().size() == 0) {
                        Toast.makeText(getApplicationContext(), "No teacher records found !", Toast.LENGTH_SHORT).show();
                    } else {
                        teachercount.setVisibility(View.VISIBLE);
                        teachercountlist = (RecyclerView) findViewById(R.id.teachercountlist);

                        RecyclerView.LayoutManager layoutManager;
                        teachercountlist.setVisibility(View.VISIBLE);
                        teachercountlist.setHasFixedSize(true);
                        layoutManager = new LinearLayoutManager(getBaseContext());
                        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                        // A new TeacherCountListAdapter replaces any earlier one each time a
                        // non-empty response arrives.
                        teachercountlist.setAdapter(new TeacherCountListAdapter(getApplicationContext(), response.body()));
                        teachercountlist.setLayoutManager(layoutManager);

                        teachercountlist.getAdapter().notifyDataSetChanged();

                    }
                    //Load Student list-
                    loadstudentcount();
                } else {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching teacher data.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<List<TeacherCountModel>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });

    }

    /**
     * Last link of the chain. Every branch, success with or without rows, error code and network
     * failure, hides the overlay, which ends the loading state set up in onCreate.
     */
    private void loadstudentcount() {

        DeptService service = null;
        service = RestService.createService(DeptService.class, prefManager.getUserId(), prefManager.getApiKey());
        service.getstudentcount().enqueue(new Callback<List<StudentCountModel>>() {
            @Override
            public void onResponse(Call<List<StudentCountModel>> call, Response<List<StudentCountModel>> response) {
                if (response.isSuccessful()) {
                    if (response.body().size() == 0) {
                        Toast.makeText(getApplicationContext(), "No student records found !", Toast.LENGTH_SHORT).show();
                    } else {
                        studentcount.setVisibility(View.VISIBLE);
                        studentcountlist = (RecyclerView) findViewById(R.id.studentcountlist);

                        RecyclerView.LayoutManager layoutManager;
                        studentcountlist.setVisibility(View.VISIBLE);
                        studentcountlist.setHasFixedSize(true);
                        layoutManager = new LinearLayoutManager(getBaseContext());
                        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                        studentcountlist.setAdapter(new StudentCountListAdapter(getApplicationContext(), response.body()));
                        studentcountlist.setLayoutManager(layoutManager);

                        studentcountlist.getAdapter().notifyDataSetChanged();

                    }
                    // The overlay is hidden only after the adapter is set, so on the normal path
                    // it covers the screen until all three lists are filled.
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    // The earlier school and teacher lists stay on screen; only the student
                    // section is left empty.
                    Toast.makeText(getApplicationContext(), "Error Fetching student data.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<StudentCountModel>> call, Throwable t) {
                // A network failure at this last step still clears the overlay, so the school and
                // teacher counts already shown become visible.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });

    }

}
