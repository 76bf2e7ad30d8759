/*
 * Base activity that places a screen's layout inside a navigation drawer with a toolbar and sends
 * drawer and options menu choices to other screens. onCreate reads the stored colon-separated role
 * list. If no current role is stored, a user with several roles is sent to RoleSelectActivity, and
 * a single role becomes the current role. The overridden setContentView inflates the drawer shell,
 * puts the requested layout into its activity_content frame, and then sets up the toolbar, drawer
 * toggle, navigation listener and header from PrefManager. Several drawer targets are chosen by
 * the current role. Logout clears the stored data and starts LoginActivity in a fresh task.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.studymaterials.ChooseClassActivity;

public class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    ImageView imgUser;
    TextView txtUsername, txtRolename;
    PrefManager prefManager;
    /**
     * Number of entries in the stored role list, used to decide whether the user must pick a role.
     */
    int userRoles;
    PermissionManager permissionmanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        userRoles = 0;
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        String availableRoles = prefManager.getRoles();
        // For example "2:7" splits into two entries, so userRoles is 2; a string with no colon
        // gives 1.
        String[] rolesIds = availableRoles.split(":");
        userRoles = rolesIds.length;
        permissionmanager = new PermissionManager(this);

        // Role selection happens only when no current role has been stored yet.
        if (prefManager.getRole() == null) {
            if(userRoles != 1){  // If user has multiple roles
                startActivity(new Intent(getApplicationContext(), RoleSelectActivity.class));
                // finish and return come before setContentView, so no drawer is built for an
                // activity that is closing.
                finish();
                return;
            }else{  // If user has  a single role
                // With exactly one entry, the whole roles string is that single role.
                prefManager.setRole(prefManager.getRoles());
            }
        }
        // This goes through the override below, so the drawer shell is built with activity_drawer
        // itself as the inner layout. A later setContentView call builds a new shell and replaces
        // it.
        setContentView(R.layout.activity_drawer);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent because it becomes the window's root through
        // super.setContentView.
        DrawerLayout fullView = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_drawer, null);
        FrameLayout activityContainer = (FrameLayout) fullView.findViewById(R.id.activity_content);
        // attachToRoot true adds the requested layout directly into the drawer's content frame.
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        // The super call sets the shell on the window and avoids calling this override again.
        super.setContentView(fullView);

        // These lookups come after super.setContentView, because findViewById searches the
        // window's current content.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation icon to the drawer, and syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header index 0 is the navigation view's first header layout, which holds the user's
        // name, role and picture.
        View hView = navigationView.getHeaderView(0);
        txtUsername = (TextView) hView.findViewById(R.id.txt_user_name);
        txtRolename = (TextView) hView.findViewById(R.id.txt_role_name);
        imgUser = (ImageView) hView.findViewById(R.id.img_user);
        txtUsername.setText(prefManager.getProfName());
        txtRolename.setText(prefManager.getRole());

        // A missing or empty stored picture shows the default image; any other value is decoded
        // from its string form.
        if (prefManager.getUserImage()==null){
            imgUser.setImageResource(R.drawable.user_image);
        }else if (prefManager.getUserImage().equals("")){
            imgUser.setImageResource(R.drawable.user_image);
        }else {
            Bitmap image = ImageConversion.StringToBitMap(prefManager.getUserImage());
            imgUser.setImageBitmap(image);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_feeds) {
            startActivity(new Intent(getApplicationContext(), DailyFeedActivity.class));
        } else if (id == R.id.nav_notice) {
            startActivity(new Intent(getApplicationContext(), NoticeBoardActivity.class));
        } else if (id == R.id.nav_study_material) {
            startActivity(new Intent(getApplicationContext(), ChooseClassActivity.class));
        } else if (id == R.id.nav_youtube) {

        } else if (id==R.id.nav_sch_dailyfeeds){
            startActivity(new Intent(getApplicationContext(), SchAdmDailyFeeds.class));
        }else if (id==R.id.nav_lessonplan){
            // Lesson plans open only after the permission checks pass. If write is not granted,
            // write is requested and then checked again; if it is now granted, read is handled the
            // same way. A second check that still fails does nothing. Once both checks pass, the
            // target depends on the role: Teacher opens LessonPlanListActivity with no extras,
            // School Admin opens OnlineSchClassesActivity, and any other role opens
            // LessonPlanListActivity with an "Onlineclassid" extra.
            if(!permissionmanager.checkWriteStoragePermission()){
                permissionmanager.requestWriteStoragePermission();
                if(permissionmanager.checkWriteStoragePermission()){
                    if(!permissionmanager.checkReadStoragePermission()){
                        permissionmanager.requestReadStoragePermission();
                        if(permissionmanager.checkReadStoragePermission()){
                            if(prefManager.getRole().equals("Teacher")){
                                startActivity(new Intent(getApplicationContext(), LessonPlanListActivity.class));
                            }else if(prefManager.getRole().equals("School Admin")){
                                Intent i = new Intent(getApplicationContext(), OnlineSchClassesActivity.class);
                                int f_schoolid = prefManager.getSchoolId();
                                // The id is sent as a string, so a stored school id of 12 arrives
                                // as "12".
                                i.putExtra("schoolid", String.valueOf(f_schoolid));
                                startActivity(i);
                            }else{
                                Intent i = new Intent(getApplicationContext(), LessonPlanListActivity.class);
                                int f_onlineclassid = prefManager.getSchClassId();
                                i.putExtra("Onlineclassid", String.valueOf(f_onlineclassid));
                                startActivity(i);
                            }
                        }
                    }else{
                        if(prefManager.getRole().equals("Teacher")){
                            startActivity(new Intent(getApplicationContext(), LessonPlanListActivity.class));
                        }else if(prefManager.getRole().equals("School Admin")){
                            Intent i = new Intent(getApplicationContext(), OnlineSchClassesActivity.class);
                            int f_schoolid = prefManager.getSchoolId();
                            i.putExtra("schoolid", String.valueOf(f_schoolid));
                            startActivity(i);
                        }else{
                            Intent i = new Intent(getApplicationContext(), LessonPlanListActivity.class);
                            int f_onlineclassid = prefManager.getSchClassId();
                            i.putExtra("Onlineclassid", String.valueOf(f_onlineclassid));
                            startActivity(i);
                        }
                    }
                }
            }else if(!permissionmanager.checkReadStoragePermission()){
                permissionmanager.requestReadStoragePermission();
                if(permissionmanager.checkReadStoragePermission()){
                    if(prefManager.getRole().equals("Teacher")){
                        startActivity(new Intent(getApplicationContext(), LessonPlanListActivity.class));
                    }else if(prefManager.getRole().equals("School Admin")){
                        Intent i = new Intent(getApplicationContext(), OnlineSchClassesActivity.class);
                        int f_schoolid = prefManager.getSchoolId();
                        i.putExtra("schoolid", String.valueOf(f_schoolid));
                        startActivity(i);
                    }else{
                        Intent i = new Intent(getApplicationContext(), LessonPlanListActivity.class);
                        int f_onlineclassid = prefManager.getSchClassId();
                        i.putExtra("Onlineclassid", String.valueOf(f_onlineclassid));
                        startActivity(i);
                    }
                }
            }else{
                if(prefManager.getRole().equals("Teacher")){
                    startActivity(new Intent(getApplicationContext(), LessonPlanListActivity.class));
                }else if(prefManager.getRole().equals("School Admin")){
                    Intent i = new Intent(getApplicationContext(), OnlineSchClassesActivity.class);
                    int f_schoolid = prefManager.getSchoolId();
                    i.putExtra("schoolid", String.valueOf(f_schoolid));
                    startActivity(i);
                }else{
                    Intent i = new Intent(getApplicationContext(), LessonPlanListActivity.class);
                    int f_onlineclassid = prefManager.getSchClassId();
                    i.putExtra("Onlineclassid", String.valueOf(f_onlineclassid));
                    startActivity(i);
                }
            }
        } else if (id == R.id.nav_home) {
            // Home depends on role: department roles, School Admin and all other roles each get a
            // different home screen.
            if(prefManager.getRole().equals("Super Admin") || prefManager.getRole().equals("Department HQ User")){
                startActivity(new Intent(getApplicationContext(), DeptHomeActivity.class));
            }else if(prefManager.getRole().equals("School Admin")){
                startActivity(new Intent(getApplicationContext(), SchAdmHomeActivity.class));
            }else{
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        } else if (id == R.id.nav_calendar) {
            startActivity(new Intent(getApplicationContext(), EventCalendarActivity.class));
        } else if (id == R.id.nav_videos) {
            startActivity(new Intent(getApplicationContext(), TutorialVideoActivity.class));
        } else if (id == R.id.nav_class_routine) {
            startActivity(new Intent(getApplicationContext(), ClassRoutineActivity.class));
        } else if (id==R.id.nav_portfolio) {
            // Any role other than Teacher opens the portfolio screen directly, while Teachers go
            // through GetClassStudents.
            if(!prefManager.getRole().equals("Teacher")){
                startActivity(new Intent(getApplicationContext(), StudentPortfolioActivity.class));
            }else{
                startActivity(new Intent(getApplicationContext(),GetClassStudents.class));
            }
        }else if (id==R.id.nav_messaging){
            startActivity(new Intent(getApplicationContext(), CommunicationActivity.class));
        }else if (id==R.id.nav_create_group){
            startActivity(new Intent(getApplicationContext(), CreateCommGroupActivity.class));
        }else if (id==R.id.nav_reportcard){
            startActivity(new Intent(getApplicationContext(),ReportCardGetSessionID.class));
        }else if(id==R.id.nav_viewall_rc){
            startActivity(new Intent(getApplicationContext(),ViewReportCardAllActivity.class));
        }else if(id==R.id.nav_issues){
            startActivity(new Intent(getApplicationContext(),ReportIssueAllActivity.class));
        }else if(id==R.id.nav_deptstudent){
            // Opens the search list with no filters, using 0 ids, empty strings and "direct" set
            // to "t". The student search also sends "calssid", "isinsession" and "sessionid".
            Intent i = new Intent(getApplicationContext(),DeptSearchListActivity.class);
            i.putExtra("searchusertype","STUDENT");
            i.putExtra("districtid",0);
            i.putExtra("searchterm","");
            i.putExtra("direct","t");
            i.putExtra("gender","");
            i.putExtra("schoolid",0);
            i.putExtra("calssid",0);
            i.putExtra("isinsession",false);
            i.putExtra("sessionid",0);
            startActivity(i);
        }else if(id==R.id.nav_deptteacher){
            Intent i = new Intent(getApplicationContext(),DeptSearchListActivity.class);
            // The teacher search adds "designation" to the shared keys, and the school search
            // below sends only the shared keys.
            i.putExtra("searchusertype","TEACHER");
            i.putExtra("districtid",0);
            i.putExtra("searchterm","");
            i.putExtra("direct","t");
            i.putExtra("gender","");
            i.putExtra("schoolid",0);
            i.putExtra("designation","");
            startActivity(i);
        }else if(id==R.id.nav_deptschool){
            Intent i = new Intent(getApplicationContext(),DeptSearchListActivity.class);
            i.putExtra("searchusertype","SCHOOL");
            i.putExtra("districtid",0);
            i.putExtra("searchterm","");
            i.putExtra("direct","t");
            startActivity(i);
        }

        // Returning false means NavigationView does not mark the tapped item as selected; the
        // drawer is also not closed here.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The profile, password and logout menu is inflated for every role.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.profile) {
            startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
        }

        if (id == R.id.changePassword) {
            startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
        }
        if (id == R.id.logout) {
            // Clears the school, basic user and pos data before leaving, so the next launch finds
            // no logged-in user.
            prefManager.deleteUserSchoolInfo();
            prefManager.deleteUserBasicInfo();
            prefManager.deletepos();
            Toast.makeText(getApplicationContext(), "Logout Successful", Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            // NEW_TASK with CLEAR_TASK removes the app's existing screens, so back cannot return
            // to them. NO_HISTORY keeps LoginActivity off the back stack once the user leaves it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
            finish();
        }

        // Items not handled above are passed to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows a long red "no connection" Snackbar anchored to the given view. The text is coloured
     * by finding the Snackbar's own snackbar_text view.
     */
    public void showDisconnectSnack(View view) {

        Snackbar snackbar = Snackbar.make(view, "Internet connection not available !!", Snackbar.LENGTH_LONG);
        View snackView = snackbar.getView();
        TextView tv = snackView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.RED);
        snackbar.show();
    }
}
