/*
 * Lets the user step through class, subject and topic in a single ListView, then starts
 * SubTopicActivity with the class, subject, chapter and topic chosen. The full chapter list is
 * fetched once at creation, and the class and subject steps are built from it locally; topics are
 * fetched per subject when one is picked. The fields mClass and mSubject record the current step:
 * both null shows classes, only mClass set shows subjects, and both set shows topics. The click
 * handler, onBackPressed and the response callbacks all read or reset these two fields.
 * Unsuccessful HTTP responses go through failed(), which sends 401 and 403 back to login.
 */
package com.ralritia.sikkimedutech.studymaterials;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralritia.sikkimedutech.LoginActivity;
import com.ralritia.sikkimedutech.R;
import com.ralritia.sikkimedutech.dataModels.StudyMaterialModels.ChapterTopicView;
import com.ralritia.sikkimedutech.dataModels.StudyMaterialModels.ClassSubjectView;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.StudyMaterialService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Entry of the study material: one list that steps from class to subject to the subject's topics
 * under their chapter headings. A topic opens its contents in SubTopicActivity; Back steps back.
 */
public class ChooseClassActivity extends AppCompatActivity {

    private static final String LOG_TAG = "Choose Class";

    /**
     * Supplies the user id and API key for every request, and is cleared when the session has
     * expired.
     */
    PrefManager prefManager;
    View progressOverlay;
    TextView txtEmpty, txtLoadMessage;
    ListView listView;

    // Every chapter with its class and subject; the class and subject lists come from it.
    List<ClassSubjectView> chapters = new ArrayList<>();
    // The rows of the topic step: a header per chapter, then its topics.
    List<ChapterTopicView> topicRows = new ArrayList<>();
    /**
     * Labels currently shown, in list order, so a click position indexes straight into it. At the
     * topic step it lines up one-to-one with topicRows.
     */
    List<String> items = new ArrayList<>();
    /**
     * mSubject is set only when a subject's topics arrive, so while they load the subject list
     * stays shown and a click is still read as a subject pick.
     */
    String mClass, mSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_class);
        // The Up arrow is routed to onBackPressed below, so it steps back one list level instead
        // of always leaving the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefManager = new PrefManager(this);
        progressOverlay = findViewById(R.id.progress_overlay);
        txtEmpty = findViewById(R.id.txt_empty);
        txtLoadMessage = findViewById(R.id.txt_load_message);
        listView = findViewById(R.id.list_choose);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The step is chosen from the state fields, not from the list contents: no class
                // yet means the row is a class, no subject yet means it is a subject, otherwise it
                // is a topic row.
                if (mClass == null) {
                    mClass = items.get(position);
                    showSubjects();
                } else if (mSubject == null) {
                    // Picking a subject changes no state here; loadTopics sets mSubject only once
                    // the response is accepted.
                    loadTopics(items.get(position));
                } else if (!Boolean.TRUE.equals(topicRows.get(position).isHeader)) {
                    ChapterTopicView row = topicRows.get(position);
                    Intent intent = new Intent(ChooseClassActivity.this, SubTopicActivity.class);
                    intent.putExtra("Class", mClass);
                    intent.putExtra("Subject", mSubject);
                    intent.putExtra("Chapter", row.ChapterName);
                    intent.putExtra("Topic", row.Topic);
                    startActivity(intent);
                }
            }
        });

        loadChapters();
    }

    private void loadChapters() {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Loading Classes...");
        // Each call builds the service with the currently stored user id and key.
        RestService.createService(StudyMaterialService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getChapters().enqueue(new Callback<List<ClassSubjectView>>() {
            @Override
            public void onResponse(Call<List<ClassSubjectView>> call, Response<List<ClassSubjectView>> response) {
                if (response.isSuccessful()) {
                    // Replaces the whole chapter list; showClasses then resets both state fields,
                    // so the screen always starts at the class step.
                    chapters = response.body();
                    showClasses();
                } else {
                    failed(response.code());
                }
            }

            @Override
            public void onFailure(Call<List<ClassSubjectView>> call, Throwable t) {
                // Only the overlay is hidden; the list and state stay as they were.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showClasses() {
        // Resetting both fields makes the next click count as a class pick.
        mClass = null;
        mSubject = null;
        getSupportActionBar().setTitle("Choose Class");
        List<String> classes = new ArrayList<>();
        for (ClassSubjectView c : chapters) {
            // contains() drops repeats and keeps first-seen order, e.g. chapters of classes 6, 7,
            // 6 give [6, 7].
            if (!classes.contains(c.Class)) {
                classes.add(c.Class);
            }
        }
        showItems(classes, "No Classes Found.");
    }

    private void showSubjects() {
        mSubject = null;
        getSupportActionBar().setTitle("Class " + mClass + " : Choose Subject");
        List<String> subjects = new ArrayList<>();
        for (ClassSubjectView c : chapters) {
            // Only subjects of the chosen class are kept, deduplicated the same way as the
            // classes.
            if (c.Class.equals(mClass) && !subjects.contains(c.Subject)) {
                subjects.add(c.Subject);
            }
        }
        showItems(subjects, "No Subjects Found.");
    }

    /** The topics come ordered by chapter; a header row goes before each chapter's first topic. */
    private void loadTopics(final String subject) {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Loading Topics...");
        // Captured so the response can tell whether the user has since moved to another class.
        final String requestClass = mClass;
        RestService.createService(StudyMaterialService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getTopics(mClass, subject).enqueue(new Callback<List<ChapterTopicView>>() {
            @Override
            public void onResponse(Call<List<ChapterTopicView>> call, Response<List<ChapterTopicView>> response) {
                // Drops a response that no longer applies: the user went back and chose a
                // different class, or an earlier response already set mSubject (two subjects
                // tapped before either loaded; the first to arrive wins).
                if (!requestClass.equals(mClass) || mSubject != null) {
                    return;
                }
                if (response.isSuccessful()) {
                    mSubject = subject;
                    getSupportActionBar().setTitle("Class " + mClass + " : " + mSubject);
                    topicRows = new ArrayList<>();
                    List<String> labels = new ArrayList<>();
                    // Starts as null, and equals(null) is false, so the first topic always opens a
                    // header.
                    String chapter = null;
                    for (ChapterTopicView topic : response.body()) {
                        // Worked example: topics A/t1, A/t2, B/t3 give rows [A header, t1, t2, B
                        // header, t3]. If a chapter's topics were not adjacent, that chapter would
                        // get a second header.
                        if (!topic.ChapterName.equals(chapter)) {
                            chapter = topic.ChapterName;
                            // A header row carries no topic and has isHeader set, which the click
                            // handler uses to ignore it.
                            topicRows.add(new ChapterTopicView(mClass, mSubject, chapter, null, true));
                            labels.add(chapter);
                        }
                        topicRows.add(topic);
                        // Topic labels are indented with spaces so they read as nested under their
                        // chapter header.
                        labels.add("      " + topic.Topic);
                    }
                    showItems(labels, "No Topics Found.");
                } else {
                    failed(response.code());
                }
            }

            @Override
            public void onFailure(Call<List<ChapterTopicView>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Swaps items and the adapter together so click positions always match what is shown. Every
     * successful load ends here, which is where the overlay is hidden.
     */
    private void showItems(List<String> list, String emptyText) {
        items = list;
        listView.setAdapter(new ChooseSubjectAdapter(this, items));
        txtEmpty.setText(emptyText);
        txtEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        progressOverlay.setVisibility(View.GONE);
    }

    /** 401/403 ends the session and goes back to login; other errors are only reported. */
    private void failed(int code) {
        progressOverlay.setVisibility(View.GONE);
        if (code == 401 || code == 403) {
            // Both stored info sets are removed before login opens, so the login screen starts
            // without a session.
            prefManager.deleteUserSchoolInfo();
            prefManager.deleteUserBasicInfo();
            Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            // These flags clear the existing task, so Back from login cannot return to this
            // screen; finish() ends this one as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
            Log.v(LOG_TAG, "Response Unsuccessful");
        }
    }

    @Override
    public void onBackPressed() {
        // Back undoes one step: from topics to subjects, from subjects to classes, and only from
        // classes does it leave the activity.
        if (mSubject != null) {
            showSubjects();
        } else if (mClass != null) {
            showClasses();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
