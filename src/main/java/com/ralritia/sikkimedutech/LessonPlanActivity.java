/*
 * Shows one lesson topic by its numeric id from the "topicCode" intent extra, and lets the user
 * move to its assignments, materials, comments or edit screens, depending on the role stored in
 * PrefManager. Each onResume starts a chain of Retrofit calls, each started from the previous
 * one's success callback: topic details, then the topic's teacher, then materials, then comments.
 * Only when all of these succeed does setupViewPager build the Materials and Discussion tabs from
 * the two stored lists. The progress overlay is shown at the start of the chain and hidden by
 * whichever step fails, or by the comments step when it finishes.
 */
package com.ralritia.sikkimedutech;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherActivity;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.LPCommentView;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.LessonPlanView;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblLessonPlanMaterial;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblSchoolTeacher;
import com.ralritia.sikkimedutech.dataServices.DeptService;
import com.ralritia.sikkimedutech.dataServices.LessonPlanService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LessonPlanActivity extends AppCompatActivity {
    TextView topicname,startdate,enddate,classname,subjectname,teachername,teachercontact;
    LinearLayout mainll;
    Button edittopic,addmaterials,addcomments,assignment,description;
    /**
     * Topic description from the last successful topic load; it stays null until then, so the
     * description dialog shows no message before the first response arrives.
     */
    String descriptionttext;
    PrefManager prefManager;
    View progressOverlay;
    private static final String LOG_TAG = "Topic/Chapter";
    /**
     * Numeric topic id parsed once in onCreate and sent to every topic, material, comment and
     * delete request.
     */
    Long TopicID;
    ViewPager viewpager;
    TabLayout tablayout;
    /**
     * Each successful load replaces this list and the comments list rather than appending to them,
     * so reloading on resume never duplicates entries.
     */
    ArrayList<utblLessonPlanMaterial> materiallist = new ArrayList<utblLessonPlanMaterial>();
    ArrayList<LPCommentView> commentlist = new ArrayList<LPCommentView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessonplanactivity);

        this.prefManager = new PrefManager(getApplicationContext());

        progressOverlay = findViewById(R.id.progress_overlay);
        viewpager = findViewById(R.id.viewpager_teacher);
        topicname = (TextView) findViewById(R.id.txt_topic_name);
        startdate = (TextView) findViewById(R.id.strdate);
        enddate = (TextView) findViewById(R.id.enddate);
        classname = (TextView) findViewById(R.id.topicclass);
        edittopic = (Button) findViewById(R.id.edit_top);
        addcomments = (Button) findViewById(R.id.add_comments_btn);
        subjectname = (TextView) findViewById(R.id.topicsubject);
        assignment = (Button) findViewById(R.id.assignment);
        mainll = (LinearLayout) findViewById(R.id.mainll);
        description = (Button) findViewById(R.id.description);
        addmaterials = (Button) findViewById(R.id.add_materials_btn);
        teachername = (TextView) findViewById(R.id.topicteachername);
        tablayout = (TabLayout) findViewById(R.id.tabs_teacher);

        getSupportActionBar().setTitle("Topic/Chapter");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.prefManager.getRole().equals("School Admin");

        // The extra must be a decimal number; Long.valueOf throws NumberFormatException if it is
        // missing or not numeric, which ends onCreate.
        this.TopicID = Long.valueOf(getIntent().getStringExtra("topicCode"));

        this.assignment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Teachers and School Admins go to the assignment list, and every other role goes
                // to the checking screen; both branches finish this screen first and pass the same
                // topic code on.
                if (prefManager.getRole().equals("Teacher") || prefManager.getRole().equals("School Admin")) {
                    finish();
                    Intent intent = new Intent(LessonPlanActivity.this, AssignmentsListActivity.class);
                    intent.putExtra("topicCode", getIntent().getStringExtra("topicCode"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    finish();
                    Intent intent = new Intent(LessonPlanActivity.this, CheckAssignmentsActivity.class);
                    intent.putExtra("topicCode", getIntent().getStringExtra("topicCode"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });


        // The dialog only shows text already fetched, so it makes no request of its own; the DONE
        // handler is empty because the positive button closes the dialog by itself.
        this.description.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(LessonPlanActivity.this)
                        .setTitle("Topic Description")
                        .setMessage(descriptionttext)
                        .setIcon(android.R.drawable.star_on)
                        .setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .show();
            }
        });

        // This screen finishes after starting the materials editor, so returning from it does not
        // come back here.
        this.addmaterials.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(LessonPlanActivity.this, ManageMaterialsActivity.class);
                intent.putExtra("topicCode", getIntent().getStringExtra("topicCode"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

            }
        });
        this.addcomments.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(LessonPlanActivity.this, ManageCommentsActivity.class);
                intent.putExtra("topicCode", getIntent().getStringExtra("topicCode"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

            }
        });

        // Started through the application context, which is why FLAG_ACTIVITY_NEW_TASK is set;
        // this screen stays open, so onResume reloads the topic when the user comes back from
        // editing.
        this.edittopic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ManageLessonPlanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("topicCode", getIntent().getStringExtra("topicCode"));
                getApplicationContext().startActivity(intent);
            }
        });

        // Only Teachers see the add-materials and edit buttons; the comments and assignment
        // buttons stay visible for every role.
        if (!this.prefManager.getRole().equals("Teacher")) {
            addmaterials.setVisibility(View.GONE);
            edittopic.setVisibility(View.GONE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        progressOverlay.setVisibility(View.VISIBLE);
        loadtopicinfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (this.prefManager.getRole().equals("Teacher")) {
            getMenuInflater().inflate(R.menu.menu_delete, menu);
        }
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The checks below are separate ifs rather than an else chain; each id matches at most one
        // of them, and every selection still reaches super at the end.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        if (id == R.id.menu_dashboard) {
            // Dashboard target by role: Super Admin and Department HQ User go to DeptHomeActivity,
            // School Admin to SchAdmHomeActivity, and any other role to HomeActivity.
            if (this.prefManager.getRole().equals("Super Admin") || this.prefManager.getRole().equals("Department HQ User")) {
                startActivity(new Intent(getApplicationContext(), DeptHomeActivity.class));
            } else {
                if (this.prefManager.getRole().equals("School Admin")) {
                    startActivity(new Intent(getApplicationContext(), SchAdmHomeActivity.class));
                } else
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));

            }
        }
        if(id==R.id.menu_delete){
            // Deletion only happens after the user confirms; choosing no just closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage("Do you really want to delete the lesson topic?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            deletetopic();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * First step of the load chain, started from onResume with the overlay already visible.
     */
    public void loadtopicinfo(){
        RestService.createService(LessonPlanService.class, this.prefManager.getUserId(),this.prefManager.getApiKey()).gettopicbyid(TopicID)
                .enqueue(new Callback<LessonPlanView>() {

                    @Override
                    public void onResponse(Call<LessonPlanView> call, Response<LessonPlanView> response) {

                        // On success the overlay stays visible because later steps still have to
                        // run; only the error paths here hide it.
                        if(response.isSuccessful())
                        {
                            descriptionttext = response.body().Description;
                            topicname.setText(response.body().TopicName);
                            // Both dates are passed through DateTimeHelper.getDateInDDMMMyyyy1
                            // before display.
                            startdate.setText(DateTimeHelper.getDateInDDMMMyyyy1(response.body().StartDate));
                            enddate.setText(DateTimeHelper.getDateInDDMMMyyyy1(response.body().EndDate));
                            classname.setText(response.body().ClassName);
                            subjectname.setText(response.body().SubjectName);
                            // The label changes only for a nonzero count, for example 4 becomes
                            // "ASSIGNMENTS (4)"; with 0 the button keeps the text from the layout.
                            if(response.body().AssignmentCount!=0) assignment.setText("ASSIGNMENTS ("+response.body().AssignmentCount+")");
                            // The topic's UserCode identifies the teacher, so the teacher lookup
                            // can only start after this response.
                            loadteacherinfo(response.body().UserCode);

                        }
                        else
                        {
                            progressOverlay.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG , "Response Unsuccessful");
                        }
                    }

                    @Override
                    public void onFailure(Call<LessonPlanView> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG , "Retrofit Failure");

                    }
                });
    }

    /**
     * Second step: fetches the teacher record for the topic's user code and, on success, fills in
     * the teacher name and moves on to the materials.
     */
    public void loadteacherinfo(String UserCode){
        RestService.createService(LessonPlanService.class, this.prefManager.getUserId(),this.prefManager.getApiKey()).getteacherdetails(UserCode)
                .enqueue(new Callback<utblSchoolTeacher>() {

                    @Override
                    public void onResponse(Call<utblSchoolTeacher> call, Response<utblSchoolTeacher> response) {

                        if(response.isSuccessful())
                        {
                            teachername.setText(response.body().TeacherName);

                            loadtopicmaterials();

                        }
                        else
                        {
                            progressOverlay.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG , "Response Unsuccessful");
                        }
                    }

                    @Override
                    public void onFailure(Call<utblSchoolTeacher> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG , "Retrofit Failure");

                    }
                });
    }

    /**
     * Third step: fetches the topic's materials, stores them, then asks for the comments; on any
     * error the chain stops and the tabs are not rebuilt.
     */
    public void loadtopicmaterials(){
        RestService.createService(LessonPlanService.class, this.prefManager.getUserId(),this.prefManager.getApiKey()).gettopicmaterials(TopicID)
                .enqueue(new Callback<List<utblLessonPlanMaterial>>() {

                    @Override
                    public void onResponse(Call<List<utblLessonPlanMaterial>> call, Response<List<utblLessonPlanMaterial>> response) {

                        if(response.isSuccessful())
                        {
                            // A new list is built and filled from the body, so the earlier list
                            // object that the tabs received in their arguments is left as it was.
                            materiallist = new ArrayList<utblLessonPlanMaterial>();
                            materiallist.addAll(response.body());

                            loadtopiccomments();

                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG , "Response Unsuccessful");
                            progressOverlay.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<utblLessonPlanMaterial>> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG , "Retrofit Failure");

                    }
                });
    }

    /**
     * Last step of the chain: on success it stores the comments and builds the tabs from both
     * lists.
     */
    public void loadtopiccomments(){
        RestService.createService(LessonPlanService.class, this.prefManager.getUserId(),this.prefManager.getApiKey()).gettopiccomments(TopicID)
                .enqueue(new Callback<List<LPCommentView>>() {

                    @Override
                    public void onResponse(Call<List<LPCommentView>> call, Response<List<LPCommentView>> response) {

                        if(response.isSuccessful())
                        {
                            commentlist = new ArrayList<LPCommentView>();
                            commentlist.addAll(response.body());

                            // Tabs are built only here, after both materials and comments are in
                            // memory, so each tab title can show its count.
                            setupViewPager();

                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG , "Response Unsuccessful");

                        }
                        // Hides the overlay after both a success and an unsuccessful response,
                        // because no later step follows this one.
                        progressOverlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<List<LPCommentView>> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG , "Retrofit Failure");

                    }
                });
    }

    public void loadteacheractivityinfo(){
        RestService.createService(DeptService.class,this.prefManager.getUserId(),this.prefManager.getApiKey()).getteacheractivity(getIntent().getStringExtra("teachercode"))
                .enqueue(new Callback<TeacherActivity>() {

                    @Override
                    public void onResponse(Call<TeacherActivity> call, Response<TeacherActivity> response) {

                        if(!response.isSuccessful())
                        {
                            Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG , "Response Unsuccessful");

                        }
                        progressOverlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<TeacherActivity> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG , "Retrofit Failure");

                    }
                });
    }

    /**
     * Shows the overlay during the request; a successful response finishes this screen, and an
     * error keeps it open with a message.
     */
    public void deletetopic(){
        progressOverlay.setVisibility(View.VISIBLE);
        RestService.createService(LessonPlanService.class, this.prefManager.getUserId(),this.prefManager.getApiKey()).deletetopic(TopicID)
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Only the HTTP success status is checked; the String body is not read.
                        if(response.isSuccessful())
                        {
                            finish();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "Error deleting.. Try Again", Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG , "Response Unsuccessful");

                        }
                        // Reached after both response branches, so the overlay is hidden even when
                        // the screen is finishing.
                        progressOverlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG , "Retrofit Failure");

                    }
                });
    }

    private void setupViewPager() {
        // Pages from an earlier load are removed, so the new adapter builds its own fragments
        // instead of reattaching the old ones by tag.
        viewpager.setAdapter(null);
        // All removals go into one transaction, covering only the two tab fragment types, so other
        // fragments in the manager are left alone.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof TopicMaterialFragment || f instanceof TopicCommentFragment) {
                ft.remove(f);
            }
        }
        // Runs the removal at once instead of queuing it, so the old pages are gone before the new
        // adapter looks them up; allowing state loss lets it run even if this callback arrives
        // after the activity state was saved.
        ft.commitNowAllowingStateLoss();
        LessonPlanActivity.ViewPagerAdapter adapter = new LessonPlanActivity.ViewPagerAdapter(getSupportFragmentManager());
        Bundle bundle1 = new Bundle();
        // The fragment gets the materials through its arguments under the key "materiallist"; a
        // topic with 3 materials gives the tab title "Materials (3)".
        bundle1.putParcelableArrayList("materiallist", this.materiallist);
        TopicMaterialFragment ef = new TopicMaterialFragment();
        ef.setArguments(bundle1);
        adapter.addFragment(ef, "Materials ("+materiallist.size()+")");
        viewpager.setAdapter(adapter);
        this.tablayout.setupWithViewPager(viewpager);
        Bundle bundle2 = new Bundle();
        // Comments go to the discussion fragment under the key "commentlist"; 5 comments give the
        // title "Discussion (5)".
        bundle2.putParcelableArrayList("commentlist", this.commentlist);
        TopicCommentFragment cf = new TopicCommentFragment();
        cf.setArguments(bundle2);
        adapter.addFragment(cf, "Discussion ("+commentlist.size()+")");
        viewpager.setAdapter(adapter);
        this.tablayout.setupWithViewPager(viewpager);
    }

    /**
     * Holds pages and their titles in two parallel lists, where index n of each list belongs to
     * page n.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than making a new one, so each page shows the
            // fragment built with its arguments in setupViewPager.
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        /**
         * Adds a fragment and its title together, which keeps the two lists the same size so
         * getPageTitle matches every index getCount reports.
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
