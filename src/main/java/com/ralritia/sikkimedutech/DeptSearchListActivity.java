/*
 * Shows a paged list of schools, teachers or students from the department service, picking the
 * kind from the searchusertype intent extra and narrowing it by the district, school, gender,
 * designation, session and class extras. onCreate loads the unfiltered first page when no search
 * term was passed; otherwise onCreateOptionsMenu fills the search box and runs the filtered
 * search, and every later text change runs it again. Each successful first-page response clears
 * the list for its kind, refills it, builds a new adapter and registers a load-more callback that
 * appends further 20-row pages to that same list. Filtered requests carry a search number so only
 * the newest search changes the list, and a 401 or 403 reply deletes the stored user data and
 * opens the login screen.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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
import com.ralritia.sikkimedutech.dataModels.DeptModels.MstSchoolAPIModel;
import com.ralritia.sikkimedutech.dataModels.DeptModels.MstSchoolView;
import com.ralritia.sikkimedutech.dataModels.DeptModels.StudentAPIModel;
import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherAPIModel;
import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherView;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;
import com.ralritia.sikkimedutech.dataServices.DeptService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The three kinds share one RecyclerView field, one empty-list label and one progress overlay,
 * while each kind keeps its own list, total and adapter. The kind that gets loaded always follows
 * the searchusertype extra.
 */
public class DeptSearchListActivity extends AppCompatActivity
{
    private final static String LOG_TAG = "DeptHome Activity";
    /**
     * Supplies the user id and API key sent with every request. Its stored school and basic user
     * data are deleted when the server answers 401 or 403.
     */
    PrefManager prefManager;
    /**
     * Looked up again after each first page that has rows and used by all three kinds. It stays
     * null until such a page arrives, which is why the empty-result branches check it before
     * hiding it.
     */
    RecyclerView SchoolrecyclerView;
    /**
     * Label shown when a first-page response holds no rows. It is hidden again whenever rows
     * arrive.
     */
    TextView deptemptylist;
    /**
     * Never replaced, only cleared and refilled. The teacher adapter is built on this same object,
     * so rows appended by load-more show up without handing the adapter a new list.
     */
    ArrayList<TeacherView> listOfTeachers;
    ArrayList<StudentView> listOfStudents;
    /**
     * TotalRecords from the last first page that had rows, one per kind. Load-more keeps fetching
     * while the list is shorter than this. A first page with no rows leaves the old value in
     * place.
     */
    int totalSchools ,totalTeachers,totalStudents;
    /**
     * Made visible when a request starts and hidden when its response or failure has been handled.
     */
    View progressOverlay;
    /**
     * Backing list of the school adapter. It is cleared and refilled in place so the adapter built
     * on it sees every change.
     */
    ArrayList<MstSchoolView> listOfSchools;
    /**
     * Replaced by a new adapter on each first page that has rows, and null until the first such
     * page.
     */
    DeptSchoolListAdapter adapterschool;
    // Number of the latest search (a screen lists one kind only); responses of earlier searches are dropped.
    int searchSeq;
    DeptTeacherListAdapter adapterteacher;
    DeptStudentListAdapter adapterstudent;
    /**
     * Creates the overlay, label, preferences and the three empty lists before any load starts,
     * because the loaders and their callbacks write into these fields. The intent must carry
     * searchterm and searchusertype as non-null strings, since equals is called on them directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_searchlist);
        progressOverlay=findViewById(R.id.progress_overlay);
        deptemptylist=(TextView)findViewById(R.id.dept_empty_searchlist);
        prefManager = new PrefManager(this.getApplicationContext());
        listOfSchools = new ArrayList<>();
        listOfTeachers = new ArrayList<>();
        listOfStudents = new ArrayList<>();
        // Shows the Up arrow, which onOptionsItemSelected turns into back navigation.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Matched exactly against SCHOOL, TEACHER and STUDENT. Any other value loads nothing here.
        String usertype=getIntent().getStringExtra("searchusertype");

        // With a search term the lists are loaded from onCreateOptionsMenu instead
        if (getIntent().getStringExtra("searchterm").equals(""))
        {
            if (usertype.equals("SCHOOL"))
            {
                // Unfiltered page 1. Pages after it are fetched by the load-more callback that
                // this call registers.
                getschoollist();
            }
            else if (usertype.equals("TEACHER"))
            {
                getteacherlist();
            }
            else if (usertype.equals("STUDENT"))
            {
                getstudentlist();
            }
        }
    }

    /**
     * The Up arrow acts like the back button. The call still falls through to the superclass
     * result for every item, the Up arrow included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The search box exists only once the menu is inflated. So this method wires the close and
     * text listeners and, when a term came with the intent, starts that search here. Returning
     * true displays the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.contact_search_menu, menu);
        MenuItem item = menu.findItem(R.id.comm_search);

        // The action view of the comm_search item is cast to the androidx SearchView. The menu
        // resource has to declare that class for the cast to succeed.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        // Closing the search view reloads the unfiltered list of the search user type. Returning
        // false keeps the SearchView's own close handling.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Only the school list is emptied at once. The teacher and student lists are
                // emptied by their loaders when a successful reply arrives.
                if (listOfSchools.size() != 0)
                {
                    listOfSchools.clear();
                }
                // The type is read again from the intent. Any value other than TEACHER or STUDENT
                // reloads schools.
                String usertype = getIntent().getStringExtra("searchusertype");
                if (usertype.equals("TEACHER")) getteacherlist();
                else if (usertype.equals("STUDENT")) getstudentlist();
                else getschoollist();
                return false;
            }
        });


        // Runs only when a search term was passed. In that case onCreate skipped its unfiltered
        // load, so this block is the only first load.
        if(!getIntent().getStringExtra("searchterm").equals(""))
        {
            searchView.requestFocus();
            // Keeps the field expanded instead of collapsed to an icon, so the passed term is
            // visible.
            searchView.setIconifiedByDefault(false);
            // The query text listener is registered only after this call. Filling in the box
            // therefore fires no onQueryTextChange, and the search for the passed term is started
            // once, below. Registering the listener earlier would start the same search a second
            // time.
            searchView.setQuery(getIntent().getStringExtra("searchterm"),true);

            // The term goes to the server exactly as passed. Typed text is lowercased first in
            // onQueryTextChange.
            if (getIntent().getStringExtra("searchusertype").equals("SCHOOL"))
            {
                setSearchSchoolList(getIntent().getStringExtra("searchterm"));
            }
            else if (getIntent().getStringExtra("searchusertype").equals("TEACHER"))
            {
                setSearchTeacherList(getIntent().getStringExtra("searchterm"));
            }
            else if (getIntent().getStringExtra("searchusertype").equals("STUDENT"))
            {
                setSearchStudentList(getIntent().getStringExtra("searchterm"));
            }
        }

        // Filtering runs on every change of the text, not on submit.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning false leaves submit to the SearchView's default handling. The list already
            // matches the text, because each change started a search.
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            // Each change starts a new first-page search, which raises searchSeq so replies to
            // earlier keystrokes are dropped. Example: typing a, then ab, sends two requests. If
            // the one for a answers last, its seq is 1 while searchSeq is 2, so it returns without
            // touching the list.
            @Override
            public boolean onQueryTextChange(String newText) {

                if (getIntent().getStringExtra("searchusertype").equals("SCHOOL"))
                {
                    // Lowercased before sending, so ABC and abc send the same request. An empty
                    // box, as after deleting the text, searches with an empty term, the same term
                    // the unfiltered loaders send.
                    newText = newText.toLowerCase();
                    if (!newText.equals("")) {
                        setSearchSchoolList(newText);
                    } else {
                        setSearchSchoolList("");
                    }
                }
                else if (getIntent().getStringExtra("searchusertype").equals("TEACHER"))
                {
                    // Same lowercasing and empty-term handling as the school branch, but for the
                    // teacher search.
                    newText = newText.toLowerCase();
                    if (!newText.equals("")) {
                        setSearchTeacherList(newText);
                    } else {
                        setSearchTeacherList("");
                    }
                }
                else if (getIntent().getStringExtra("searchusertype").equals("STUDENT"))
                {
                    // Same lowercasing and empty-term handling, but for the student search.
                    newText = newText.toLowerCase();
                    if (!newText.equals("")) {
                        setSearchStudentList(newText);
                    } else {
                        setSearchStudentList("");
                    }
                }


                // Returning true marks the change as handled, so the SearchView takes no further
                // action on it.
                return true;
            }
        });

        return true;
    }

    /**
     * Loads page 1 of 20 schools for the district in the districtid extra, 0 when absent, with an
     * empty search term. It takes no search number, so its replies are not checked against
     * searchSeq.
     */
    private void getschoollist()
    {
        // Covers the list until the reply or failure handler hides it.
        progressOverlay.setVisibility(View.VISIBLE);
        final Intent intent=getIntent();
        // The page size 20 here must match the 20 that the load-more callback divides by when it
        // works out the next page number.
        RestService.createService(DeptService.class, prefManager.getUserId(), prefManager.getApiKey()).getschoollist(1,20,intent.getLongExtra("districtid",0),"").enqueue(new Callback<MstSchoolAPIModel>() {
            @Override
            public void onResponse(Call<MstSchoolAPIModel> call, Response<MstSchoolAPIModel> response)
            {
                if (response.isSuccessful())
                {
                    // Clearing before filling makes each first page replace the list instead of
                    // adding to it. This also empties the list that any earlier adapter was built
                    // on.
                    listOfSchools.clear();
                    if (response.body().SchoolList.size() != 0) {

                        deptemptylist.setVisibility(View.GONE);
                        // Example: TotalRecords 45 with 20 rows loaded now means load-more keeps
                        // fetching until the list holds 45.
                        totalSchools=response.body().TotalRecords;
                        listOfSchools.addAll(response.body().SchoolList);
                        // A new adapter and layout manager are set on each first page. The list
                        // therefore shows from the top, and the load-more callback registered next
                        // belongs to the adapter now in use.
                        SchoolrecyclerView = (RecyclerView) findViewById(R.id.deptsearchlist);
                        SchoolrecyclerView.setVisibility(View.VISIBLE);
                        adapterschool = new DeptSchoolListAdapter(DeptSearchListActivity.this, SchoolrecyclerView, listOfSchools,getApplicationContext());

                        SchoolrecyclerView.setLayoutManager(new LinearLayoutManager(DeptSearchListActivity.this.getApplication()));
                        SchoolrecyclerView.setAdapter(adapterschool);
                        // Registered with the adapter as its load-more callback. It appends the
                        // next 20-row page to listOfSchools, and its reply handlers call setLoaded
                        // to end the loading state.
                        adapterschool.setLoadMore(new ILoadCommList() {

                            @Override
                            public void ILoadCommList() {
                                // A zero total means the server reported no records even though
                                // the first page had rows. Only a toast is shown, and the size
                                // check below then skips the fetch, since no size is below 0.
                                if(totalSchools==0)
                                    Toast.makeText(getApplicationContext(),"No Records",Toast.LENGTH_LONG).show();
                                // Fetching stops once the list reaches the server's total. With 45
                                // in total, loads happen at 20 and 40 rows and stop at 45.
                                if (listOfSchools.size() < totalSchools) {
                                    // A null row is appended and announced, then removed at once,
                                    // since the list cannot be empty right after the add. The list
                                    // is back to its loaded size before the page number is worked
                                    // out.
                                    listOfSchools.add(null);
                                    adapterschool.notifyItemInserted(listOfSchools.size() - 1);
                                    if (listOfSchools.size() != 0) {
                                        deptemptylist.setVisibility(View.GONE);
                                        listOfSchools.remove(listOfSchools.size() - 1);
                                        adapterschool.notifyItemRemoved(listOfSchools.size());
                                    }
                                    // Next page from the rows already held: 20 rows give page 2,
                                    // 40 give 40/20+1 = 3, and 60 give 4.
                                    int page = listOfSchools.size() / 20;
                                    if (listOfSchools.size() == 20) {
                                        page = 2;
                                    } else {
                                        page = page + 1;
                                    }
                                    String user_id = prefManager.getUserId();
                                    // Same district and empty term as the first page, with the
                                    // computed page. The district is read from the intent again.
                                    RestService.createService(DeptService.class, user_id, prefManager.getApiKey()).getschoollist(page,20,getIntent().getLongExtra("districtid",0),"").enqueue(new Callback<MstSchoolAPIModel>() {
                                        @Override
                                        public void onResponse(Call<MstSchoolAPIModel> call, Response<MstSchoolAPIModel> response) {
                                            if (response.isSuccessful()) {
                                                // A reply with TotalRecords 0 is only logged. No
                                                // rows are added and the list stays as it was.
                                                if (response.body().TotalRecords == 0) {
                                                    Log.d(LOG_TAG, "Response Unsuccessful");
                                                }
                                                if (response.body().TotalRecords != 0) {
                                                    deptemptylist.setVisibility(View.GONE);
                                                    SchoolrecyclerView.setVisibility(View.VISIBLE);
                                                    // New rows go after the existing ones. The whole
                                                    // adapter is then refreshed and its loading state
                                                    // ended, so it can ask for the following page.
                                                    for (MstSchoolView j : response.body().SchoolList)
                                                    {
                                                        listOfSchools.add(j);
                                                    }
                                                    adapterschool.notifyDataSetChanged();
                                                    adapterschool.setLoaded();
                                                }
                                            } else {
                                                // A non-2xx reply for a later page shows a toast and
                                                // keeps the rows already loaded. Only the first-page
                                                // handler looks for 401 or 403.
                                                Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                Log.d(LOG_TAG, "Response Unsuccessful");
                                            }
                                            progressOverlay.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onFailure(Call<MstSchoolAPIModel> call, Throwable t) {
                                            Log.d(LOG_TAG, String.valueOf(t.getMessage()));
                                            adapterschool.setLoaded();
                                            progressOverlay.setVisibility(View.GONE);
                                        }

                                    });
                                }
                            }
                        });
                    }
                    else
                    {
                        // No rows: the label shows and the list view hides. The adapter and view
                        // are null-checked because an empty result can be the very first one,
                        // before either has been set.
                        deptemptylist.setVisibility(View.VISIBLE);
                        listOfSchools.clear();
                        if (adapterschool!=null)
                        {
                            adapterschool.notifyDataSetChanged();
                        }
                        if (SchoolrecyclerView!=null)
                        {
                            SchoolrecyclerView.setVisibility(View.GONE);
                        }
                    }
                    // Hidden after both the rows and the empty case.
                    progressOverlay.setVisibility(View.GONE);

                }
                else
                    {
                        // 401 and 403 are treated as an expired session. Stored school and basic
                        // user data are deleted, the login screen opens with CLEAR_TOP and
                        // NO_HISTORY, and this screen finishes.
                        if (response.code() == 401 || response.code() == 403)
                        {
                            Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                            prefManager.deleteUserSchoolInfo();
                            prefManager.deleteUserBasicInfo();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // With NO_HISTORY the login activity is not kept in the history stack
                            // once the user leaves it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            // Other error codes keep the current list and only report the failure.
                            Toast.makeText(getApplicationContext(),"Error Fetching.. Try Again",Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG,"Response Unsuccessful");
                            progressOverlay.setVisibility(View.GONE);
                        }
                    }
            }

            @Override
            public void onFailure(Call<MstSchoolAPIModel> call, Throwable t) {
                // A network failure on the first page shows a toast, logs and hides the overlay;
                // the current list is left as it is.
                Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG,"Retrofit Failure");
                progressOverlay.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Same flow as getschoollist, but the typed text is sent with every page, and reply handlers
     * are tied to the search number taken here. Both the first-page and the load-more onResponse
     * return early once a newer search has started, so their pages never reach the list.
     */
    private void setSearchSchoolList(final String text)
    {
        progressOverlay.setVisibility(View.VISIBLE);
        final Intent intent=getIntent();
        // Raised before the request, so a search started later, even before this one answers,
        // makes this seq stale. Example: searches 3 and 4 are in flight; when 3 answers, searchSeq
        // is already 4 and the reply is ignored.
        final int seq = ++searchSeq;
        RestService.createService(DeptService.class, prefManager.getUserId(), prefManager.getApiKey()).getschoollist(1,20,intent.getLongExtra("districtid",0),text).enqueue(new Callback<MstSchoolAPIModel>() {
            @Override
            public void onResponse(Call<MstSchoolAPIModel> call, Response<MstSchoolAPIModel> response)
            {
                // Checked before anything else, including the session-expiry branch, so a stale
                // reply is ignored whatever its status.
                if (seq != searchSeq) return;
                if (response.isSuccessful())
                {
                    listOfSchools.clear();
                    if (response.body().SchoolList.size() != 0) {

                        deptemptylist.setVisibility(View.GONE);
                        // Total for this search only, replacing the total from any earlier search
                        // or unfiltered load.
                        totalSchools=response.body().TotalRecords;
                        listOfSchools.addAll(response.body().SchoolList);
                        SchoolrecyclerView = (RecyclerView) findViewById(R.id.deptsearchlist);
                        SchoolrecyclerView.setVisibility(View.VISIBLE);
                        adapterschool = new DeptSchoolListAdapter(DeptSearchListActivity.this, SchoolrecyclerView, listOfSchools,getApplicationContext());

                        SchoolrecyclerView.setLayoutManager(new LinearLayoutManager(DeptSearchListActivity.this.getApplication()));
                        SchoolrecyclerView.setAdapter(adapterschool);
                        adapterschool.setLoadMore(new ILoadCommList() {

                            @Override
                            public void ILoadCommList() {
                                if(totalSchools==0)
                                    Toast.makeText(getApplicationContext(),"No Records",Toast.LENGTH_LONG).show();
                                // Same stop rule as the unfiltered loader, compared against this
                                // search's total.
                                if (listOfSchools.size() < totalSchools) {
                                    listOfSchools.add(null);
                                    adapterschool.notifyItemInserted(listOfSchools.size() - 1);
                                    if (listOfSchools.size() != 0) {

                                        listOfSchools.remove(listOfSchools.size() - 1);
                                        adapterschool.notifyItemRemoved(listOfSchools.size());
                                    }
                                    // Same page arithmetic: 20 rows held give page 2, 40 give page
                                    // 3.
                                    int page = listOfSchools.size() / 20;
                                    if (listOfSchools.size() == 20) {
                                        page = 2;
                                    } else {
                                        page = page + 1;
                                    }
                                    String user_id = prefManager.getUserId();
                                    // The captured text and seq carry this search into later
                                    // pages. A load-more started under search 3 is dropped if
                                    // search 4 has begun before it answers.
                                    RestService.createService(DeptService.class, user_id, prefManager.getApiKey()).getschoollist(page,20,getIntent().getLongExtra("districtid",0),text).enqueue(new Callback<MstSchoolAPIModel>() {
                                        @Override
                                        public void onResponse(Call<MstSchoolAPIModel> call, Response<MstSchoolAPIModel> response) {
                                            // A page for an older search is dropped without
                                            // touching the list, the adapter or the overlay.
                                            if (seq != searchSeq) return;
                                            if (response.isSuccessful()) {
                                                if (response.body().TotalRecords == 0) {
                                                    Log.d(LOG_TAG, "Response Unsuccessful");

                                                }
                                                // Rows are appended only when the reply reports a
                                                // non-zero total. A zero total is just logged.
                                                if (response.body().TotalRecords != 0) {
                                                    deptemptylist.setVisibility(View.GONE);
                                                    SchoolrecyclerView.setVisibility(View.VISIBLE);
                                                    for (MstSchoolView j : response.body().SchoolList)
                                                    {
                                                        listOfSchools.add(j);
                                                    }
                                                    adapterschool.notifyDataSetChanged();
                                                    adapterschool.setLoaded();
                                                }
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                Log.d(LOG_TAG, "Response Unsuccessful");
                                            }
                                            progressOverlay.setVisibility(View.GONE);

                                        }

                                        @Override
                                        public void onFailure(Call<MstSchoolAPIModel> call, Throwable t) {
                                            Log.d(LOG_TAG, String.valueOf(t.getMessage()));
                                            adapterschool.setLoaded();

                                            progressOverlay.setVisibility(View.GONE);

                                        }

                                    });
                                }
                            }
                        });
                    }
                    else
                    {
                        // Empty search result: the label shows and the list view, if it was ever
                        // set, hides.
                        deptemptylist.setVisibility(View.VISIBLE);
                        listOfSchools.clear();
                        if (adapterschool!=null)
                        {
                            adapterschool.notifyDataSetChanged();
                        }
                        if (SchoolrecyclerView!=null)
                        {
                            SchoolrecyclerView.setVisibility(View.GONE);
                        }
                    }
                    progressOverlay.setVisibility(View.GONE);
                }
                else
                {
                    // Same session-expiry handling as the unfiltered loader. It runs only for the
                    // current search, since stale replies return earlier.
                    if (response.code() == 401 || response.code() == 403)
                    {
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Error Fetching.. Try Again",Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG,"Response Unsuccessful");
                        progressOverlay.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MstSchoolAPIModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG,"Retrofit Failure");
                progressOverlay.setVisibility(View.GONE);
            }

        });
    }
    /**
     * Loads page 1 of teachers filtered by the schoolid and districtid extras (0 when absent) and
     * by the gender and designation extras, with an empty term. It uses the teacher list, total
     * and adapter, but the same RecyclerView field and empty label as schools.
     */
    private void getteacherlist()
    {
        progressOverlay.setVisibility(View.VISIBLE);
        String userId = prefManager.getUserId();
        // Argument order follows the service method: school, district, gender, designation, page,
        // page size 20, term. gender and designation are passed as read, null when the extra is
        // missing.
        RestService.createService(DeptService.class, userId, prefManager.getApiKey()).getteacherlist(getIntent().getLongExtra("schoolid",0),getIntent().getLongExtra("districtid",0),getIntent().getStringExtra("gender"),getIntent().getStringExtra("designation"),1,20,"").enqueue(new Callback<TeacherAPIModel>() {
            @Override
            public void onResponse(Call<TeacherAPIModel> call, Response<TeacherAPIModel> response)
            {
                if (response.isSuccessful())
                {
                    // Each successful first page replaces the teacher list instead of adding to
                    // it.
                    listOfTeachers.clear();
                    if (response.body().TeacherList.size() != 0) {

                        deptemptylist.setVisibility(View.GONE);
                        // Example: TotalRecords 30 with 20 teachers loaded means one more page is
                        // fetched.
                        totalTeachers=response.body().TotalRecords;
                        listOfTeachers.addAll(response.body().TeacherList);
                        SchoolrecyclerView = (RecyclerView) findViewById(R.id.deptsearchlist);
                        SchoolrecyclerView.setVisibility(View.VISIBLE);
                        adapterteacher = new DeptTeacherListAdapter(DeptSearchListActivity.this, SchoolrecyclerView, listOfTeachers,getApplicationContext());

                        SchoolrecyclerView.setLayoutManager(new LinearLayoutManager(DeptSearchListActivity.this.getApplication()));
                        // The shared RecyclerView now shows the teacher adapter, in place of
                        // whatever adapter it had before.
                        SchoolrecyclerView.setAdapter(adapterteacher);
                        adapterteacher.setLoadMore(new ILoadCommList() {

                            @Override
                            public void ILoadCommList() {
                                // A zero total only shows a toast. The size check below then skips
                                // the fetch.
                                if(totalTeachers==0)
                                    Toast.makeText(getApplicationContext(),"No Records",Toast.LENGTH_LONG).show();
                                // With 30 teachers in total, a load happens at 20 rows and none at
                                // 30.
                                if (listOfTeachers.size() < totalTeachers) {
                                    // The null row is added and removed again at once, so the size
                                    // used for the page is the loaded size.
                                    listOfTeachers.add(null);
                                    adapterteacher.notifyItemInserted(listOfTeachers.size() - 1);
                                    if (listOfTeachers.size() != 0) {

                                        listOfTeachers.remove(listOfTeachers.size() - 1);
                                        adapterteacher.notifyItemRemoved(listOfTeachers.size());
                                    }
                                    // 20 teachers held give page 2, 40 give page 3.
                                    int page = listOfTeachers.size() / 20;
                                    if (listOfTeachers.size() == 20) {
                                        page = 2;
                                    } else {
                                        page = page + 1;
                                    }
                                    String user_id = prefManager.getUserId();
                                    // The filters are read from the intent again for each page, so
                                    // every page uses the same school, district, gender and
                                    // designation as the first.
                                    RestService.createService(DeptService.class, user_id, prefManager.getApiKey()).getteacherlist(getIntent().getLongExtra("schoolid",0),getIntent().getLongExtra("districtid",0),getIntent().getStringExtra("gender"),getIntent().getStringExtra("designation"),page,20,"").enqueue(new Callback<TeacherAPIModel>() {
                                        @Override
                                        public void onResponse(Call<TeacherAPIModel> call, Response<TeacherAPIModel> response) {
                                            if (response.isSuccessful()) {
                                                if (response.body().TotalRecords == 0) {
                                                    Log.d(LOG_TAG, "Response Unsuccessful");

                                                }
                                                // Rows are appended only for a non-zero total,
                                                // followed by a full refresh and the end of the
                                                // loading state.
                                                if (response.body().TotalRecords != 0) {
                                                    deptemptylist.setVisibility(View.GONE);
                                                    SchoolrecyclerView.setVisibility(View.VISIBLE);
                                                    for (TeacherView j : response.body().TeacherList)
                                                    {
                                                        listOfTeachers.add(j);
                                                    }
                                                    adapterteacher.notifyDataSetChanged();
                                                    adapterteacher.setLoaded();
                                                }
                                            } else {
                                                // A failed later page keeps the teachers already
                                                // shown and only reports the error.
                                                Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                Log.d(LOG_TAG, "Response Unsuccessful");
                                            }
                                            progressOverlay.setVisibility(View.GONE);

                                        }

                                        @Override
                                        public void onFailure(Call<TeacherAPIModel> call, Throwable t) {
                                            // Failure ends the adapter's loading state and hides
                                            // the overlay, and keeps the current rows.
                                            Log.d(LOG_TAG, String.valueOf(t.getMessage()));
                                            adapterteacher.setLoaded();

                                            progressOverlay.setVisibility(View.GONE);

                                        }

                                    });
                                }
                            }
                        });
                    }
                    else
                    {
                        // No teachers: the label shows. The adapter and view may still be null if
                        // nothing has loaded yet, hence the checks.
                        deptemptylist.setVisibility(View.VISIBLE);
                        listOfTeachers.clear();
                        if (adapterteacher!=null)
                        {
                            adapterteacher.notifyDataSetChanged();
                        }
                        if (SchoolrecyclerView!=null)
                        {
                            SchoolrecyclerView.setVisibility(View.GONE);
                        }
                    }
                    progressOverlay.setVisibility(View.GONE);
                }
                else
                {
                    // 401 or 403 deletes the stored user data and returns to the login screen.
                    if (response.code() == 401 || response.code() == 403)
                    {
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Error Fetching.. Try Again",Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG,"Response Unsuccessful");
                        progressOverlay.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(Call<TeacherAPIModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG,"Retrofit Failure");
                progressOverlay.setVisibility(View.GONE);



            }

        });
    }
    /**
     * Filtered teacher search. It sends searchtext with the same intent filters on every page, and
     * it ignores any reply whose captured seq is no longer the latest.
     */
    private void setSearchTeacherList(final String searchtext)
    {
        progressOverlay.setVisibility(View.VISIBLE);
        // Taken before the request, so a later keystroke makes this search stale even while it is
        // still in flight.
        final int seq = ++searchSeq;
        String userId = prefManager.getUserId();
        RestService.createService(DeptService.class, userId, prefManager.getApiKey()).getteacherlist(getIntent().getLongExtra("schoolid",0),getIntent().getLongExtra("districtid",0),getIntent().getStringExtra("gender"),getIntent().getStringExtra("designation"),1,20,searchtext).enqueue(new Callback<TeacherAPIModel>() {
            @Override
            public void onResponse(Call<TeacherAPIModel> call, Response<TeacherAPIModel> response)
            {
                // A stale reply returns before the list, the overlay or the session check is
                // touched.
                if (seq != searchSeq) return;
                if (response.isSuccessful())
                {
                    listOfTeachers.clear();
                    if (response.body().TeacherList.size() != 0) {

                        deptemptylist.setVisibility(View.GONE);
                        // Total of this search's matches, which bounds the load-more fetches for
                        // it.
                        totalTeachers=response.body().TotalRecords;
                        listOfTeachers.addAll(response.body().TeacherList);
                        SchoolrecyclerView = (RecyclerView) findViewById(R.id.deptsearchlist);
                        SchoolrecyclerView.setVisibility(View.VISIBLE);
                        adapterteacher = new DeptTeacherListAdapter(DeptSearchListActivity.this, SchoolrecyclerView, listOfTeachers,getApplicationContext());

                        SchoolrecyclerView.setLayoutManager(new LinearLayoutManager(DeptSearchListActivity.this.getApplication()));
                        SchoolrecyclerView.setAdapter(adapterteacher);
                        adapterteacher.setLoadMore(new ILoadCommList() {

                            @Override
                            public void ILoadCommList() {
                                if(totalTeachers==0)
                                    Toast.makeText(getApplicationContext(),"No Records",Toast.LENGTH_LONG).show();
                                // Stops once the list holds this search's total number of matches.
                                if (listOfTeachers.size() < totalTeachers) {
                                    listOfTeachers.add(null);
                                    adapterteacher.notifyItemInserted(listOfTeachers.size() - 1);
                                    if (listOfTeachers.size() != 0) {

                                        listOfTeachers.remove(listOfTeachers.size() - 1);
                                        adapterteacher.notifyItemRemoved(listOfTeachers.size());
                                    }
                                    int page = listOfTeachers.size() / 20;
                                    if (listOfTeachers.size() == 20) {
                                        page = 2;
                                    } else {
                                        page = page + 1;
                                    }
                                    String user_id = prefManager.getUserId();
                                    // Later pages keep both the filters and searchtext, so the
                                    // appended rows match the same search.
                                    RestService.createService(DeptService.class, user_id, prefManager.getApiKey()).getteacherlist(getIntent().getLongExtra("schoolid",0),getIntent().getLongExtra("districtid",0),getIntent().getStringExtra("gender"),getIntent().getStringExtra("designation"),page,20,searchtext).enqueue(new Callback<TeacherAPIModel>() {
                                        @Override
                                        public void onResponse(Call<TeacherAPIModel> call, Response<TeacherAPIModel> response) {
                                            // A page that comes back after a newer search started
                                            // is dropped.
                                            if (seq != searchSeq) return;
                                            if (response.isSuccessful()) {
                                                if (response.body().TotalRecords == 0) {
                                                    Log.d(LOG_TAG, "Response Unsuccessful");

                                                }
                                                if (response.body().TotalRecords != 0) {
                                                    deptemptylist.setVisibility(View.GONE);
                                                    SchoolrecyclerView.setVisibility(View.VISIBLE);
                                                    for (TeacherView j : response.body().TeacherList)
                                                    {
                                                        listOfTeachers.add(j);
                                                    }
                                                    adapterteacher.notifyDataSetChanged();
                                                    adapterteacher.setLoaded();
                                                }
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                Log.d(LOG_TAG, "Response Unsuccessful");
                                            }
                                            progressOverlay.setVisibility(View.GONE);

                                        }

                                        @Override
                                        public void onFailure(Call<TeacherAPIModel> call, Throwable t) {
                                            Log.d(LOG_TAG, String.valueOf(t.getMessage()));
                                            adapterteacher.setLoaded();

                                            progressOverlay.setVisibility(View.GONE);

                                        }

                                    });
                                }
                            }
                        });
                    }
                    else
                    {
                        // A search with no matches shows the label and hides the list view.
                        deptemptylist.setVisibility(View.VISIBLE);
                        listOfTeachers.clear();
                        if (adapterteacher!=null)
                        {
                            adapterteacher.notifyDataSetChanged();
                        }
                        if (SchoolrecyclerView!=null)
                        {
                            SchoolrecyclerView.setVisibility(View.GONE);
                        }
                    }
                    progressOverlay.setVisibility(View.GONE);
                }
                else
                {
                    // Session expiry is handled only for the current search's reply.
                    if (response.code() == 401 || response.code() == 403)
                    {
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Error Fetching.. Try Again",Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG,"Response Unsuccessful");
                        progressOverlay.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(Call<TeacherAPIModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG,"Retrofit Failure");
                progressOverlay.setVisibility(View.GONE);



            }

        });
    }
    /**
     * Loads page 1 of students for the school, district and gender extras, plus isinsession (true
     * when absent) and sessionid and classid (0 when absent), with an empty term.
     */
    private void getstudentlist()
    {
        progressOverlay.setVisibility(View.VISIBLE);
        // Argument order follows the service method: school, district, gender, page, page size 20,
        // term, in-session flag, session, class.
        RestService.createService(DeptService.class, prefManager.getUserId(), prefManager.getApiKey()).getstudentlist(getIntent().getLongExtra("schoolid",0),getIntent().getLongExtra("districtid",0),getIntent().getStringExtra("gender"),1,20,"",getIntent().getBooleanExtra("isinsession",true),getIntent().getLongExtra("sessionid",0),getIntent().getLongExtra("classid",0)).enqueue(new Callback<StudentAPIModel>() {
            @Override
            public void onResponse(Call<StudentAPIModel> call, Response<StudentAPIModel> response)
            {
                if (response.isSuccessful())
                {
                    // Each successful first page replaces the student list.
                    listOfStudents.clear();
                    if (response.body().StudentList.size() != 0) {

                        deptemptylist.setVisibility(View.GONE);
                        // Example: TotalRecords 50 with 20 students loaded means load-more fetches
                        // pages 2 and 3.
                        totalStudents=response.body().TotalRecords;
                        listOfStudents.addAll(response.body().StudentList);
                        SchoolrecyclerView = (RecyclerView) findViewById(R.id.deptsearchlist);
                        SchoolrecyclerView.setVisibility(View.VISIBLE);
                        adapterstudent = new DeptStudentListAdapter(DeptSearchListActivity.this, SchoolrecyclerView, listOfStudents,getApplicationContext());

                        SchoolrecyclerView.setLayoutManager(new LinearLayoutManager(DeptSearchListActivity.this.getApplication()));
                        SchoolrecyclerView.setAdapter(adapterstudent);
                        adapterstudent.setLoadMore(new ILoadCommList() {

                            @Override
                            public void ILoadCommList() {
                                // A zero total only shows a toast. The size check then skips the
                                // fetch.
                                if(totalStudents==0)
                                    Toast.makeText(getApplicationContext(),"No Records",Toast.LENGTH_LONG).show();
                                // With 50 in total, loads happen at 20 and 40 rows and stop at 50.
                                if (listOfStudents.size() < totalStudents) {
                                    // The null row is inserted and removed at once, leaving the
                                    // loaded size for the page number.
                                    listOfStudents.add(null);
                                    adapterstudent.notifyItemInserted(listOfStudents.size() - 1);
                                    if (listOfStudents.size() != 0) {

                                        listOfStudents.remove(listOfStudents.size() - 1);
                                        adapterstudent.notifyItemRemoved(listOfStudents.size());
                                    }
                                    // 20 students held give page 2, 40 give page 3.
                                    int page = listOfStudents.size() / 20;
                                    if (listOfStudents.size() == 20) {
                                        page = 2;
                                    } else {
                                        page = page + 1;
                                    }
                                    String user_id = prefManager.getUserId();
                                    // All seven filters are read from the intent again, so later
                                    // pages match the first.
                                    RestService.createService(DeptService.class, user_id, prefManager.getApiKey()).getstudentlist(getIntent().getLongExtra("schoolid",0),getIntent().getLongExtra("districtid",0),getIntent().getStringExtra("gender"),page,20,"",getIntent().getBooleanExtra("isinsession",true),getIntent().getLongExtra("sessionid",0),getIntent().getLongExtra("classid",0)).enqueue(new Callback<StudentAPIModel>() {
                                        @Override
                                        public void onResponse(Call<StudentAPIModel> call, Response<StudentAPIModel> response) {
                                            if (response.isSuccessful()) {
                                                if (response.body().TotalRecords == 0) {
                                                    Log.d(LOG_TAG, "Response Unsuccessful");

                                                }
                                                // Students are appended only for a non-zero total.
                                                // The adapter is then refreshed and its loading
                                                // state ended.
                                                if (response.body().TotalRecords != 0) {
                                                    deptemptylist.setVisibility(View.GONE);
                                                    SchoolrecyclerView.setVisibility(View.VISIBLE);
                                                    for (StudentView j : response.body().StudentList)
                                                    {
                                                        listOfStudents.add(j);
                                                    }
                                                    adapterstudent.notifyDataSetChanged();
                                                    adapterstudent.setLoaded();
                                                }
                                            } else {
                                                // A failed later page keeps the students already
                                                // loaded.
                                                Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                Log.d(LOG_TAG, "Response Unsuccessful");
                                            }
                                            progressOverlay.setVisibility(View.GONE);

                                        }

                                        @Override
                                        public void onFailure(Call<StudentAPIModel> call, Throwable t) {
                                            // Failure ends the loading state and hides the
                                            // overlay, and the rows stay.
                                            Log.d(LOG_TAG, String.valueOf(t.getMessage()));
                                            adapterstudent.setLoaded();

                                            progressOverlay.setVisibility(View.GONE);

                                        }

                                    });
                                }
                            }
                        });
                    }
                    else
                    {
                        // No students: the label shows, and the list view hides if it was ever
                        // set.
                        deptemptylist.setVisibility(View.VISIBLE);
                        listOfStudents.clear();
                        if (adapterstudent!=null)
                        {
                            adapterstudent.notifyDataSetChanged();
                        }
                        if (SchoolrecyclerView!=null)
                        {
                            SchoolrecyclerView.setVisibility(View.GONE);
                        }
                    }
                    progressOverlay.setVisibility(View.GONE);
                }
                else
                {
                    // 401 or 403 deletes the stored user data and returns to the login screen.
                    if (response.code() == 401 || response.code() == 403)
                    {
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Error Fetching.. Try Again",Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG,"Response Unsuccessful");
                        progressOverlay.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(Call<StudentAPIModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG,"Retrofit Failure");
                progressOverlay.setVisibility(View.GONE);



            }

        });
    }
    /**
     * Filtered student search with the same seven intent filters plus searchtext on every page.
     * Replies whose seq is no longer the latest are ignored in both the first-page and load-more
     * handlers.
     */
    private void setSearchStudentList(final String searchtext)
    {
        progressOverlay.setVisibility(View.VISIBLE);
        // Raised before the request so that any newer search marks this one stale.
        final int seq = ++searchSeq;

        RestService.createService(DeptService.class, prefManager.getUserId(), prefManager.getApiKey()).getstudentlist(getIntent().getLongExtra("schoolid",0),getIntent().getLongExtra("districtid",0),getIntent().getStringExtra("gender"),1,20,searchtext,getIntent().getBooleanExtra("isinsession",true),getIntent().getLongExtra("sessionid",0),getIntent().getLongExtra("classid",0)).enqueue(new Callback<StudentAPIModel>() {
            @Override
            public void onResponse(Call<StudentAPIModel> call, Response<StudentAPIModel> response)
            {
                // A stale reply leaves the list, the overlay and the session state as they are.
                if (seq != searchSeq) return;
                if (response.isSuccessful())
                {
                    listOfStudents.clear();
                    if (response.body().StudentList.size() != 0) {

                        deptemptylist.setVisibility(View.GONE);
                        // Total of this search's matching students, which bounds load-more for it.
                        totalStudents=response.body().TotalRecords;
                        listOfStudents.addAll(response.body().StudentList);
                        SchoolrecyclerView = (RecyclerView) findViewById(R.id.deptsearchlist);
                        SchoolrecyclerView.setVisibility(View.VISIBLE);
                        adapterstudent = new DeptStudentListAdapter(DeptSearchListActivity.this, SchoolrecyclerView, listOfStudents,getApplicationContext());

                        SchoolrecyclerView.setLayoutManager(new LinearLayoutManager(DeptSearchListActivity.this.getApplication()));
                        SchoolrecyclerView.setAdapter(adapterstudent);
                        adapterstudent.setLoadMore(new ILoadCommList() {

                            @Override
                            public void ILoadCommList() {
                                if(totalStudents==0)
                                    Toast.makeText(getApplicationContext(),"No Records",Toast.LENGTH_LONG).show();
                                // Fetching continues while the list is shorter than the number of
                                // matches.
                                if (listOfStudents.size() < totalStudents) {
                                    listOfStudents.add(null);
                                    adapterstudent.notifyItemInserted(listOfStudents.size() - 1);
                                    if (listOfStudents.size() != 0) {

                                        listOfStudents.remove(listOfStudents.size() - 1);
                                        adapterstudent.notifyItemRemoved(listOfStudents.size());
                                    }
                                    int page = listOfStudents.size() / 20;
                                    if (listOfStudents.size() == 20) {
                                        page = 2;
                                    } else {
                                        page = page + 1;
                                    }
                                    String user_id = prefManager.getUserId();
                                    // searchtext and the filters are kept for later pages, so
                                    // appended students match the same search.
                                    RestService.createService(DeptService.class, user_id, prefManager.getApiKey()).getstudentlist(getIntent().getLongExtra("schoolid",0),getIntent().getLongExtra("districtid",0),getIntent().getStringExtra("gender"),page,20,searchtext,getIntent().getBooleanExtra("isinsession",true),getIntent().getLongExtra("sessionid",0),getIntent().getLongExtra("classid",0)).enqueue(new Callback<StudentAPIModel>() {
                                        @Override
                                        public void onResponse(Call<StudentAPIModel> call, Response<StudentAPIModel> response) {
                                            // A later page of an older search is dropped.
                                            if (seq != searchSeq) return;
                                            if (response.isSuccessful()) {
                                                if (response.body().TotalRecords == 0) {
                                                    Log.d(LOG_TAG, "Response Unsuccessful");

                                                }
                                                if (response.body().TotalRecords != 0) {
                                                    deptemptylist.setVisibility(View.GONE);
                                                    SchoolrecyclerView.setVisibility(View.VISIBLE);
                                                    for (StudentView j : response.body().StudentList)
                                                    {
                                                        listOfStudents.add(j);
                                                    }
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
                                        public void onFailure(Call<StudentAPIModel> call, Throwable t) {
                                            Log.d(LOG_TAG, String.valueOf(t.getMessage()));
                                            adapterstudent.setLoaded();

                                            progressOverlay.setVisibility(View.GONE);

                                        }

                                    });
                                }
                            }
                        });
                    }
                    else
                    {
                        // No matching students: the label shows and the list view hides.
                        deptemptylist.setVisibility(View.VISIBLE);
                        listOfStudents.clear();
                        if (adapterstudent!=null)
                        {
                            adapterstudent.notifyDataSetChanged();
                        }
                        if (SchoolrecyclerView!=null)
                        {
                            SchoolrecyclerView.setVisibility(View.GONE);
                        }
                    }
                    progressOverlay.setVisibility(View.GONE);
                }
                else
                {
                    // Session expiry is handled as in the other loaders, but only for the current
                    // search.
                    if (response.code() == 401 || response.code() == 403)
                    {
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Error Fetching.. Try Again",Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG,"Response Unsuccessful");
                        progressOverlay.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(Call<StudentAPIModel> call, Throwable t) {
                // A network failure shows a toast and hides the overlay. The current list stays as
                // it is.
                Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG,"Retrofit Failure");
                progressOverlay.setVisibility(View.GONE);



            }

        });
    }

}
