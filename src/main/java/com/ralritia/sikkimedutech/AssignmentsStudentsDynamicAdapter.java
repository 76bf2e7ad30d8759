/*
 * Shows a student's lesson-plan assignment submissions in a RecyclerView, with a loading row for
 * infinite scroll and up to five submitted-file slots per item, plus buttons to view the question,
 * add files, submit or delete. onBindViewHolder wires each row's taps into downloadattach, which
 * checks storage permissions and then either opens a file already stored under the Pictures
 * "Sikkim Edutech" folder or starts a DownloadFile task whose onPostExecute updates the same row.
 * Each file slot's label text doubles as its state: "(Click to Download)", "Downloading" and
 * "(Click to View)" decide what the next tap does. Delete actions call LessonPlanService through
 * RestService and, on success, finish the host activity and reopen CheckAssignmentsActivity.
 * permissionManager and mediaStorageDir are only assigned in onCreateViewHolder, so every file
 * lookup or download relies on an item holder having been created first.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.StudentLPAssignmentView;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblLPAssignmentSubmission;
import com.ralritia.sikkimedutech.dataServices.LessonPlanService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.helpers.MediaStorageHelpers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignmentsStudentsDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callback the scroll listener fires to fetch the next page, set through setLoadMore; while it
     * is null, reaching the end of the list only sets isLoading.
     */
    ILoadCommList loadMore;
    Activity activity;
    /**
     * Context used for intents, toasts, colours and the FileProvider URI, while activity is used
     * for inflating layouts, dialogs and finishing the screen.
     */
    private Context ccontext;
    /**
     * Backing list shared with the caller and read by position; the adapter itself never adds or
     * removes rows.
     */
    private List<StudentLPAssignmentView> commLists;
    private PermissionManager permissionManager;

    /**
     * How close the last visible row may come to the end before another page is requested; with 1
     * the request fires once the final row is on screen.
     */
    int visibleThreshold = 1;
    /**
     * Blocks repeated page requests while one is pending; set by the scroll listener and cleared
     * only by setLoaded.
     */
    boolean isLoading;
    int lastVisibleItem, totalItemCount;
    String rem = "";

    private View progressOverlay;
    private TextView txtLoadMessage;
    /**
     * Passed as the first and third execute arguments to DownloadFile; the task reads only the
     * third, storing it as downloadedFileType.
     */
    private String attachmentLink = "", attachmt = "";
    /**
     * Folder name under Pictures, used both for looking up local copies and as the download
     * target, so the two always point at the same place.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    /**
     * Folder where local copies are looked up and opened; assigned in onCreateViewHolder, so
     * checkdownloaded, downloadattach and the view taps depend on an item holder having been
     * created.
     */
    private File mediaStorageDir;
    DateTimeHelper DateHelper;
    private PrefManager prefManager;
    /**
     * Supplies the user id and API key for every REST call this adapter makes.
     */
    PrefManager prefm;
    /**
     * A null element in commLists is drawn as the loading row and any other element as an item
     * row, as getItemViewType decides.
     */
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;

    /**
     * Installs its own vertical LinearLayoutManager on the given RecyclerView and attaches the
     * scroll listener, which reads positions from that captured manager.
     */
    public AssignmentsStudentsDynamicAdapter(Activity activity, RecyclerView recyclerView, List<StudentLPAssignmentView> lists, Context ctx, PrefManager prefm) {
        this.activity = activity;
        this.commLists = lists;
        this.ccontext = ctx;
        this.prefm = prefm;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: 20 rows with row 19 last visible gives 20 <= 19 + 1, so the next page
                // is requested; with row 18 last visible, 20 <= 19 is false and nothing happens.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMore != null) {
                        loadMore.ILoadCommList();
                    }
                    // Set even when no callback is registered, so no further request fires until
                    // setLoaded clears it.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder in the list therefore shows the spinner layout instead of an
        // assignment.
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // PermissionManager and the storage folder are built here, not in the constructor, and are
        // recreated for every inflated item holder; all rows share the latest instances.
        if (viewType == VIEW_TYPE_ITEM) {
            // Inflated against parent for layout parameters but not attached, since RecyclerView
            // attaches the view itself.
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_student_assignment, parent, false);
            permissionManager = new PermissionManager(ccontext);
            // Resolves to Pictures/IMAGE_DIRECTORY_NAME in public external storage, the same
            // folder DownloadFile writes into, so a finished download is found here on the next
            // bind.
            mediaStorageDir = new File(Environment.
                    getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
            return new ItemViewHolder(view, activity, commLists);

        } else if (viewType == VIEW_TYPE_LOADING) {

            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new loadingViewHolder(view);
        }

        // Reached only for a view type other than the two getItemViewType returns.
        return null;
    }

    @Override
    public int getItemCount() {
        // The count includes any null loading rows.
        return commLists.size();
    }

    /**
     * Registers the page-loading callback; without it the scroll listener never asks for more
     * data.
     */
    public void setLoadMore(ILoadCommList loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Every listener below captures this row's model and holder as finals, so a tap acts
            // on the data the row was bound with.
            final StudentLPAssignmentView objCc = commLists.get(position);
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;

            final PrefManager prefManager = new PrefManager(ccontext);

            viewHolder.assignmentname.setText(objCc.AssignmentName);
            // TransDate is formatted by DateTimeHelper.CustomDateStr before being prefixed with
            // the "Submitted : " label.
            viewHolder.assignmentdate.setText("Submitted : " + DateTimeHelper.CustomDateStr(objCc.TransDate));

            viewHolder.viewassign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The question file is always requested with type "Image" and query type
                    // "Teacher"; downloadattach and DownloadFile hide this spinner and restore
                    // "VIEW QUESTION" when the file opens, fails or permission is missing.
                    viewHolder.loadbars.setVisibility(View.VISIBLE);
                    viewHolder.viewassignbutton.setText("VIEWING");

                    downloadattach(viewHolder, objCc.AssignmentFilePath, "Image", "Teacher");
                }
            });

            // Set in both directions because holders are recycled and may still show a previous
            // row's remarks.
            if (objCc.Remarks == null) {
                viewHolder.remarks.setVisibility(View.GONE);
            } else {
                viewHolder.remarks.setText("Remarks : " + objCc.Remarks);
                viewHolder.remarks.setVisibility(View.VISIBLE);
            }


            // With at least one submitted file the add-file control replaces the submit button;
            // with none, only the submit button is shown.
            if (objCc.SubmittedFileCount != 0) {
                viewHolder.addfile.setVisibility(View.VISIBLE);
                viewHolder.submitassign.setVisibility(View.GONE);
                viewHolder.submitassign.setBackgroundColor(ccontext.getResources().getColor(R.color.colorDanger));
            } else {
                viewHolder.addfile.setVisibility(View.GONE);
                viewHolder.submitassign.setVisibility(View.VISIBLE);
            }

            viewHolder.addfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Example: with 3 files already submitted the next file number sent is "4"; at
                    // 5 files the toast appears and no screen opens.
                    if (objCc.SubmittedFileCount < 5) {
                        Intent intent = new Intent(ccontext, ManageAddSubmissionsActivity.class);
                        intent.putExtra("SubmissionID", String.valueOf(objCc.LPSubmissionID));
                        intent.putExtra("SubmissionFileCount", String.valueOf(objCc.SubmittedFileCount + 1));
                        // NEW_TASK is set because the start goes through ccontext rather than
                        // through the activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ccontext.startActivity(intent);
                    } else {
                        Toast.makeText(ccontext, "More than 5 files are not allowed !", Toast.LENGTH_LONG).show();
                    }


                }
            });

            viewHolder.submitassign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The button's current label picks the action: "DELETE" asks for confirmation
                    // and removes the whole submission, any other label opens the submission
                    // screen for this assignment with "0" as the student assignment code.
                    if (viewHolder.submitassign.getText().equals("DELETE")) {
                        new AlertDialog.Builder(activity)
                                .setTitle("Confirmation")
                                .setMessage("Do you really want to delete all the submitted assignments?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        deleteAssign(objCc.LPSubmissionID, objCc.LessonPlanID);

                                    }})
                                .setNegativeButton(android.R.string.no, null).show();
                    } else {
                        Intent intent = new Intent(ccontext, ManageStudentAssignmentActivity.class);
                        intent.putExtra("topicAssignmentCode", String.valueOf(objCc.LPAssignmentID));
                        intent.putExtra("topicStudentAssignmentCode", String.valueOf("0"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ccontext.startActivity(intent);
                    }
                        }
            });

            // Each of the five slots shows only when its path is non-null; its label says download
            // or view depending on whether the path's last segment already exists in
            // mediaStorageDir. The same label text is compared in the click handlers and set by
            // DownloadFile, so all three places must use identical wording.
            if (objCc.SubmittedFilePath != null) {
                if (checkdownloaded(objCc.SubmittedFilePath) == false) {
                    viewHolder.file1.setText(objCc.SubmittedType + " (Click to Download)");
                } else {
                    viewHolder.file1.setText(objCc.SubmittedType + " (Click to View)");
                }

                viewHolder.file1.setVisibility(View.VISIBLE);
                viewHolder.file1delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.file1.setVisibility(View.GONE);
                viewHolder.file1delete.setVisibility(View.GONE);
            }


            if (objCc.SubmittedFilePath2 != null) {
                if (checkdownloaded(objCc.SubmittedFilePath2) == false) {
                    viewHolder.file2.setText(objCc.Submitted2Type + " (Click to Download)");
                } else {
                    viewHolder.file2.setText(objCc.Submitted2Type + " (Click to View)");
                }

                viewHolder.file2.setVisibility(View.VISIBLE);
                viewHolder.file2delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.file2.setVisibility(View.GONE);
                viewHolder.file2delete.setVisibility(View.GONE);
            }


            if (objCc.SubmittedFilePath3 != null) {
                if (checkdownloaded(objCc.SubmittedFilePath3) == false) {
                    viewHolder.file3.setText(objCc.Submitted3Type + " (Click to Download)");
                } else {
                    viewHolder.file3.setText(objCc.Submitted3Type + " (Click to View)");
                }

                viewHolder.file3.setVisibility(View.VISIBLE);
                viewHolder.file3delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.file3.setVisibility(View.GONE);
                viewHolder.file3delete.setVisibility(View.GONE);
            }


            if (objCc.SubmittedFilePath4 != null) {
                if (checkdownloaded(objCc.SubmittedFilePath4) == false) {
                    viewHolder.file4.setText(objCc.Submitted4Type + " (Click to Download)");
                } else {
                    viewHolder.file4.setText(objCc.Submitted4Type + " (Click to View)");
                }

                viewHolder.file4.setVisibility(View.VISIBLE);
                viewHolder.file4delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.file4.setVisibility(View.GONE);
                viewHolder.file4delete.setVisibility(View.GONE);
            }


            if (objCc.SubmittedFilePath5 != null) {
                if (checkdownloaded(objCc.SubmittedFilePath5) == false) {
                    viewHolder.file5.setText(objCc.Submitted5Type + " (Click to Download)");
                } else {
                    viewHolder.file5.setText(objCc.Submitted5Type + " (Click to View)");
                }

                viewHolder.file5.setVisibility(View.VISIBLE);
                viewHolder.file5delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.file5.setVisibility(View.GONE);
                viewHolder.file5delete.setVisibility(View.GONE);
            }


            // The label decides the action: the download wording starts a download and switches
            // the text to "Downloading", which matches neither branch, so further taps are ignored
            // until DownloadFile resets the label; the view wording opens the local copy.
            viewHolder.file1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (viewHolder.file1.getText().equals(objCc.SubmittedType + " (Click to Download)")) {
                        viewHolder.loadbarfile1.setVisibility(View.VISIBLE);
                        viewHolder.file1.setText("Downloading");

                        downloadattach(viewHolder, objCc.SubmittedFilePath, objCc.SubmittedType, "File1");

                    } else if (viewHolder.file1.getText().equals(objCc.SubmittedType + " (Click to View)")) {
                        // Only the last path segment names the local file, e.g.
                        // "uploads/12/essay.pdf" opens mediaStorageDir/essay.pdf.
                        String[] bits = objCc.SubmittedFilePath.split("/");
                        String lastOne = bits[bits.length - 1];
                        String yourFilePath = mediaStorageDir.getPath() + "/" + lastOne;
                        launchIntent(yourFilePath);

                    }

                }
            });

            // Same flow as the first slot, using the second path, type and spinner.
            viewHolder.file2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (viewHolder.file2.getText().equals(objCc.Submitted2Type + " (Click to Download)")) {
                        viewHolder.loadbarfile2.setVisibility(View.VISIBLE);
                        viewHolder.file2.setText("Downloading");

                        downloadattach(viewHolder, objCc.SubmittedFilePath2, objCc.Submitted2Type, "File2");

                    } else if (viewHolder.file2.getText().equals(objCc.Submitted2Type + " (Click to View)")) {
                        String[] bits = objCc.SubmittedFilePath2.split("/");
                        String lastOne = bits[bits.length - 1];
                        String yourFilePath = mediaStorageDir.getPath() + "/" + lastOne;
                        launchIntent(yourFilePath);

                    }

                }
            });

            // Same flow as the first slot, using the third path, type and spinner.
            viewHolder.file3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (viewHolder.file3.getText().equals(objCc.Submitted3Type + " (Click to Download)")) {
                        viewHolder.loadbarfile3.setVisibility(View.VISIBLE);
                        viewHolder.file3.setText("Downloading");

                        downloadattach(viewHolder, objCc.SubmittedFilePath3, objCc.Submitted3Type, "File3");

                    } else if (viewHolder.file3.getText().equals(objCc.Submitted3Type + " (Click to View)")) {
                        String[] bits = objCc.SubmittedFilePath3.split("/");
                        String lastOne = bits[bits.length - 1];
                        String yourFilePath = mediaStorageDir.getPath() + "/" + lastOne;
                        launchIntent(yourFilePath);

                    }

                }
            });

            // Same flow as the first slot, using the fourth path, type and spinner.
            viewHolder.file4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (viewHolder.file4.getText().equals(objCc.Submitted4Type + " (Click to Download)")) {
                        viewHolder.loadbarfile4.setVisibility(View.VISIBLE);
                        viewHolder.file4.setText("Downloading");

                        downloadattach(viewHolder, objCc.SubmittedFilePath4, objCc.Submitted4Type, "File4");

                    } else if (viewHolder.file4.getText().equals(objCc.Submitted4Type + " (Click to View)")) {
                        String[] bits = objCc.SubmittedFilePath4.split("/");
                        String lastOne = bits[bits.length - 1];
                        String yourFilePath = mediaStorageDir.getPath() + "/" + lastOne;
                        launchIntent(yourFilePath);

                    }

                }
            });

            // Same flow as the first slot, using the fifth path, type and spinner.
            viewHolder.file5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (viewHolder.file5.getText().equals(objCc.Submitted5Type + " (Click to Download)")) {
                        viewHolder.loadbarfile5.setVisibility(View.VISIBLE);
                        viewHolder.file5.setText("Downloading");

                        downloadattach(viewHolder, objCc.SubmittedFilePath5, objCc.Submitted5Type, "File5");

                    } else if (viewHolder.file5.getText().equals(objCc.Submitted5Type + " (Click to View)")) {
                        String[] bits = objCc.SubmittedFilePath5.split("/");
                        String lastOne = bits[bits.length - 1];
                        String yourFilePath = mediaStorageDir.getPath() + "/" + lastOne;
                        launchIntent(yourFilePath);

                    }

                }
            });

            // When this is the only submitted file, deleting it removes the whole submission
            // through deleteAssign; otherwise only this path is removed through deleteAssignFile.
            // Either call runs only after the user confirms.
            viewHolder.file1delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (objCc.SubmittedFileCount == 1) {

                        new AlertDialog.Builder(activity)
                                .setTitle("Confirmation")
                                .setMessage("Do you really want to delete  submitted assignment?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        deleteAssign(objCc.LPSubmissionID, objCc.LessonPlanID);

                                    }})
                                .setNegativeButton(android.R.string.no, null).show();

                    } else {

                        new AlertDialog.Builder(activity)
                                .setTitle("Confirmation")
                                .setMessage("Do you really want to delete  submitted assignment?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        deleteAssignFile(objCc.SubmittedFilePath, objCc.LPSubmissionID, objCc.LessonPlanID);

                                    }})
                                .setNegativeButton(android.R.string.no, null).show();
                    }
                }
            });

            // Same rule as the first slot's delete, applied to the second file's path.
            viewHolder.file2delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (objCc.SubmittedFileCount == 1) {

                        new AlertDialog.Builder(activity)
                                .setTitle("Confirmation")
                                .setMessage("Do you really want to delete  submitted assignment?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        deleteAssign(objCc.LPSubmissionID, objCc.LessonPlanID);

                                    }})
                                .setNegativeButton(android.R.string.no, null).show();

                    } else {

                        new AlertDialog.Builder(activity)
                                .setTitle("Confirmation")
                                .setMessage("Do you really want to delete  submitted assignment?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        deleteAssignFile(objCc.SubmittedFilePath2, objCc.LPSubmissionID, objCc.LessonPlanID);

                                    }})
                                .setNegativeButton(android.R.string.no, null).show();
                    }
                }
            });

            // Same rule as the first slot's delete, applied to the third file's path.
            viewHolder.file3delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (objCc.SubmittedFileCount == 1) {

                        new AlertDialog.Builder(activity)
                                .setTitle("Confirmation")
                                .setMessage("Do you really want to delete  submitted assignment?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        deleteAssign(objCc.LPSubmissionID, objCc.LessonPlanID);

                                    }})
                                .setNegativeButton(android.R.string.no, null).show();

                    } else {

                        new AlertDialog.Builder(activity)
                                .setTitle("Confirmation")
                                .setMessage("Do you really want to delete  submitted assignment?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        deleteAssignFile(objCc.SubmittedFilePath3, objCc.LPSubmissionID, objCc.LessonPlanID);

                                    }})
                                .setNegativeButton(android.R.string.no, null).show();
                    }
                }
            });

            // Same rule as the first slot's delete, applied to the fourth file's path.
            viewHolder.file4delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (objCc.SubmittedFileCount == 1) {

                        new AlertDialog.Builder(activity)
                                .setTitle("Confirmation")
                                .setMessage("Do you really want to delete  submitted assignment?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        deleteAssign(objCc.LPSubmissionID, objCc.LessonPlanID);

                                    }})
                                .setNegativeButton(android.R.string.no, null).show();

                    } else {

                        new AlertDialog.Builder(activity)
                                .setTitle("Confirmation")
                                .setMessage("Do you really want to delete  submitted assignment?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        deleteAssignFile(objCc.SubmittedFilePath4, objCc.LPSubmissionID, objCc.LessonPlanID);

                                    }})
                                .setNegativeButton(android.R.string.no, null).show();
                    }
                }
            });

            // Same rule as the first slot's delete, applied to the fifth file's path.
            viewHolder.file5delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (objCc.SubmittedFileCount == 1) {

                        new AlertDialog.Builder(activity)
                                .setTitle("Confirmation")
                                .setMessage("Do you really want to delete  submitted assignment?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        deleteAssign(objCc.LPSubmissionID, objCc.LessonPlanID);

                                    }})
                                .setNegativeButton(android.R.string.no, null).show();

                    } else {

                        new AlertDialog.Builder(activity)
                                .setTitle("Confirmation")
                                .setMessage("Do you really want to delete  submitted assignment?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        deleteAssignFile(objCc.SubmittedFilePath5, objCc.LPSubmissionID, objCc.LessonPlanID);

                                    }})
                                .setNegativeButton(android.R.string.no, null).show();
                    }
                }
            });
        }
    }

    /**
     * To be called by the list owner once the requested page has been added; until then the scroll
     * listener sends no further requests.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Holder for the loading row, keeping only the progress bar found in item_loading.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public loadingViewHolder(@NonNull View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progresBars);

        }

    }

    /**
     * Looks up every view of list_item_student_assignment once per holder, so binding and
     * DownloadFile can update a row directly through these fields.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView assignmentname, assignmentdate, remarks, viewassignbutton, addfilebutton, file1, file2, file3, file4, file5;
        LinearLayout llassignment, viewassign, addfile;
        Button submitassign;
        GifImageView loadingbarsaddfile, loadbars, loadbarfile1, loadbarfile2, loadbarfile3, loadbarfile4, loadbarfile5;
        List<StudentLPAssignmentView> clList;
        Activity Activ;
        Context ctx;
        ImageView file1delete, file2delete, file3delete, file4delete, file5delete;

        public ItemViewHolder(View itemView, Activity Activ, List<StudentLPAssignmentView> clList) {
            super(itemView);
            this.Activ = Activ;
            this.clList = clList;
            assignmentname = (TextView) itemView.findViewById(R.id.txt_assignmentname);
            assignmentdate = (TextView) itemView.findViewById(R.id.txt_assignmentdate);
            llassignment = (LinearLayout) itemView.findViewById(R.id.llassignmentitem);
            remarks = (TextView) itemView.findViewById(R.id.sremarks);
            submitassign = (Button) itemView.findViewById(R.id.submit_assign);
            viewassign = (LinearLayout) itemView.findViewById(R.id.view_assignll);
            viewassignbutton = (TextView) itemView.findViewById(R.id.view_assign_button);
            addfile = (LinearLayout) itemView.findViewById(R.id.add_file);
            addfilebutton = (TextView) itemView.findViewById(R.id.add_file_button);
            loadingbarsaddfile = (GifImageView) itemView.findViewById(R.id.loadingbarsaddfile);
            loadbars = (GifImageView) itemView.findViewById(R.id.loadingbars);
            file1 = (TextView) itemView.findViewById(R.id.file1);
            file2 = (TextView) itemView.findViewById(R.id.file2);
            file3 = (TextView) itemView.findViewById(R.id.file3);
            file4 = (TextView) itemView.findViewById(R.id.file4);
            file5 = (TextView) itemView.findViewById(R.id.file5);

            loadbarfile1 = (GifImageView) itemView.findViewById(R.id.loadingbarsfile1);
            loadbarfile2 = (GifImageView) itemView.findViewById(R.id.loadingbarsfile2);
            loadbarfile3 = (GifImageView) itemView.findViewById(R.id.loadingbarsfile3);
            loadbarfile4 = (GifImageView) itemView.findViewById(R.id.loadingbarsfile4);
            loadbarfile5 = (GifImageView) itemView.findViewById(R.id.loadingbarsfile5);

            file1delete = (ImageView) itemView.findViewById(R.id.file1delete);
            file2delete = (ImageView) itemView.findViewById(R.id.file2delete);
            file3delete = (ImageView) itemView.findViewById(R.id.file3delete);
            file4delete = (ImageView) itemView.findViewById(R.id.file4delete);
            file5delete = (ImageView) itemView.findViewById(R.id.file5delete);
        }
    }

    /**
     * Repeats ItemViewHolder's view lookups but keeps a Context instead of an Activity;
     * onCreateViewHolder builds ItemViewHolder, not this type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView assignmentname;
        TextView assignmentdate;
        TextView remarks;
        LinearLayout llassignment, viewassign, addfile;
        Button submitassign;
        GifImageView loadingbarsaddfile, loadbars, loadbarfile1, loadbarfile2, loadbarfile3, loadbarfile4, loadbarfile5;
        List<StudentLPAssignmentView> clList;

        TextView viewassignbutton;
        TextView addfilebutton;

        Context ctx;

        ImageView file1delete, file2delete, file3delete, file4delete, file5delete;
        TextView file1, file2, file3, file4, file5;

        public ViewHolder(View itemView, Context ctx, List<StudentLPAssignmentView> clList) {
            super(itemView);
            this.ctx = ctx;
            this.clList = clList;

            assignmentname = (TextView) itemView.findViewById(R.id.txt_assignmentname);
            assignmentdate = (TextView) itemView.findViewById(R.id.txt_assignmentdate);
            llassignment = (LinearLayout) itemView.findViewById(R.id.llassignmentitem);
            remarks = (TextView) itemView.findViewById(R.id.sremarks);
            submitassign = (Button) itemView.findViewById(R.id.submit_assign);
            viewassign = (LinearLayout) itemView.findViewById(R.id.view_assignll);
            viewassignbutton = (TextView) itemView.findViewById(R.id.view_assign_button);
            addfile = (LinearLayout) itemView.findViewById(R.id.add_file);
            addfilebutton = (TextView) itemView.findViewById(R.id.add_file_button);
            loadingbarsaddfile = (GifImageView) itemView.findViewById(R.id.loadingbarsaddfile);
            loadbars = (GifImageView) itemView.findViewById(R.id.loadingbars);
            file1 = (TextView) itemView.findViewById(R.id.file1);
            file2 = (TextView) itemView.findViewById(R.id.file2);
            file3 = (TextView) itemView.findViewById(R.id.file3);
            file4 = (TextView) itemView.findViewById(R.id.file4);
            file5 = (TextView) itemView.findViewById(R.id.file5);

            loadbarfile1 = (GifImageView) itemView.findViewById(R.id.loadingbarsfile1);
            loadbarfile2 = (GifImageView) itemView.findViewById(R.id.loadingbarsfile2);
            loadbarfile3 = (GifImageView) itemView.findViewById(R.id.loadingbarsfile3);
            loadbarfile4 = (GifImageView) itemView.findViewById(R.id.loadingbarsfile4);
            loadbarfile5 = (GifImageView) itemView.findViewById(R.id.loadingbarsfile5);

            file1delete = (ImageView) itemView.findViewById(R.id.file1delete);
            file2delete = (ImageView) itemView.findViewById(R.id.file2delete);
            file3delete = (ImageView) itemView.findViewById(R.id.file3delete);
            file4delete = (ImageView) itemView.findViewById(R.id.file4delete);
            file5delete = (ImageView) itemView.findViewById(R.id.file5delete);
        }
    }

    /**
     * Fetches the submission record and downloads the given file only if that request succeeds;
     * the response body is not read. On an HTTP error or network failure it restores the add-file
     * label, hides its spinner and shows a toast.
     */
    public void viewsubmission(long SubmissionID, final ItemViewHolder holder, final String filepathsubmitted, final String filetypesubmitted, final String querytype) {
        // Each call builds the service from prefm's user id and API key, so prefm must be non-null
        // before any network action.
        Call<utblLPAssignmentSubmission> call = RestService.createService(LessonPlanService.class, prefm.getUserId(), prefm.getApiKey()).getsubmission(SubmissionID);
        call.enqueue(new Callback<utblLPAssignmentSubmission>() {
            @Override
            public void onResponse(Call<utblLPAssignmentSubmission> call, Response<utblLPAssignmentSubmission> response) {

                if (response.isSuccessful()) {

                    downloadattach(holder, filepathsubmitted, filetypesubmitted, querytype);

                } else {

                    holder.addfilebutton.setText("ADD FILE");
                    holder.loadingbarsaddfile.setVisibility(View.GONE);
                    Toast.makeText(ccontext, "Error viewing submitted assignment...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<utblLPAssignmentSubmission> call, Throwable t) {

                holder.addfilebutton.setText("ADD FILE");
                holder.loadingbarsaddfile.setVisibility(View.GONE);
                Toast.makeText(ccontext, "Network Error", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Tells whether a local copy exists by checking mediaStorageDir for the path's last segment;
     * the folders in the remote path are ignored, so "a/b/report.pdf" and "c/report.pdf" both
     * check mediaStorageDir/report.pdf.
     */
    public boolean checkdownloaded(String filePath) {
        String[] bits = filePath.split("/");
        String lastOne = bits[bits.length - 1];
        String yourFilePath3 = mediaStorageDir.getPath() + "/" + lastOne;
        File file = new File(yourFilePath3);
        final boolean exists = file.exists();

        if (exists == false) {
            return false;
        } else {

            return true;
        }
    }

    /**
     * Reloads a submission and writes its remarks onto the given holder, hiding the remarks view
     * when the server sends none; an HTTP error or network failure leaves the view unchanged and
     * shows a toast.
     */
    public void getremarks(long SubmissionID, final ItemViewHolder holder1) {
        Call<utblLPAssignmentSubmission> call = RestService.createService(LessonPlanService.class, prefm.getUserId(), prefm.getApiKey()).getsubmission(SubmissionID);
        call.enqueue(new Callback<utblLPAssignmentSubmission>() {
            @Override
            public void onResponse(Call<utblLPAssignmentSubmission> call, Response<utblLPAssignmentSubmission> response) {

                if (response.isSuccessful()) {

                    if (response.body().Remarks != null) {
                        holder1.remarks.setVisibility(View.VISIBLE);
                        holder1.remarks.setText("Remarks : " + response.body().Remarks);
                    } else {
                        holder1.remarks.setVisibility(View.GONE);
                    }


                } else {


                    Toast.makeText(ccontext, "Error ..", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<utblLPAssignmentSubmission> call, Throwable t) {

                Toast.makeText(ccontext, "Network Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Deletes the whole submission on the server. On success the current screen is finished and
     * CheckAssignmentsActivity is started for the lesson plan, so the list is rebuilt rather than
     * updated in place; on an HTTP error only a toast appears and the rows stay as they were.
     */
    public void deleteAssign(long submmissionID, final long Lessonplanid) {
        Call<String> call = RestService.createService(LessonPlanService.class, prefm.getUserId(), prefm.getApiKey()).deleteSubmmission(submmissionID);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {


                    activity.finish();

                    Intent intent = new Intent(activity, CheckAssignmentsActivity.class);
                    // The lesson plan id travels as a string under "topicCode".
                    intent.putExtra("topicCode", String.valueOf(Lessonplanid));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);

                } else {

                    Toast.makeText(ccontext, "Error deleting Assignment...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // On network failure the progress overlay is hidden when one is set, and a toast
                // is shown.
                if (progressOverlay != null) {
                    progressOverlay.setVisibility(View.GONE);
                }
                Toast.makeText(ccontext, "Network Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Removes a single file path from the submission; on success the server's reply text is shown
     * as a toast, then the screen is rebuilt the same way as in deleteAssign.
     */
    public void deleteAssignFile(String filePath, long submmissionID, final long Lessonplanid) {
        Call<String> call = RestService.createService(LessonPlanService.class, prefm.getUserId(), prefm.getApiKey()).deletesubmissionfiles(filePath, submmissionID);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    Toast.makeText(ccontext, response.body(), Toast.LENGTH_LONG).show();
                    activity.finish();

                    Intent intent = new Intent(activity, CheckAssignmentsActivity.class);
                    intent.putExtra("topicCode", String.valueOf(Lessonplanid));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);

                } else {

                    Toast.makeText(ccontext, "Error deleting assignment file...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                if (progressOverlay != null) {
                    progressOverlay.setVisibility(View.GONE);
                }
                Toast.makeText(ccontext, "Network Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Entry point for every view or download tap. The second argument holds the file's remote
     * path, the third the type label used to rebuild slot text, and querytype is "Teacher",
     * "Student" or "File1" to "File5", which selects the views to update. Write permission is
     * checked before read; when either is missing it is requested and the row returns to its idle
     * label, so the user must tap again after granting.
     */
    public void downloadattach(final ItemViewHolder holder, final String filename, String path, String querytype) {

        if (!permissionManager.checkWriteStoragePermission()) {

            permissionManager.requestWriteStoragePermission();
            // resetFileSlot only touches the "File" slots, so the question row is restored
            // separately just below.
            resetFileSlot(holder, path, querytype, " (Click to Download)");
            if (querytype.equals("Teacher")) {
                holder.loadbars.setVisibility(View.GONE);
                holder.viewassignbutton.setText("VIEW QUESTION");
            }

        } else {

            if (!permissionManager.checkReadStoragePermission()) {

                permissionManager.requestReadStoragePermission();
                resetFileSlot(holder, path, querytype, " (Click to Download)");
                if (querytype.equals("Teacher")) {
                    holder.loadbars.setVisibility(View.GONE);
                    holder.viewassignbutton.setText("VIEW QUESTION");
                }

            } else {

                String attachment = filename;
                String attachement_type = path;

                // The local name is the remote path's last segment, the same rule checkdownloaded
                // and the view handlers use, so all three agree on which file is meant.
                String[] bits = attachment.split("/");
                String lastOne = bits[bits.length - 1];
                String yourFilePath3 = mediaStorageDir.getPath() + "/" + lastOne;
                File file = new File(yourFilePath3);
                final boolean exists = file.exists();

                if (exists == false) {

                    // The task downloads from filename; of the execute arguments it uses the
                    // second as the local file name and stores the third as downloadedFileType.
                    new DownloadFile(holder, filename, attachement_type, querytype).execute(attachmentLink, lastOne, attachmt);
                } else {

                    // A file that is already on disk is opened straight away for "Teacher",
                    // "Student" and the file slots without starting a download.
                    if (querytype.equals("Teacher")) {
                        // The spinner is hidden and the label restored here because no
                        // DownloadFile task runs to do it.
                        holder.loadbars.setVisibility(View.GONE);
                        launchIntent(yourFilePath3);
                        holder.viewassignbutton.setText("VIEW QUESTION");
                    } else if (querytype.equals("Student")) {
                        holder.loadingbarsaddfile.setVisibility(View.GONE);
                        holder.addfilebutton.setText("ADD FILE");
                        launchIntent(yourFilePath3);
                    } else if (querytype.startsWith("File")) {
                        resetFileSlot(holder, attachement_type, querytype, " (Click to View)");
                        launchIntent(yourFilePath3);
                    }
                }
            }
        }
    }

    /**
     * Downloads one remote file on a background thread into the Pictures folder, then updates the
     * row named by querytype on the UI thread. doInBackground returns "Done", "Missing File" or
     * "Error", and onPostExecute branches on that value.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        String linkpath, linktype, querytype, downloadedFilePath, downloadedFileType;
        /**
         * Row whose spinner and label are updated when the task finishes.
         */
        ItemViewHolder holder1;

        public DownloadFile(ItemViewHolder holder1, String link, String linktyp, String querytyp) {
            this.holder1 = holder1;
            this.linkpath = link;
            this.linktype = linktyp;
            this.querytype = querytyp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            downloadedFileType = params[2];

            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(linkpath);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when no length is sent; only 0 counts as a missing
                // file, and -1 still downloads, just without progress updates.
                int fileLength = connection.getContentLength();
                if (fileLength == 0)
                    return "Missing File";

                // download the file
                String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + Environment.DIRECTORY_PICTURES + "/" + IMAGE_DIRECTORY_NAME + "/";
                // targetPath is built from the external storage root, Pictures and
                // IMAGE_DIRECTORY_NAME, matching mediaStorageDir, so checkdownloaded later finds
                // files saved here.
                File destinationFile = new File(targetPath);

                if (!destinationFile.exists()) {
                    destinationFile.mkdir();
                }

                // FileOutputStream truncates an existing file, so a file with the same name is
                // overwritten.
                downloadedFilePath = targetPath + params[1];

                // The URL is opened a second time for the body; the first connection only supplied
                // the length.
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(downloadedFilePath);

                byte data[] = new byte[3072];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {
                        // Example: after 1536 bytes of a 3072-byte file this publishes 1536 * 100
                        // / 3072 = 50; total is a long, so the multiplication does not overflow on
                        // large files.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                // On any exception both streams are closed quietly and, if the output file was
                // opened, the partial file is deleted so checkdownloaded does not treat it as a
                // complete copy.
                MediaStorageHelpers.closeQuietly(output);
                MediaStorageHelpers.closeQuietly(input);
                if (output != null) new File(downloadedFilePath).delete();
                return "Error";
            }
            return "Done";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progress[0].intValue();

        }

        @Override
        protected void onPostExecute(String result) {

            // On success "Teacher" and "Student" open the file at once, while file slots only
            // switch to the view label and wait for another tap.
            if (result.equals("Done")) {

                if (querytype.equals("Teacher")) {

                    holder1.loadbars.setVisibility(View.GONE);
                    launchIntent(downloadedFilePath);
                    holder1.viewassignbutton.setText("VIEW QUESTION");

                } else if (querytype.equals("Student")) {
                    holder1.loadingbarsaddfile.setVisibility(View.GONE);
                    holder1.addfilebutton.setText("ADD FILE");
                    launchIntent(downloadedFilePath);

                } else if (querytype.equals("File1")) {

                    holder1.loadbarfile1.setVisibility(View.GONE);
                    holder1.file1.setText(linktype + " (Click to View)");

                } else if (querytype.equals("File2")) {

                    holder1.loadbarfile2.setVisibility(View.GONE);
                    holder1.file2.setText(linktype + " (Click to View)");

                } else if (querytype.equals("File3")) {

                    holder1.loadbarfile3.setVisibility(View.GONE);
                    holder1.file3.setText(linktype + " (Click to View)");

                } else if (querytype.equals("File4")) {

                    holder1.loadbarfile4.setVisibility(View.GONE);
                    holder1.file4.setText(linktype + " (Click to View)");

                }else if (querytype.equals("File5")) {

                    holder1.loadbarfile5.setVisibility(View.GONE);
                    holder1.file5.setText(linktype + " (Click to View)");

                }
            } else {

                // On "Missing File" or "Error" the row goes back to its idle state; "Student" and
                // any unknown query type fall through to the add-file reset at the end, and
                // errorDownload then picks the toast.
                if (querytype.equals("Teacher")) {

                    holder1.loadbars.setVisibility(View.GONE);
                    holder1.viewassignbutton.setText("VIEW QUESTION");

                }else if (querytype.equals("File1")) {

                    holder1.loadbarfile1.setVisibility(View.GONE);
                    holder1.file1.setText(linktype + " (Click to Download)");

                } else if (querytype.equals("File2")) {

                    holder1.loadbarfile2.setVisibility(View.GONE);
                    holder1.file2.setText(linktype + " (Click to Download)");

                } else if (querytype.equals("File3")) {

                    holder1.loadbarfile3.setVisibility(View.GONE);
                    holder1.file3.setText(linktype + " (Click to Download)");

                } else if (querytype.equals("File4")) {

                    holder1.loadbarfile4.setVisibility(View.GONE);
                    holder1.file4.setText(linktype + " (Click to Download)");

                }else if (querytype.equals("File5")) {

                    holder1.loadbarfile5.setVisibility(View.GONE);
                    holder1.file5.setText(linktype + " (Click to Download)");

                } else {

                    holder1.loadingbarsaddfile.setVisibility(View.GONE);
                    holder1.addfilebutton.setText("ADD FILE");

                }
                errorDownload(result);

            }


        }

    }

    /**
     * Opens a local file in another app with ACTION_VIEW, using a MIME type looked up from the
     * file's extension. The URI comes from FileProvider with the package name plus ".provider" as
     * authority, which must match a provider the app declares; when no app can handle the intent,
     * a toast is shown instead.
     */
    private void launchIntent(String path) {

        File file = new File(path);
        Intent myIntent = new Intent();
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        myIntent.setAction(android.content.Intent.ACTION_VIEW);
        // Example: ".../essay.pdf" gives the extension "pdf" and the type "application/pdf"; an
        // extension MimeTypeMap does not know gives a null type.
        String mimeType = myMime.getMimeTypeFromExtension(fileExt(path));
        // FileProvider throws IllegalArgumentException for a file outside the paths its
        // configuration allows.
        Uri apkURI = FileProvider.getUriForFile(ccontext, ccontext.getPackageName() + ".provider", file);
        myIntent.setDataAndType(apkURI, mimeType);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ccontext, "File Downloaded but not supported.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restores the slot named by querytype, hiding its spinner and setting its text to type plus
     * label. Example: "File3" matches index 2, so loadbarfile3 is hidden and file3 shows type +
     * label; "Teacher" and "Student" match no slot and nothing changes.
     */
    private void resetFileSlot(ItemViewHolder holder, String type, String querytype, String label) {
        TextView[] files = {holder.file1, holder.file2, holder.file3, holder.file4, holder.file5};
        View[] bars = {holder.loadbarfile1, holder.loadbarfile2, holder.loadbarfile3, holder.loadbarfile4, holder.loadbarfile5};
        for (int i = 0; i < files.length; i++) {
            if (querytype.equals("File" + (i + 1))) {
                bars[i].setVisibility(View.GONE);
                files[i].setText(type + label);
            }
        }
    }

    /**
     * Returns the text after the last dot, e.g. "notes.v2.docx" gives "docx"; a path with no dot
     * comes back whole because lastIndexOf returns -1 and substring starts at 0.
     */
    @NonNull
    private String fileExt(String url) {
        String ext = url.substring(url.lastIndexOf('.') + 1, url.length());

        return ext;
    }

    /**
     * Only "Error" gives the download-error toast; any other status, which from DownloadFile means
     * "Missing File", gets the missing-file message.
     */
    private void errorDownload(String downloadStatus) {
        if (downloadStatus.equals("Error"))
            Toast.makeText(ccontext, "Error Downloading File..", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(ccontext, "Missing File From Server..", Toast.LENGTH_LONG).show();
    }
}
