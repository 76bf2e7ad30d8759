/*
 * Fetches lesson topics from a REST service, shows them in a paged list, and filters them by the
 * user's role and the chosen subject. onCreate checks the stored session and sets the title and
 * add button by role, then wires swipe-to-refresh and the subject spinner. onResume calls
 * loadFeeds, which checks connectivity and calls getFeeds. getFeeds picks the request by role,
 * builds a fresh adapter on each response, and attaches a load-more callback that appends further
 * pages of 30. The first non-empty result calls setSubjects once to fill the spinner, and picking
 * a subject reloads the list with that subject.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.LessonPlanAPIModel;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.LessonPlanView;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblSchoolSubject;
import com.ralritia.sikkimedutech.dataServices.LessonPlanService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ConnectivityReceiver;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the click listener for the floating add button, so onClick compares the view
 * against fab.
 */
public class LessonPlanListActivity extends AppCompatActivity implements View.OnClickListener  {

    /**
     * Tag shared by every Log call in this screen, including those inside the Retrofit callbacks.
     */
    private static final String LOG_TAG = "Feeds";
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Spinner labels, index-aligned with arrSubject; stays null until the first successful
     * setSubjects response builds it.
     */
    List<String> items;
    ListView listView;
    /**
     * TotalRecords from the latest non-empty first page; load-more keeps requesting pages only
     * while the list holds fewer items than this.
     */
    int totalUsers;
    TextView txtEmpty, txtLoadMessage;
    View progressOverlay;

    LessonPlanListDynamicAdapter adapter;

    FloatingActionButton fab;

    RecyclerView recyclerView;


    /**
     * Only ever appended to, with the placeholder first and then the server's subjects, so spinner
     * position i maps directly to arrSubject.get(i).
     */
    ArrayList<utblSchoolSubject> arrSubject = new ArrayList<>();
    List<String> itemssubject = new ArrayList<>();

    /**
     * Backing list of the current adapter. It is replaced by a new instance on every getFeeds
     * response, and load-more relies on that object identity to drop replies meant for an older
     * list.
     */
    ArrayList<LessonPlanView> listOfStrings;
    /**
     * Sent as the last argument of every getmytopics call; it stays 0 until the spinner reports a
     * selection.
     */
    long selSubjectID=0;
    long tempSubjectID=0;
    /**
     * Becomes 1 after the first non-empty page so setSubjects runs only once; a second run would
     * append duplicate subjects to arrSubject.
     */
    int flag=0;

    RelativeLayout topics_selectsubject;
    Spinner spnSubject;

    ImageView topics_selectsubjectimg;
    View topics_selectsubjectline;


    /**
     * Records whether the spinner's first label has already been switched from the placeholder to
     * "All Subjects".
     */
    Boolean selectallflag=false;
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must exist before the session check below, because both that check and the role checks
        // read from it.
        prefManager = new PrefManager(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_lesson_list);



        topics_selectsubjectimg = findViewById(R.id.topics_selectsubjectimg);

        spnSubject = (Spinner)findViewById(R.id.spinner_subject_select);

        progressOverlay = findViewById(R.id.progress_overlay);
        txtEmpty = (TextView) findViewById(R.id.txt_empty);
        txtLoadMessage = (TextView)findViewById(R.id.txt_load_message);

        fab=(FloatingActionButton) findViewById(R.id.btn_add_feed);
        topics_selectsubjectline = findViewById(R.id.topics_selectsubjectline);
        topics_selectsubject = findViewById(R.id.topics_selectsubject);


        // A missing user id is treated as an expired session. Stored user and school info is
        // cleared, and the login screen opens with flags that clear the existing task.
        if (prefManager.getUserId() == null) {

            prefManager.deleteUserSchoolInfo();
            prefManager.deleteUserBasicInfo();

            Toast.makeText(this, "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(LessonPlanListActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            finish();
        }
        else {

            // Only the Teacher role gets the "My Topics/Chapter" title and a visible add button;
            // every other role gets the "Topics" title.
            if (prefManager.getRole().equals("Teacher")) {
                getSupportActionBar().setTitle("My Topics/Chapter");
                fab.setVisibility(View.VISIBLE);
            } else {
                getSupportActionBar().setTitle("Topics");

            }
        }

        fab.setOnClickListener(this);

        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // loadFeeds only starts an asynchronous request, so the swipe indicator is hidden at once
        // while progressOverlay shows the loading state.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFeeds();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });



        // A Spinner normally reports its initial position once an adapter is set, so this runs
        // right after setSubjects fills it. That first call reloads with the placeholder entry's
        // id and relabels it.
        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes arrSubject because items was built from arrSubject in the
                // same order.
                selSubjectID=arrSubject.get(i).SchSubjectID;
                loadFeeds();
                // After the first selection the placeholder entry becomes "All Subjects"
                if(!selectallflag)
                {
                    // The label at index 0 is removed and the new one is inserted back at index 0,
                    // so the positions stay aligned with arrSubject.
                    items.remove("Select Subject");
                    items.add(0,"All Subjects");
                    selectallflag=true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        } );





    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The toolbar's up arrow acts like the back button.
        if (menuItem.getItemId() == android.R.id.home) {

            super.onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, including the first start after
        // onCreate and the return from ManageLessonPlanActivity.
        loadFeeds();
    }

    @Override
    public void onClick(View view) {

        if (view == fab) {
            if (ConnectivityReceiver.isConnected(this)) {
                // Started from the application context rather than the activity, and Android
                // requires FLAG_ACTIVITY_NEW_TASK for that.
                Intent intent = new Intent(getApplicationContext(), ManageLessonPlanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("topicCode","0");
                getApplicationContext().startActivity(intent);
            } else {
                showDisconnectSnack(fab);
            }
        }
    }

    /**
     * Gate in front of getFeeds; when offline no request is made, the current list stays as it is,
     * and only the snackbar appears.
     */
    private void loadFeeds() {
        if (ConnectivityReceiver.isConnected(this)) {
            progressOverlay.setVisibility(View.VISIBLE);
            txtLoadMessage.setText("Loading Chapters...");
            getFeeds();
        } else {
            showDisconnectSnack(fab);
        }
    }


    /**
     * Fills the subject spinner. The placeholder is always added first. An empty server list hides
     * the spinner for non-teachers, but the adapter is still set with only the placeholder.
     */
    private  void setSubjects()
    {
        spnSubject.setVisibility(View.VISIBLE);
        LessonPlanService service = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<List<utblSchoolSubject>> call = service.getallsubjects(prefManager.getSchoolId());
        call.enqueue(new Callback<List<utblSchoolSubject>>() {
            @Override
            public void onResponse(Call<List<utblSchoolSubject>> call, Response<List<utblSchoolSubject>> response) {
                // Unsuccessful HTTP responses are ignored here with no message, and
                // progressOverlay is not touched.
                if (response.isSuccessful()) {

                        arrSubject.add(new utblSchoolSubject(0,0,"Select Subject",""));

                    if(response.body().size()!=0)
                    {

                        arrSubject.addAll(response.body());
                    }
                    else
                    {
                        if(!prefManager.getRole().equals("Teacher")) {
                            spnSubject.setVisibility(View.GONE);
                        }
                    }

                    items=new ArrayList<>();
                        for(utblSchoolSubject sub: arrSubject)
                        {
                            items.add(sub.SubjectName);
                        }

                        ArrayAdapter adapterDialogSubject = new ArrayAdapter(getApplicationContext(), R.layout.simple_spinner_item_subjects, items);

                        spnSubject.setAdapter(adapterDialogSubject);

                }
            }

            // A transport failure hides the overlay and shows a toast; arrSubject and the spinner
            // stay unchanged.
            @Override
            public void onFailure(Call<List<utblSchoolSubject>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Error Fetching Data", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }


        });
    }

    /**
     * Loads page 1 (size 30) for the current role and selSubjectID and rebuilds the list from the
     * response. The load-more callback it installs fetches the pages that follow.
     */
    public void getFeeds() {
        progressOverlay.setVisibility(View.VISIBLE);

        LessonPlanService service;
        Call<LessonPlanAPIModel> call;

        // Teacher requests use the stored teacher code with class id 0. School Admin needs a
        // numeric "Onlineclassid" intent extra, because Long.valueOf throws NumberFormatException
        // on null or non-numeric text. Other roles use the stored class id.
        if (prefManager.getRole().equals("Teacher")) {
            service = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());

            call = service.getmytopics(prefManager.getTeacherCode(), 1, 30, "",0,selSubjectID);

        } else if (prefManager.getRole().equals("School Admin")) {
            service = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());

            call = service.getmytopics("", 1, 30, "", Long.valueOf(getIntent().getStringExtra("Onlineclassid")),selSubjectID);
        } else {
            service = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());

            call = service.getmytopics("", 1, 30, "", Long.valueOf(prefManager.getSchClassId()),selSubjectID);
        }


        call.enqueue(new Callback<LessonPlanAPIModel>() {
            @Override
            public void onResponse(Call<LessonPlanAPIModel> call, Response<LessonPlanAPIModel> response) {
                if (response.isSuccessful()) {
                    txtEmpty.setVisibility(View.GONE);


                    // A new list object here makes any load-more reply still in flight for the
                    // previous list fail its identity check.
                    listOfStrings = new ArrayList<LessonPlanView>();

                    // A successful response is assumed to carry a non-null body and LessonList.
                    if (response.body().LessonList.size() != 0) {
                        totalUsers = response.body().TotalRecords;

                        listOfStrings.clear();
                        listOfStrings.addAll(response.body().LessonList);



                        // The same RecyclerView survives reloads, so the divider is added only
                        // when none exists; otherwise each reload would stack another divider.
                        recyclerView = (RecyclerView) findViewById(R.id.list_view_tch_topics);
                        if (recyclerView.getItemDecorationCount() == 0) {
                            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
                        }

                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter replaces the previous one, together with its load-more
                        // callback, on every non-empty first page.
                        adapter = new LessonPlanListDynamicAdapter(LessonPlanListActivity.this, recyclerView, listOfStrings, getApplication(),prefManager);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        recyclerView.setAdapter(adapter);

                        adapter.setLoadMore(new ILoadCommList() {
                            @Override
                            public void ILoadCommList() {
                                if(totalUsers==0)
                                {
                                    Toast.makeText(getApplicationContext(),"No Records",Toast.LENGTH_LONG).show();
                                }
                                if (listOfStrings.size() < totalUsers) {

                                    // A null entry is inserted and then removed straight away, so
                                    // the list size is back to its real count before the page
                                    // number is computed.
                                    listOfStrings.add(null);  //Add Loading Progress bar view
                                    adapter.notifyItemInserted(listOfStrings.size() - 1);

                                    //Remove progress bar view
                                    if(listOfStrings.size()!=0) {
                                        listOfStrings.remove(listOfStrings.size() - 1);
                                        adapter.notifyItemRemoved(listOfStrings.size());
                                    }

                                    // The page is size / 30 + 1, and both branches add the same 1.
                                    // For example, 30 items gives page 2 and 60 items gives page
                                    // 3.
                                    int pageCount = listOfStrings.size() / 30;

                                    if (listOfStrings.size() == 30) {
                                        pageCount = pageCount + 1;
                                    }
                                    else {
                                        pageCount = pageCount + 1;}


                                    LessonPlanService service;
                                    Call<LessonPlanAPIModel> call;

                                    if (prefManager.getRole().equals("Teacher")) {
                                        service = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());

                                        call = service.getmytopics(prefManager.getTeacherCode(), pageCount, 30, "", 0,selSubjectID);

                                    } else if (prefManager.getRole().equals("School Admin")) {
                                        service = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());

                                        call = service.getmytopics("", pageCount, 30, "", Long.valueOf(getIntent().getStringExtra("Onlineclassid")),selSubjectID);
                                    } else {
                                        service = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());

                                        call = service.getmytopics("", pageCount, 30, "", Long.valueOf(prefManager.getSchClassId()),selSubjectID);
                                    }



                                    // Captures the list this request was made for, so the reply
                                    // can tell whether a reload has replaced it since.
                                    final ArrayList<LessonPlanView> requestList = listOfStrings;
                                    call.enqueue(new Callback<LessonPlanAPIModel>() {
                                        @Override
                                        public void onResponse(Call<LessonPlanAPIModel> call, Response<LessonPlanAPIModel> response) {
                                            // If getFeeds has swapped in a new list, this page is
                                            // dropped and the overlay is left as it is.
                                            if (requestList != listOfStrings) {
                                                return;
                                            }
                                            if (response.isSuccessful()) {
                                                // With TotalRecords 0 the reply is only logged:
                                                // nothing is appended and setLoaded is not called.
                                                if (response.body().TotalRecords == 0) {
                                                    Log.d(LOG_TAG, "Response Unsuccessful");
                                                }
                                                if (response.body().TotalRecords != 0) {
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                    for (LessonPlanView lesson : response.body().LessonList) {
                                                        listOfStrings.add(lesson);
                                                    }
                                                    // Appended rows are shown, and setLoaded lets the
                                                    // adapter fire the next load-more request.
                                                    adapter.notifyDataSetChanged();
                                                    adapter.setLoaded();
                                                }

                                            }
                                            else {
                                                // Same session-expiry handling as the first page: on
                                                // 401 or 403, stored info is cleared and the app
                                                // returns to login.
                                                if (response.code() == 401 || response.code() == 403) {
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

                                                } else {
                                                    Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                    Log.d(LOG_TAG, "Response Unsuccessful");
                                                }
                                            }
                                            progressOverlay.setVisibility(View.GONE);

                                        }

                                        @Override
                                        public void onFailure(Call<LessonPlanAPIModel> call, Throwable t) {
                                            // setLoaded is called on failure too, so scrolling can
                                            // trigger another attempt.
                                            adapter.setLoaded();
                                            progressOverlay.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(),"Network Error", Toast.LENGTH_LONG).show();
                                            Log.e(LOG_TAG, "Retrofit Failure");
                                        }
                                    });
                                }
                            }
                        });
                        // The spinner is filled only after a first page that is non-empty. While
                        // every result comes back empty, the subject list is never requested.
                        if(flag==0)
                        {
                            setSubjects();
                        }
                        flag=1;
                    } else {

                        // An empty result still installs a fresh adapter over the cleared list so
                        // old rows disappear. No load-more callback is attached, and txtEmpty is
                        // shown.
                        recyclerView = (RecyclerView) findViewById(R.id.list_view_tch_topics);
                        if (recyclerView.getItemDecorationCount() == 0) {
                            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        listOfStrings.clear();
                        adapter = new LessonPlanListDynamicAdapter(LessonPlanListActivity.this, recyclerView, listOfStrings, getApplication(),prefManager);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        recyclerView.setAdapter(adapter);

                        txtEmpty.setVisibility(View.VISIBLE);
                        Log.v(LOG_TAG, "Adapter Empty");
                    }

                    // Hides the overlay for both the empty and the non-empty outcome of a
                    // successful response.
                    progressOverlay.setVisibility(View.GONE);


                } else {
                    // On 401 or 403 the overlay is not hidden, because the activity finishes and
                    // the app opens login.
                    if (response.code() == 401 || response.code() == 403) {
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

                    } else {

                        // Other HTTP errors keep the current list on screen and only report the
                        // failure.
                        Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                        progressOverlay.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<LessonPlanAPIModel> call, Throwable t) {
                // A transport failure on the first page leaves the current list and adapter as
                // they are.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();

                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }


    /**
     * Shows an offline notice anchored to the given view, with its text turned red through the
     * Material snackbar's own text view id.
     */
    public void showDisconnectSnack(View view){
        Snackbar snackbar = Snackbar.make(view,
                "Internet connection not available !!", Snackbar.LENGTH_LONG);
        TextView textview = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textview.setTextColor(Color.RED);
        snackbar.show();
    }

}
