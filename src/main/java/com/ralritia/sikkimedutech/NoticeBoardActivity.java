/*
 * Loads in two stages: loadSession fetches the school's current academic session id, and only its
 * success calls loadNotices for page 1 with that id. The notices list is shared with the adapter,
 * which calls back through ILoadCommList when the end is reached. That callback asks for pageNo +
 * 1 only while fewer notices are held than totalRecords, and both counters change only when a page
 * arrives. A 401 or 403 from either call goes through failed.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.NoticeBoardModels.NoticeView;
import com.ralritia.sikkimedutech.dataModels.NoticeBoardModels.NoticeViewModel;
import com.ralritia.sikkimedutech.dataModels.StudentModels.utblSchoolAcademicSession;
import com.ralritia.sikkimedutech.dataServices.NoticeBoardService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.StudentService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The stored school's notices for its current session, ten a page, the next page loaded on
 * scrolling to the end. A row opens the notice.
 */
public class NoticeBoardActivity extends AppCompatActivity {

    private static final String LOG_TAG = "Notice Board";
    /**
     * Rows asked for per page; the stop condition compares the list size with the server's total,
     * not with this.
     */
    private static final int PAGE_SIZE = 10;

    PrefManager prefManager;
    View progressOverlay;
    TextView txtEmpty, txtLoadMessage;
    NoticeBoardDynamicAdapter adapter;
    /**
     * The same list object the adapter was given, so appending here and then notifying the adapter
     * is how new rows reach the screen.
     */
    ArrayList<NoticeView> notices = new ArrayList<>();
    /**
     * Zero until loadSession succeeds; no notices are requested before that.
     */
    long sessionId;
    int totalRecords;
    /**
     * The last page that arrived; a failed page leaves it unchanged, so the next load-more asks
     * for the same page again.
     */
    int pageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_board);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notice Board");

        prefManager = new PrefManager(this);
        progressOverlay = findViewById(R.id.progress_overlay);
        txtEmpty = findViewById(R.id.txt_empty);
        txtLoadMessage = findViewById(R.id.txt_load_message);

        RecyclerView recyclerView = findViewById(R.id.list_notices);
        adapter = new NoticeBoardDynamicAdapter(this, recyclerView, notices, getApplicationContext());
        recyclerView.setAdapter(adapter);
        adapter.setLoadMore(new ILoadCommList() {
            @Override
            public void ILoadCommList() {
                // totalRecords is 0 before the first page, so this can't fire early. With 23
                // records, pages 1 and 2 give 20 rows, and 20 < 23 asks for page 3; after it, 23 <
                // 23 is false and loading stops.
                if (notices.size() < totalRecords) {
                    loadNotices(pageNo + 1);
                }
            }
        });

        loadSession();
    }

    private void loadSession() {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Loading Notices...");
        RestService.createService(StudentService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getCurrentSession(prefManager.getSchoolId()).enqueue(new Callback<utblSchoolAcademicSession>() {
            @Override
            public void onResponse(Call<utblSchoolAcademicSession> call, Response<utblSchoolAcademicSession> response) {
                if (response.isSuccessful()) {
                    // Kept for every later page request, not only the first.
                    sessionId = response.body().AcademicSessionID;
                    loadNotices(1);
                } else {
                    failed(response.code());
                }
            }

            @Override
            public void onFailure(Call<utblSchoolAcademicSession> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadNotices(final int page) {
        progressOverlay.setVisibility(View.VISIBLE);
        RestService.createService(NoticeBoardService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getNotices(prefManager.getSchoolId(), sessionId, page, PAGE_SIZE, "").enqueue(new Callback<NoticeViewModel>() {
            @Override
            public void onResponse(Call<NoticeViewModel> call, Response<NoticeViewModel> response) {
                if (response.isSuccessful()) {
                    // Rows are appended, never replaced, and the counters move only here, after a
                    // page has arrived.
                    pageNo = page;
                    totalRecords = response.body().TotalRecords;
                    notices.addAll(response.body().NoticeList);
                    adapter.notifyDataSetChanged();
                    // setLoaded is called on success, on an error reply and on a network failure
                    // alike.
                    adapter.setLoaded();
                    // The empty text shows only when the list is still empty after a successful
                    // reply.
                    txtEmpty.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    adapter.setLoaded();
                    failed(response.code());
                }
            }

            @Override
            public void onFailure(Call<NoticeViewModel> call, Throwable t) {
                adapter.setLoaded();
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /** 401/403 ends the session and goes back to login; other errors are only reported. */
    private void failed(int code) {
        // Hides the overlay on both paths, since every caller left it visible.
        progressOverlay.setVisibility(View.GONE);
        if (code == 401 || code == 403) {
            // Both stored info sets are cleared before LoginActivity starts; NEW_TASK with
            // CLEAR_TASK drops this task, so back can't return here.
            prefManager.deleteUserSchoolInfo();
            prefManager.deleteUserBasicInfo();
            Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
            Log.v(LOG_TAG, "Response Unsuccessful");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
