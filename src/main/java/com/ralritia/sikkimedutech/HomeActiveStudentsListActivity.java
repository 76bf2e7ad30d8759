/*
 * Shows a paged list of either active teachers or active students for the user's school on a date,
 * both chosen by extras on the launching Intent, and lets the user filter it from a search box in
 * the action bar. onCreate and the search close handler call getteacherlist or getstudentlist for
 * an unfiltered first page of 20 rows. Each text change calls setSearchTeacherList or
 * setSearchStudentList with the lowercased text instead. Every first-page reply refills one shared
 * list, builds a new adapter on the recycler view and gives it a load-more callback that requests
 * later pages with the same filter and appends them. The first page's total bounds the paging,
 * latestSearchText drops replies to superseded searches, and a 401 or 403 reply clears stored
 * login data and moves to LoginActivity.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherAPIModel;
import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.StdRegisteredApiModel;
import com.ralritia.sikkimedutech.dataModels.HomeModels.StdRegisteredModel;
import com.ralritia.sikkimedutech.dataServices.HomeService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One activity serves both modes. Only the list, adapter and total for the mode named by the
 * ActiveType extra are filled; the other set stays empty or null for the activity's lifetime.
 */
public class HomeActiveStudentsListActivity extends AppCompatActivity {
    /**
     * Label shown when a first page comes back with no rows, and hidden again once a page with
     * rows arrives.
     */
    TextView activeemptylist;
    /**
     * Created once in onCreate and never replaced. Each new student adapter receives this same
     * instance, so clearing or appending here changes what the adapter shows once it is notified.
     */
    ArrayList<StdRegisteredModel> listOfStudents;
    /**
     * Teacher counterpart of listOfStudents, shared in the same way with every
     * HomeActiveTeachersAdapter built below.
     */
    ArrayList<TeacherView> listOfTeachers;
    /**
     * Null until the first student page with rows arrives, then replaced by a fresh adapter on
     * every later non-empty first page. The empty-result branches check it for null before
     * notifying it.
     */
    HomeActiveStudentsAdapter adapterstudent;
    HomeActiveTeachersAdapter adapterteachers;
    /**
     * Supplies the user id, API key and school id for every request, and has its stored user data
     * deleted when the server answers 401 or 403.
     */
    PrefManager prefManager;
    // Text of the newest search request; responses for older texts are ignored.
    String latestSearchText;

    /**
     * TotalRecords from the latest non-empty student first page. Load-more requests are made only
     * while listOfStudents is shorter than this. An empty first page leaves the previous value in
     * place.
     */
    int totalStudents;
    /**
     * Same role as totalStudents, for the teacher list.
     */
    int totalTeachers;
    /**
     * Looked up only when a non-empty first page arrives, so it stays null before that. The
     * empty-result branches check for null before hiding it.
     */
    RecyclerView ActiverecyclerView;
    /**
     * Made visible when each first-page or search request starts, and hidden again by that
     * request's reply or failure handler.
     */
    View progressOverlay;
    private static final String LOG_TAG = "Home Active Activity";

    /**
     * The ActiveType extra picks the mode: "TEACHER" or "STUDENT" loads the first page, and any
     * other value loads nothing. The extra must be present, because equals is called on it
     * directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_active_searchlist);

        progressOverlay = findViewById(R.id.progress_overlay);
        activeemptylist = findViewById(R.id.active_empty_searchlist);
        // Built on the application context, which is used for every preference read and delete in
        // this activity.
        prefManager = new PrefManager(getApplicationContext());
        // Both lists are created before any request is sent, so later callbacks and the search
        // handlers can always use them without null checks.
        listOfTeachers = new ArrayList<>();
        listOfStudents = new ArrayList<>();

        // Shows the Up arrow. onOptionsItemSelected turns a tap on it into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The same extra is read again in the close and text-change handlers. The ActiveDate extra
        // is also re-read for every request, and the date string goes to the service unchanged.
        String str = this.getIntent().getStringExtra("ActiveType");
        if (str.equals("TEACHER")) {
            getteacherlist();


        } else if (str.equals("STUDENT")) {
            getstudentlist();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate. It acts like Back, and the item
        // is still passed to the superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.contact_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.comm_search);
        // The comm_search item in the menu must use an androidx SearchView as its action view, or
        // this cast throws a ClassCastException.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // When the search box is closed, the current mode's list is emptied and the
                // unfiltered first page is requested again.
                String str = getIntent().getStringExtra("ActiveType");
                if (str.equals("STUDENT")) {
                    if (listOfStudents.size() != 0) {

                        // Empties the list before the reload is sent. The first-page reply handler
                        // clears it again before filling it.
                        listOfStudents.clear();
                    }
                    getstudentlist();
                } else if (str.equals("TEACHER")) {

                    if (listOfTeachers.size() != 0) {


                        listOfTeachers.clear();
                    }
                    getteacherlist();

                }

                // Returning false lets SearchView carry out its own close behaviour after this
                // reload is started.
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling. Searching
                // happens on every text change instead, so nothing extra is needed on submit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                String str = getIntent().getStringExtra("ActiveType");
                if (str.equals("TEACHER")) {


                    // Lowercases the text before it is sent, so "RAM" and "ram" produce the same
                    // request.
                    String text = newText.toLowerCase();
                    // An emptied box sends "", the same filter value the unfiltered first-page
                    // loaders use. It still goes through the search method, so latestSearchText is
                    // updated to "".
                    if (!text.equals("")) {
                        setSearchTeacherList(text);


                    } else {

                        setSearchTeacherList("");

                    }
                } else if (str.equals("STUDENT")) {

                    String text = newText.toLowerCase();
                    if (!text.equals("")) {
                        setSearchStudentList(text);


                    } else {

                        setSearchStudentList("");

                    }
                }

                // True reports the change as handled by this listener.
                return true;
            }
        });
        return true;
    }


    /**
     * Requests page 1 of 20 active teachers for the school and date with an empty filter. The
     * reply replaces listOfTeachers and sets up paging for any later pages.
     */
    private void getteacherlist() {
        progressOverlay.setVisibility(View.VISIBLE);

        String date = this.getIntent().getStringExtra("ActiveDate");
        // A new service object is created for each request, carrying the current user id and API
        // key from preferences.
        RestService.
                createService(HomeService.class, prefManager.getUserId(), prefManager.getApiKey())

                .getactiveteachers(prefManager.getSchoolId(), 1, 20, "", date).enqueue(new Callback<TeacherAPIModel>() {
            @Override
            public void onResponse(Call<TeacherAPIModel> call, Response<TeacherAPIModel> response) {
                // For a 2xx reply the list is cleared first, so both the empty and the non-empty
                // branch start from no rows.
                if (response.isSuccessful()) {
                    listOfTeachers.clear();
                    // An empty first page shows the empty label, notifies any existing adapter so
                    // it drops the old rows, and hides the recycler if it was ever shown.
                    // totalTeachers is not changed on this path.
                    if (response.body().TeacherList.size() == 0) {

                        activeemptylist.setVisibility(View.VISIBLE);
                        listOfTeachers.clear();
                        if (adapterteachers != null) {
                            adapterteachers.notifyDataSetChanged();
                        }
                        if (ActiverecyclerView != null) {
                            ActiverecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        activeemptylist.setVisibility(View.GONE);
                        // totalTeachers is set only from a non-empty first page. For example,
                        // TotalRecords 45 lets load-more keep requesting until the list holds 45
                        // rows.
                        totalTeachers = response.body().TotalRecords;
                        listOfTeachers.addAll(response.body().TeacherList);

                        // The recycler is looked up and a new adapter and layout manager are
                        // installed on every non-empty first page. The new adapter gets the shared
                        // list and its own load-more callback.
                        ActiverecyclerView = findViewById(R.id.activesearchlist);
                        ActiverecyclerView.setVisibility(View.VISIBLE);

                        adapterteachers = new HomeActiveTeachersAdapter(HomeActiveStudentsListActivity.this, ActiverecyclerView, listOfTeachers, getApplicationContext());
                        ActiverecyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        ActiverecyclerView.setAdapter(adapterteachers);
                        // Paging callback given to the adapter through setLoadMore. It fetches the
                        // next page with the same date and an empty filter, and appends that page
                        // to listOfTeachers.
                        adapterteachers.setLoadMore(new ILoadCommList() {
                            @Override
                            public void ILoadCommList() {
                                // A zero total only shows a toast. The size check below is then
                                // false for any list, so no page is requested.
                                if (totalTeachers == 0)
                                    Toast.makeText(getApplicationContext(), "No Records", Toast.LENGTH_LONG).show();

                                // Pages are fetched only while fewer rows are held than the first
                                // page reported. For example, with 20 rows held and a total of 45,
                                // the next page is fetched.
                                if (listOfTeachers.size() < totalTeachers) {

                                    // A null row is inserted and notified, then removed again
                                    // right away with a matching notifyItemRemoved. The list
                                    // therefore holds only loaded rows before its size is used for
                                    // the page number.
                                    listOfTeachers.add(null);
                                    adapterteachers.notifyItemInserted(listOfTeachers.size() - 1);

                                    if (listOfTeachers.size() != 0) {
                                        listOfTeachers.remove(listOfTeachers.size() - 1);
                                        adapterteachers.notifyItemRemoved(listOfTeachers.size());
                                    }
                                    int currentNumberOfRecords = listOfTeachers.size();
                                    // Integer division by the page size 20 gives the number of
                                    // full pages held, and the next page is one more. For example,
                                    // 40 rows gives 40/20 = 2, so page 3 is next, and 25 rows
                                    // gives 1, so page 2 is next. Exactly 20 rows takes the
                                    // explicit branch and gives 2, the same as the formula.
                                    int currentPageNumber = (currentNumberOfRecords / 20);
                                    int nextPageNumber = 2;
                                    if (listOfTeachers.size()
                                            == 20) {

                                        nextPageNumber = 2;
                                    } else {
                                        nextPageNumber = currentPageNumber + 1;
                                    }
                                    String userid = prefManager.getUserId();
                                    // Asks for the computed page with size 20, the empty filter
                                    // and the ActiveDate extra read again from the same Intent.
                                    RestService
                                            .createService(HomeService.class, userid, prefManager.getApiKey())
                                            .getactiveteachers(prefManager.getSchoolId(), nextPageNumber, 20, "", getIntent().getStringExtra("ActiveDate"))
                                            .enqueue(new Callback<TeacherAPIModel>() {
                                                @Override
                                                public void onResponse(Call<TeacherAPIModel> call, Response<TeacherAPIModel> response) {
                                                    if (response.isSuccessful()) {
                                                        // A reply whose TotalRecords is zero only writes a
                                                        // log line. The list is left unchanged and setLoaded
                                                        // is not called.
                                                        if (response.body().TotalRecords == 0) {
                                                            Log.d(LOG_TAG, "Response Unsuccessful");


                                                        }
                                                        if (response.body().TotalRecords == 0) {
                                                        } else {
                                                            // Otherwise the page's rows are appended to the
                                                            // shared list, the adapter is told its whole data
                                                            // set changed, and setLoaded is called on it.
                                                            activeemptylist.setVisibility(View.GONE);
                                                            ActiverecyclerView.setVisibility(View.VISIBLE);
                                                            for (TeacherView group : response.body().TeacherList)
                                                                listOfTeachers.add(group);
                                                            adapterteachers.notifyDataSetChanged();
                                                            adapterteachers.setLoaded();
                                                        }
                                                    } else {
                                                        // A non-2xx page reply shows a toast and leaves the
                                                        // list as it was.
                                                        Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                        Log.d(LOG_TAG, "Response Unsuccessful");


                                                    }
                                                    // Hides the overlay after every page reply, although
                                                    // the paging path itself never shows it.
                                                    progressOverlay.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onFailure(Call<TeacherAPIModel> call, Throwable t) {
                                                    // On a failed page request, setLoaded is called on
                                                    // the adapter without any rows added, and the
                                                    // failure message is logged.
                                                    adapterteachers.setLoaded();
                                                    Log.d(LOG_TAG, String.valueOf(t.getMessage()));
                                                    progressOverlay.setVisibility(View.GONE);
                                                }
                                            });
                                }
                            }

                        });
                    }
                    // Hides the overlay after both the empty and the non-empty first-page
                    // branches.
                    progressOverlay.setVisibility(View.GONE);
                } else if (response.code() == 401 || response.code() == 403) {
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    // CLEAR_TOP removes activities above an existing LoginActivity in the task,
                    // and NO_HISTORY keeps LoginActivity off the back stack once the user leaves
                    // it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    finish();

                } else {
                    // Any other HTTP error shows a retry toast, hides the overlay and leaves the
                    // current list on screen.
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<TeacherAPIModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                progressOverlay.setVisibility(View.GONE);
                Log.e(LOG_TAG, "Retrofit Failure");


            }
        });

    }

    /**
     * Runs the same first-page load as getteacherlist, but with newText as the filter and a check
     * that drops replies to older searches.
     */
    private void setSearchTeacherList(final String newText) {
        progressOverlay.setVisibility(View.VISIBLE);
        // latestSearchText is recorded before the request is sent, so when an earlier search's
        // reply arrives it no longer matches and is ignored.
        latestSearchText = newText;
        Intent incomingIntent = getIntent();
        String date = this.getIntent().getStringExtra("ActiveDate");
        RestService.
                createService(HomeService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getactiveteachers(prefManager.getSchoolId(), 1, 20, newText, date).enqueue(new Callback<TeacherAPIModel>() {
            @Override
            public void onResponse(Call<TeacherAPIModel> call, Response<TeacherAPIModel> response) {
                // Drops replies to superseded searches. For example, if "a" is sent and then "ab",
                // a late "a" reply returns here without touching the list or the overlay, and the
                // overlay stays up until the "ab" reply arrives.
                if (!newText.equals(latestSearchText)) return;
                if (response.isSuccessful()) {
                    listOfTeachers.clear();
                    if (response.body().TeacherList.size() == 0) {

                        activeemptylist.setVisibility(View.VISIBLE);
                        listOfTeachers.clear();
                        if (adapterteachers != null) {
                            adapterteachers.notifyDataSetChanged();
                        }
                        if (ActiverecyclerView != null) {
                            ActiverecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        activeemptylist.setVisibility(View.GONE);
                        // The total now counts only rows matching newText, so paging stops at the
                        // filtered count.
                        totalTeachers = response.body().TotalRecords;
                        listOfTeachers.addAll(response.body().TeacherList);

                        ActiverecyclerView = findViewById(R.id.activesearchlist);
                        ActiverecyclerView.setVisibility(View.VISIBLE);

                        adapterteachers = new HomeActiveTeachersAdapter(HomeActiveStudentsListActivity.this, ActiverecyclerView, listOfTeachers, getApplicationContext());
                        ActiverecyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        ActiverecyclerView.setAdapter(adapterteachers);
                        // This callback captures newText, so every later page is requested with
                        // the same filter as the first page.
                        adapterteachers.setLoadMore(new ILoadCommList() {
                            @Override
                            public void ILoadCommList() {
                                if (totalTeachers == 0)
                                    Toast.makeText(getApplicationContext(), "No Records", Toast.LENGTH_LONG).show();

                                if (listOfTeachers.size() < totalTeachers) {

                                    listOfTeachers.add(null);
                                    adapterteachers.notifyItemInserted(listOfTeachers.size() - 1);

                                    if (listOfTeachers.size() != 0) {
                                        listOfTeachers.remove(listOfTeachers.size() - 1);
                                        adapterteachers.notifyItemRemoved(listOfTeachers.size());
                                    }
                                    int currentNumberOfRecords = listOfTeachers.size();
                                    // Uses the same page arithmetic as getteacherlist, so 40 rows
                                    // held leads to a request for page 3.
                                    int currentPageNumber = (currentNumberOfRecords / 20);
                                    int nextPageNumber = 2;
                                    if (listOfTeachers.size()
                                            == 20) {

                                        nextPageNumber = 2;
                                    } else {
                                        nextPageNumber = currentPageNumber + 1;
                                    }
                                    String userid = prefManager.getUserId();
                                    RestService
                                            .createService(HomeService.class, userid, prefManager.getApiKey())
                                            .getactiveteachers(prefManager.getSchoolId(), nextPageNumber, 20, newText, getIntent().getStringExtra("ActiveDate"))
                                            .enqueue(new Callback<TeacherAPIModel>() {
                                                @Override
                                                public void onResponse(Call<TeacherAPIModel> call, Response<TeacherAPIModel> response) {
                                                    if (response.isSuccessful()) {
                                                        if (response.body().TotalRecords == 0) {
                                                            Log.d(LOG_TAG, "Response Unsuccessful");


                                                        }
                                                        if (response.body().TotalRecords == 0) {
                                                        } else {
                                                            activeemptylist.setVisibility(View.GONE);
                                                            ActiverecyclerView.setVisibility(View.VISIBLE);
                                                            for (TeacherView group : response.body().TeacherList)
                                                                listOfTeachers.add(group);
                                                            adapterteachers.notifyDataSetChanged();
                                                            adapterteachers.setLoaded();
                                                        }
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                        Log.d(LOG_TAG, "Response Unsuccessful");


                                                    }
                                                    progressOverlay.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onFailure(Call<TeacherAPIModel> call, Throwable t) {
                                                    adapterteachers.setLoaded();
                                                    Log.d(LOG_TAG, String.valueOf(t.getMessage()));
                                                    progressOverlay.setVisibility(View.GONE);
                                                }
                                            });
                                }
                            }

                        });
                    }
                    // Hides the overlay only for a reply that passed the latestSearchText check.
                    progressOverlay.setVisibility(View.GONE);
                } else if (response.code() == 401 || response.code() == 403) {
                    // A 401 or 403 reply leads to the same logout and redirect as in
                    // getteacherlist.
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<TeacherAPIModel> call, Throwable t) {
                // A failed search request reports a network error without the latestSearchText
                // check.
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                progressOverlay.setVisibility(View.GONE);
                Log.e(LOG_TAG, "Retrofit Failure");


            }
        });

    }


    /**
     * Requests page 1 of 20 active students for the school and date with an empty filter. Unlike
     * getactiveteachers, getactivestudents takes the date second and the filter last.
     */
    private void getstudentlist() {
        progressOverlay.setVisibility(View.VISIBLE);
        RestService
                .createService(
                        HomeService.class,
                        prefManager.getUserId(),
                        prefManager.getApiKey())
                .getactivestudents(prefManager.getSchoolId(), this.getIntent().getStringExtra("ActiveDate"), 1, 20, "").enqueue(new Callback<StdRegisteredApiModel>() {
            @Override
            public void onResponse(Call<StdRegisteredApiModel> call, Response<StdRegisteredApiModel> response) {
                if (response.isSuccessful()) {
                    listOfStudents.clear();
                    // An empty first page shows the empty label, notifies any existing student
                    // adapter and hides the recycler if it exists. totalStudents keeps its
                    // previous value.
                    if (response.body().Students.size() == 0) {

                        activeemptylist.setVisibility(View.VISIBLE);
                        listOfStudents.clear();
                        if (adapterstudent != null) {

                            adapterstudent.notifyDataSetChanged();
                        }
                        if (ActiverecyclerView != null) {
                            ActiverecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        activeemptylist.setVisibility(View.GONE);
                        // Bounds the student paging. For example, a total of 30 allows one more
                        // page once the first 20 rows are held.
                        totalStudents = response.body().TotalRecords;
                        listOfStudents.addAll(response.body().Students);

                        ActiverecyclerView = findViewById(R.id.activesearchlist);
                        ActiverecyclerView.setVisibility(View.VISIBLE);

                        // A fresh student adapter is built on the shared listOfStudents, and the
                        // recycler gets a new layout manager.
                        adapterstudent = new HomeActiveStudentsAdapter(HomeActiveStudentsListActivity.this, ActiverecyclerView, listOfStudents, getApplicationContext());
                        ActiverecyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        ActiverecyclerView.setAdapter(adapterstudent);
                        // Paging callback for students. It requests the following page with an
                        // empty filter and appends its rows.
                        adapterstudent.setLoadMore(new ILoadCommList() {
                            @Override
                            public void ILoadCommList() {
                                if (totalStudents == 0)
                                    Toast.makeText(getApplicationContext(), "No Records", Toast.LENGTH_LONG).show();

                                // Paging continues only while listOfStudents is shorter than
                                // totalStudents.
                                if (listOfStudents.size() < totalStudents) {

                                    // As in the teacher version, the null row is added and then
                                    // taken out again, so the size used below counts only loaded
                                    // rows.
                                    listOfStudents.add(null);
                                    adapterstudent.notifyItemInserted(listOfStudents.size() - 1);
                                    if (listOfStudents.size() != 0) {
                                        listOfStudents.remove(listOfStudents.size() - 1);
                                        adapterstudent.notifyItemRemoved(listOfStudents.size());
                                    }
                                    int currentNumberOfRecords = listOfStudents.size();
                                    // Full pages of 20 held, plus one. For example, 60 rows gives
                                    // page 4, and 20 rows gives page 2 through either branch.
                                    int currentPageNumber = (currentNumberOfRecords / 20);
                                    int nextPageNumber = 2;
                                    if (listOfStudents.size()
                                            == 20) {
                                        nextPageNumber = 2;
                                    } else {
                                        nextPageNumber = currentPageNumber + 1;
                                    }
                                    String userid = prefManager.getUserId();
                                    RestService
                                            .createService(HomeService.class, userid, prefManager.getApiKey())
                                            .getactivestudents(prefManager.getSchoolId(),getIntent().getStringExtra("ActiveDate"), nextPageNumber, 20, "")
                                            .enqueue(new Callback<StdRegisteredApiModel>() {

                                                @Override
                                                public void onResponse(Call<StdRegisteredApiModel> call, Response<StdRegisteredApiModel> response) {
                                                    if (response.isSuccessful()) {
                                                        if (response.body().TotalRecords == 0) {
                                                            Log.d(LOG_TAG, "Response Unsuccessful");


                                                        }
                                                        // A zero TotalRecords on a later page only logs.
                                                        // Otherwise the rows are appended and setLoaded is
                                                        // called on the adapter.
                                                        if (response.body().TotalRecords == 0) {
                                                        } else {
                                                            activeemptylist.setVisibility(View.GONE);
                                                            ActiverecyclerView.setVisibility(View.VISIBLE);
                                                            for (StdRegisteredModel group : response.body().Students)
                                                                listOfStudents.add(group);
                                                            adapterstudent.notifyDataSetChanged();
                                                            adapterstudent.setLoaded();
                                                        }
                                                    } else {
                                                        // A non-2xx page reply shows a toast and keeps the
                                                        // rows already loaded.
                                                        Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                        Log.d(LOG_TAG, "Response Unsuccessful");


                                                    }
                                                    progressOverlay.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onFailure(Call<StdRegisteredApiModel> call, Throwable t) {
                                                    // On failure, setLoaded is called without appending
                                                    // anything, and the message is logged.
                                                    adapterstudent.setLoaded();
                                                    Log.d(LOG_TAG, String.valueOf(t.getMessage()));
                                                    progressOverlay.setVisibility(View.GONE);
                                                }
                                            });
                                }
                            }

                        });
                    }
                    progressOverlay.setVisibility(View.GONE);
                } else if (response.code() == 401 || response.code() == 403) {
                    Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    finish();

                } else {
                    // Other HTTP errors leave the student list unchanged and hide the overlay.
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<StdRegisteredApiModel> call, Throwable t) {
                // On a network failure, the student list stays as it was and the overlay is
                // hidden.
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                progressOverlay.setVisibility(View.GONE);
                Log.e(LOG_TAG, "Retrofit Failure");


            }
        });
    }

    /**
     * Student version of setSearchTeacherList. It loads filtered page 1 of 20 and ignores replies
     * to older texts.
     */
    private void setSearchStudentList(final String newText) {
        progressOverlay.setVisibility(View.VISIBLE);
        // Recorded before sending, for the same superseded-reply check used by the teacher search.
        latestSearchText = newText;
        RestService
                .createService(
                        HomeService.class,
                        prefManager.getUserId(),
                        prefManager.getApiKey())
                .getactivestudents(prefManager.getSchoolId(), this.getIntent().getStringExtra("ActiveDate"), 1, 20, newText)
                .enqueue(new Callback<StdRegisteredApiModel>() {
                    @Override
                    public void onResponse(Call<StdRegisteredApiModel> call, Response<StdRegisteredApiModel> response) {
                        // A reply whose search text no longer matches latestSearchText returns
                        // here and changes nothing on screen.
                        if (!newText.equals(latestSearchText)) return;
                        if (response.isSuccessful()) {
                            listOfStudents.clear();
                            // An empty filtered result shows the empty label and hides the
                            // recycler, so a search with no matches shows no rows.
                            if (response.body().Students.size() == 0) {

                                activeemptylist.setVisibility(View.VISIBLE);
                                listOfStudents.clear();
                                if (adapterstudent != null) {

                                    adapterstudent.notifyDataSetChanged();
                                }
                                if (ActiverecyclerView != null) {
                                    ActiverecyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                activeemptylist.setVisibility(View.GONE);
                                // The filtered total bounds the paging for this search text.
                                totalStudents = response.body().TotalRecords;
                                listOfStudents.addAll(response.body().Students);

                                ActiverecyclerView = findViewById(R.id.activesearchlist);
                                ActiverecyclerView.setVisibility(View.VISIBLE);

                                adapterstudent = new HomeActiveStudentsAdapter(HomeActiveStudentsListActivity.this, ActiverecyclerView, listOfStudents, getApplicationContext());
                                ActiverecyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                                ActiverecyclerView.setAdapter(adapterstudent);
                                // Captures newText, so each later page requested through this
                                // adapter uses the same filter as its first page.
                                adapterstudent.setLoadMore(new ILoadCommList() {
                                    @Override
                                    public void ILoadCommList() {
                                        if (totalStudents == 0)
                                            Toast.makeText(getApplicationContext(), "No Records", Toast.LENGTH_LONG).show();

                                        if (listOfStudents.size() < totalStudents) {

                                            listOfStudents.add(null);
                                            adapterstudent.notifyItemInserted(listOfStudents.size() - 1);
                                            if (listOfStudents.size() != 0) {
                                                listOfStudents.remove(listOfStudents.size() - 1);
                                                adapterstudent.notifyItemRemoved(listOfStudents.size());
                                            }
                                            // Uses the same page arithmetic as the other loaders,
                                            // so 25 rows held means page 2 is requested.
                                            int currentNumberOfRecords = listOfStudents.size();
                                            int currentPageNumber = (currentNumberOfRecords / 20);
                                            int nextPageNumber = 2;
                                            if (listOfStudents.size()
                                                    == 20) {
                                                nextPageNumber = 2;
                                            } else {
                                                nextPageNumber = currentPageNumber + 1;
                                            }
                                            String userid = prefManager.getUserId();
                                            RestService
                                                    .createService(HomeService.class, userid, prefManager.getApiKey())
                                                    .getactivestudents(prefManager.getSchoolId(),getIntent().getStringExtra("ActiveDate"), nextPageNumber, 20, newText)
                                                    .enqueue(new Callback<StdRegisteredApiModel>() {

                                                        @Override
                                                        public void onResponse(Call<StdRegisteredApiModel> call, Response<StdRegisteredApiModel> response) {
                                                            if (response.isSuccessful()) {
                                                                if (response.body().TotalRecords == 0) {
                                                                    Log.d(LOG_TAG, "Response Unsuccessful");


                                                                }
                                                                // A zero-total page only logs. Otherwise its rows
                                                                // are appended to the shared list and the adapter is
                                                                // refreshed.
                                                                if (response.body().TotalRecords == 0) {
                                                                } else {
                                                                    activeemptylist.setVisibility(View.GONE);
                                                                    ActiverecyclerView.setVisibility(View.VISIBLE);
                                                                    for (StdRegisteredModel group : response.body().Students)
                                                                        listOfStudents.add(group);
                                                                    adapterstudent.notifyDataSetChanged();
                                                                    adapterstudent.setLoaded();
                                                                }
                                                            } else {
                                                                Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                                Log.d(LOG_TAG, "Response Unsuccessful");


                                                            }
                                                            progressOverlay.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onFailure(Call<StdRegisteredApiModel> call, Throwable t) {
                                                            // On failure, setLoaded is called on the student
                                                            // adapter with no rows added.
                                                            adapterstudent.setLoaded();
                                                            Log.d(LOG_TAG, String.valueOf(t.getMessage()));
                                                            progressOverlay.setVisibility(View.GONE);
                                                        }
                                                    });
                                        }
                                    }

                                });
                            }
                            progressOverlay.setVisibility(View.GONE);
                        } else if (response.code() == 401 || response.code() == 403) {
                            Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                            prefManager.deleteUserSchoolInfo();
                            prefManager.deleteUserBasicInfo();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            finish();

                        } else {
                            Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG, "Response Unsuccessful");
                            progressOverlay.setVisibility(View.GONE);
                        }
                    }


                    @Override
                    public void onFailure(Call<StdRegisteredApiModel> call, Throwable t) {
                        // A failed filtered request shows a network toast and leaves the current
                        // list in place.
                        Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                        progressOverlay.setVisibility(View.GONE);
                        Log.e(LOG_TAG, "Retrofit Failure");


                    }
                });

    }


}
