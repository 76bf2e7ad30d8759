/*
 * Shows a paged list of assignment submissions in a RecyclerView. A null entry in the list is
 * drawn as a loading row, and every other entry shows the submitter, the submission date, any
 * remarks and up to five attached files. The scroll listener set up in the constructor calls the
 * ILoadCommList callback when the last visible row comes within visibleThreshold of the end, then
 * blocks further calls until setLoaded is called. The label text of each file slot also stores
 * that slot's state (download, downloading or view), and a click either starts a DownloadFile task
 * or opens the saved copy. Remarks and deletions go through LessonPlanService calls that open
 * another screen when they succeed.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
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

public class SubmittedDynamicAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the two values returned by getItemViewType, and onCreateViewHolder switches on
     * them; a null list entry maps to VIEW_TYPE_LOADING.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Both are refreshed from the layout manager on every scroll event, and the listener then
     * compares them.
     */
    int lastVisibleItem, totalItemCount;
    /**
     * With a threshold of 1, paging starts once totalItemCount <= lastVisibleItem + 1, which is
     * when the last or second-to-last row is on screen.
     */
    int visibleThreshold = 1;
    /**
     * Set to true when the paging trigger fires and set back to false only by setLoaded, so the
     * callback does not run again on every scroll step while a page is still loading.
     */
    boolean isLoading;
    ILoadCommList loadMore;
    /**
     * This field and progressOverlay are taken from the item row that onCreateViewHolder inflated
     * most recently; each new item holder replaces them, and deleteAssign writes to them.
     */
    private TextView txtLoadMessage;
    private View progressOverlay;
    /**
     * The same list reference is handed to each ItemViewHolder; its null entries are the loading
     * placeholders counted by getItemCount.
     */
    private List<utblLPAssignmentSubmission> commLists;
    private Context ccontext;
    DateTimeHelper DateHelper;
    /**
     * This field and attachmt are passed as params[0] and params[2] to DownloadFile; the task
     * stores params[2] and reads params[1] as the local file name.
     */
    private String attachmentLink = "";
    private String attachmt = "";
    Activity activity;
    /**
     * Folder under the public Pictures directory where attachments are saved and then looked up by
     * file name.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    /**
     * Supplies the user id and API key that RestService needs in AddRemarks and deleteAssign.
     */
    PrefManager prefm;
    /**
     * Created in onCreateViewHolder and used by downloadattach to check and request storage
     * permissions before any download.
     */
    private PermissionManager permissionManager;
    /**
     * Assigned in onCreateViewHolder for item rows; checkdownloaded, downloadattach and the
     * view-click handlers all build local paths from it, so they rely on an item holder having
     * been created first.
     */
    private File mediaStorageDir;
    private PrefManager prefManager;

    /**
     * Gives the RecyclerView a vertical LinearLayoutManager and attaches the paging scroll
     * listener. The adapter does not set itself on the RecyclerView here.
     */
    public SubmittedDynamicAdapter(Activity activity, RecyclerView recyclerView, List<utblLPAssignmentSubmission> commList, final Context ccc, PrefManager pref) {
        this.activity=activity;
        commLists = commList;
        ccontext = ccc;
        prefm =pref;
        // The listener captures this same manager instance so it can read the item count and the
        // last visible position.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: with 20 items and last visible position 19, 20 <= 20 is true and
                // loading starts; at position 17 it is 20 <= 18, so nothing happens.
                if(!isLoading && totalItemCount <=(lastVisibleItem + visibleThreshold))
                {
                    // isLoading becomes true even when no callback is registered, so the trigger
                    // stays off until setLoaded is called.
                    if(loadMore!=null)
                        loadMore.ILoadCommList();
                    isLoading = true;
                }
            }
        });

    }


    /**
     * A null entry at the position is how callers mark the trailing loading row; any non-null
     * submission is an item row.
     */
    @Override
    public int getItemViewType(int position) {
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;

    }

    /**
     * Besides inflating, creating an item row also refreshes the adapter-wide overlay views,
     * permissionManager and mediaStorageDir. A view type other than the two constants gets null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_ITEM)
        {
            View view= LayoutInflater.from(activity).inflate(R.layout.list_item_submitted_assignments,parent,false);
            progressOverlay = view.findViewById(R.id.progress_overlay);
            txtLoadMessage = (TextView) view.findViewById(R.id.txt_load_message);
            permissionManager = new PermissionManager(ccontext);
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    IMAGE_DIRECTORY_NAME);
            return new ItemViewHolder(view,activity,commLists);
        }   else if(viewType == VIEW_TYPE_LOADING)
        {
            View view= LayoutInflater.from(activity).inflate(R.layout.item_loading,parent,false);
            return new loadingViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Loading placeholders count as rows, so the total includes a trailing null entry while a
        // page is being fetched.
        return commLists.size();
    }

    /**
     * Registers the callback that the scroll listener fires when the list nears its end; with none
     * set, the trigger still sets isLoading.
     */
    public void setLoadMore(ILoadCommList loadMore)
    {
        this.loadMore=loadMore;
    }

    /**
     * Only item rows are bound; loading rows need no data. Each bind resets the remarks views, all
     * five file slots and all listeners, because a recycled holder still carries state from the
     * row it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder)
        {
            final utblLPAssignmentSubmission objCc = commLists.get(position);
            final ItemViewHolder viewHolder=(ItemViewHolder)holder;
            // A new PrefManager is built on each bind; the role it returns decides at click time
            // who may edit remarks.
            final PrefManager prefManager = new PrefManager(ccontext);
            viewHolder.submittedbyname.setText(objCc.SubmittedByName);
            viewHolder.assignmentdate.setText("Submitted : "+ DateTimeHelper.CustomDateStr(objCc.SubmittedOn));

            // With no remarks, the row hides the remarks line and restores the button text
            // captured from the layout, since a recycled holder may still say "Edit Remarks" from
            // an earlier row.
            if(objCc.Remarks==null)
            {
                viewHolder.txtremarks.setVisibility(View.GONE);
                viewHolder.submitremarks.setText(viewHolder.defaultRemarksText);
            }
            else
            {
                viewHolder.submitremarks.setText("Edit Remarks");
                viewHolder.txtremarks.setText("Remarks : "+objCc.Remarks);
                viewHolder.txtremarks.setVisibility(View.VISIBLE);

            }

            viewHolder.submitremarks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The role "Teacher" opens a remarks dialog, "School Admin" gets a refusal
                    // toast, and any other role does nothing.
                    if(prefManager.getRole().equals("Teacher"))
                    {
                        // Both branches build the same dialog; the only difference is that an
                        // existing remark is prefilled into the input when one is present.
                        if(objCc.Remarks==null)
                        {
                            final EditText input = new EditText(activity);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            input.setLayoutParams(lp);
                            new AlertDialog.Builder(activity)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Remarks")
                                    .setMessage("Please Enter Remarks !")
                                    .setView(input)
                                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // The text is sent exactly as typed, including empty
                                            // text; AddRemarks reloads the screen on success.
                                            AddRemarks(input.getText().toString(), objCc.LPSubmissionID,objCc.LPAssignmentID);//submitting remarks
                                        }})
                                    .setNegativeButton("Cancel", null).show();
                        }
                        else
                        {
                            final EditText input = new EditText(activity);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            input.setLayoutParams(lp);
                            input.setText(objCc.Remarks);
                            new AlertDialog.Builder(activity)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Remarks")
                                    .setMessage("Please Enter Remarks !")
                                    .setView(input)
                                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            AddRemarks(input.getText().toString(), objCc.LPSubmissionID,objCc.LPAssignmentID);//submitting remarks
                                        }})
                                    .setNegativeButton("Cancel", null).show();
                        }

                    }
                    else if(prefManager.getRole().equals("School Admin"))
                    {
                        Toast.makeText(ccontext, "Only teacher can give remarks !", Toast.LENGTH_SHORT).show();


                    }

                }
            });

            //setting up the filenames according to the available files(checking if they are downloaded or not)
            viewHolder.file1.setVisibility(View.GONE);
            // Every slot and spinner is hidden first, so a recycled row shows only the slots that
            // this submission actually has.
            viewHolder.file2.setVisibility(View.GONE);
            viewHolder.file3.setVisibility(View.GONE);
            viewHolder.file4.setVisibility(View.GONE);
            viewHolder.file5.setVisibility(View.GONE);
            viewHolder.loadbarfile1.setVisibility(View.GONE);
            viewHolder.loadbarfile2.setVisibility(View.GONE);
            viewHolder.loadbarfile3.setVisibility(View.GONE);
            viewHolder.loadbarfile4.setVisibility(View.GONE);
            viewHolder.loadbarfile5.setVisibility(View.GONE);
            // A slot becomes visible only when its server path is non-null. The label suffix
            // records whether a file with that name already exists locally, and the click handlers
            // read it back to choose between downloading and viewing.
            if(objCc.SubmittedFilePath!=null)
            {
                //links are not null for 1

                if(!checkdownloaded(objCc.SubmittedFilePath))
                {
                    viewHolder.file1.setText(objCc.SubmittedType+" (Click to Download)");
                }
                else
                {
                    viewHolder.file1.setText(objCc.SubmittedType+" (Click to View)");

                }
                viewHolder.file1.setVisibility(View.VISIBLE);

            }
            if(objCc.SubmittedFilePath2!=null)
            {
                //links are not null for 2

                if(!checkdownloaded(objCc.SubmittedFilePath2))
                {
                    viewHolder.file2.setText(objCc.Submitted2Type+" (Click to Download)");
                }
                else
                {
                    viewHolder.file2.setText(objCc.Submitted2Type+" (Click to View)");

                }
                viewHolder.file2.setVisibility(View.VISIBLE);
            }

            if(objCc.SubmittedFilePath3!=null)
            {
                //links are not null for 3

                if(!checkdownloaded(objCc.SubmittedFilePath3))
                {
                    viewHolder.file3.setText(objCc.Submitted3Type+" (Click to Download)");
                }
                else
                {
                    viewHolder.file3.setText(objCc.Submitted3Type+" (Click to View)");

                }
                viewHolder.file3.setVisibility(View.VISIBLE);
            }

            if(objCc.SubmittedFilePath4!=null)
            {
                //links are not null for 4

                if(!checkdownloaded(objCc.SubmittedFilePath4))
                {
                    viewHolder.file4.setText(objCc.Submitted4Type+" (Click to Download)");
                }
                else
                {
                    viewHolder.file4.setText(objCc.Submitted4Type+" (Click to View)");
                }
                viewHolder.file4.setVisibility(View.VISIBLE);
            }

            if(objCc.SubmittedFilePath5!=null)
            {
                //links are not null for 5

                if(!checkdownloaded(objCc.SubmittedFilePath5))
                {
                    viewHolder.file5.setText(objCc.Submitted5Type+" (Click to Download)");
                }
                else
                {
                    viewHolder.file5.setText(objCc.Submitted5Type+" (Click to View)");

                }
                viewHolder.file5.setVisibility(View.VISIBLE);
            }

            //set on click listeners
            viewHolder.file1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The label is compared with the exact strings set during bind. While it reads
                    // "Downloading", neither branch matches, so repeated taps during a download do
                    // nothing.
                    if(viewHolder.file1.getText().equals(objCc.SubmittedType+" (Click to Download)")){
                        viewHolder.loadbarfile1.setVisibility(View.VISIBLE);
                        viewHolder.file1.setText("Downloading");
                        downloadattach(viewHolder,objCc.SubmittedFilePath,objCc.SubmittedType,"File1");
                    } else if(viewHolder.file1.getText().equals(objCc.SubmittedType+" (Click to View)")) {
                        // The local name is the last '/' segment of the server path; for example
                        // ".../uploads/hw.pdf" maps to mediaStorageDir/hw.pdf, the same rule used
                        // by checkdownloaded and downloadattach.
                        String[] strarrays = objCc.SubmittedFilePath.split("/");
                        String filepath = mediaStorageDir.getPath()+"/"+strarrays[strarrays.length-1];
                        launchIntent(filepath);
                    }
                }
            });

            // Slot 2 follows the same label-driven download-or-view logic as slot 1, using
            // SubmittedFilePath2 and Submitted2Type.
            viewHolder.file2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(viewHolder.file2.getText().equals(objCc.Submitted2Type+" (Click to Download)")){
                        viewHolder.loadbarfile2.setVisibility(View.VISIBLE);
                        viewHolder.file2.setText("Downloading");
                        downloadattach(viewHolder,objCc.SubmittedFilePath2,objCc.Submitted2Type,"File2");
                    } else if(viewHolder.file2.getText().equals(objCc.Submitted2Type+" (Click to View)")) {
                        String[] strarrays = objCc.SubmittedFilePath2.split("/");
                        String filepath = mediaStorageDir.getPath()+"/"+strarrays[strarrays.length-1];
                        launchIntent(filepath);
                    }
                }
            });
            // Slot 3 uses the same logic with SubmittedFilePath3 and Submitted3Type.
            viewHolder.file3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(viewHolder.file3.getText().equals(objCc.Submitted3Type+" (Click to Download)")){
                        viewHolder.loadbarfile3.setVisibility(View.VISIBLE);
                        viewHolder.file3.setText("Downloading");
                        downloadattach(viewHolder,objCc.SubmittedFilePath3,objCc.Submitted3Type,"File3");
                    } else if(viewHolder.file3.getText().equals(objCc.Submitted3Type+" (Click to View)")) {
                        String[] strarrays = objCc.SubmittedFilePath3.split("/");
                        String filepath = mediaStorageDir.getPath()+"/"+strarrays[strarrays.length-1];
                        launchIntent(filepath);
                    }
                }
            });
            // Slot 4 uses the same logic with SubmittedFilePath4 and Submitted4Type.
            viewHolder.file4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(viewHolder.file4.getText().equals(objCc.Submitted4Type+" (Click to Download)")){
                        viewHolder.loadbarfile4.setVisibility(View.VISIBLE);
                        viewHolder.file4.setText("Downloading");
                        downloadattach(viewHolder,objCc.SubmittedFilePath4,objCc.Submitted4Type,"File4");
                    } else if(viewHolder.file4.getText().equals(objCc.Submitted4Type+" (Click to View)")) {
                        String[] strarrays = objCc.SubmittedFilePath4.split("/");
                        String filepath = mediaStorageDir.getPath()+"/"+strarrays[strarrays.length-1];
                        launchIntent(filepath);
                    }
                }
            });
            // Slot 5 uses the same logic with SubmittedFilePath5 and Submitted5Type.
            viewHolder.file5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(viewHolder.file5.getText().equals(objCc.Submitted5Type+" (Click to Download)")){
                        viewHolder.loadbarfile5.setVisibility(View.VISIBLE);
                        viewHolder.file5.setText("Downloading");
                        downloadattach(viewHolder,objCc.SubmittedFilePath5,objCc.Submitted5Type,"File5");
                    } else if(viewHolder.file5.getText().equals(objCc.Submitted5Type+" (Click to View)")) {
                        String[] strarrays = objCc.SubmittedFilePath5.split("/");
                        String filepath = mediaStorageDir.getPath()+"/"+strarrays[strarrays.length-1];
                        launchIntent(filepath);
                    }
                }
            });

            viewHolder.viewassign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }

    /**
     * Callers call this after appending a page or removing the loading entry; it re-arms the
     * scroll trigger.
     */
    public void setLoaded()
    {
        isLoading=false;
    }

     /**
      * Holder for the null-entry row; it only looks up the progress bar in the loading layout.
      */
     class loadingViewHolder extends RecyclerView.ViewHolder{

        ProgressBar progressBar;

        public loadingViewHolder(View itemView) {
            super(itemView);
            progressBar=(ProgressBar)itemView.findViewById(R.id.progresBars);
        }
    }

    /**
     * Sends the remark for the given submission id. On a successful response it finishes the
     * current activity and starts SubmittedAssignmentsActivity with the assignment id as the
     * "topicAssignmentCode" string extra, so the list is built again with the new remark. A
     * non-successful response shows an error toast, and a transport failure shows a network toast.
     */
    public void AddRemarks(String remarks, long submissionId,long assignid) {

        LessonPlanService service = RestService.createService(LessonPlanService.class, prefm.getUserId(), prefm.getApiKey());

        service.submitRemarks(submissionId,remarks).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    activity.finish();
                    Intent intent = new Intent(ccontext, SubmittedAssignmentsActivity.class);
                    intent.putExtra("topicAssignmentCode", String.valueOf(assignid));
                    // NEW_TASK is set because the activity is started through ccontext, which is
                    // not required to be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ccontext.startActivity(intent);
                } else {
                    Toast.makeText(ccontext, "Error submitting remarks...", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(ccontext, "Network Error", Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Looks up the same row views as ItemViewHolder but keeps a Context where ItemViewHolder keeps
     * an Activity.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llassignment;
        Context ctx;
        List<utblLPAssignmentSubmission> clList;
        TextView submittedbyname,assignmentdate,viewassignbutton;
        Button submitremarks;
        TextView txtremarks;
        LinearLayout viewassign;
        GifImageView loadbars;
        TextView file1,file2,file3,file4,file5;
        GifImageView loadbarfile1,loadbarfile2,loadbarfile3,loadbarfile4,loadbarfile5;

        public ViewHolder(View itemView, Context ctx, List<utblLPAssignmentSubmission> objList)
        {
            super(itemView);
            this.ctx =ctx;
            this.clList =objList;
            file1=(TextView)itemView.findViewById(R.id.file1);
            file2=(TextView)itemView.findViewById(R.id.file2);
            file3=(TextView)itemView.findViewById(R.id.file3);
            file4=(TextView)itemView.findViewById(R.id.file4);
            file5=(TextView)itemView.findViewById(R.id.file5);
            loadbarfile1 =(GifImageView)itemView.findViewById(R.id.loadingbarsfile1);
            loadbarfile2 =(GifImageView)itemView.findViewById(R.id.loadingbarsfile2);
            loadbarfile3 =(GifImageView)itemView.findViewById(R.id.loadingbarsfile3);
            loadbarfile4 =(GifImageView)itemView.findViewById(R.id.loadingbarsfile4);
            loadbarfile5 =(GifImageView)itemView.findViewById(R.id.loadingbarsfile5);
            submittedbyname=(TextView)itemView.findViewById(R.id.txt_studentname);
            assignmentdate=(TextView)itemView.findViewById(R.id.txt_assignmentdate);
            submitremarks=(Button) itemView.findViewById(R.id.add_remarks);
            txtremarks=(TextView)itemView.findViewById(R.id.remarks);
            viewassign=(LinearLayout)itemView.findViewById(R.id.view_assignll);
            loadbars=(GifImageView)itemView.findViewById(R.id.loadingbars);
            viewassignbutton=(TextView)itemView.findViewById(R.id.view_assign_button);
        }
    }

    /**
     * Shows the shared overlay with a message, asks the server to delete the assignment, and hides
     * the overlay in both callbacks. On success it toasts the server's response body and opens
     * AssignmentsListActivity with the lesson plan id as the "topicCode" string extra; otherwise
     * it shows an error or network toast.
     */
    public void deleteAssign(long assignmentId,long Lessonplanid) {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Deleting Assignment..");
        LessonPlanService service = RestService.createService(LessonPlanService.class, prefm.getUserId(), prefm.getApiKey());

        service.deleteassign(assignmentId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressOverlay.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Toast.makeText(ccontext, response.body(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ccontext, AssignmentsListActivity.class);
                    intent.putExtra("topicCode", String.valueOf(Lessonplanid));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ccontext.startActivity(intent);
                } else {

                    Toast.makeText(ccontext, "Error deleting Assignment...", Toast.LENGTH_LONG).show();
                }

            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(ccontext, "Network Error", Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Called with the slot label already set to "Downloading" and its spinner shown. The querytype
     * value, "File1" to "File5", selects which label and spinner to update, and fntype rebuilds
     * the label text.
     */
    public void downloadattach(ItemViewHolder holder,String uri,String fntype,String querytype){

        // Write permission is checked before read permission. When either is missing, only the
        // request is made and nothing is downloaded; the row is bound again so that the file can
        // be clicked again after the grant.
        if (!permissionManager.checkWriteStoragePermission()) {
            permissionManager.requestWriteStoragePermission();
            // notifyItemChanged runs onBindViewHolder again, which restores the "Click to
            // Download" label and hides the spinner that the click just showed.
            notifyItemChanged(holder.getAdapterPosition());
        } else if (!permissionManager.checkReadStoragePermission()){
            permissionManager.requestReadStoragePermission();
            notifyItemChanged(holder.getAdapterPosition());
        } else {
            //check if the file already exists, if so just mark it as viewable
            String[] strarray = uri.split("/");
            // If the file has appeared locally since the row was bound, the slot switches straight
            // to the view state and no network request is made.
            String filepath = mediaStorageDir.getPath()+"/"+strarray[strarray.length-1];
            File tempfile = new File(filepath);
            if(tempfile.exists()) {
                if(querytype.equals("File1")){
                    holder.loadbarfile1.setVisibility(View.GONE);
                    holder.file1.setText(fntype+" (Click to View)");
                } else if(querytype.equals("File2")){
                    holder.loadbarfile2.setVisibility(View.GONE);
                    holder.file2.setText(fntype+" (Click to View)");
                } else if(querytype.equals("File3")){
                    holder.loadbarfile3.setVisibility(View.GONE);
                    holder.file3.setText(fntype+" (Click to View)");
                } else if(querytype.equals("File4")){
                    holder.loadbarfile4.setVisibility(View.GONE);
                    holder.file4.setText(fntype+" (Click to View)");
                } else if(querytype.equals("File5")){
                    holder.loadbarfile5.setVisibility(View.GONE);
                    holder.file5.setText(fntype+" (Click to View)");
                }
            } else {
                //in case the file does not exist only then go to download
                new DownloadFile(holder,uri,fntype,querytype).execute(attachmentLink,strarray[strarray.length-1], attachmt);
            }


        }

    }

    //downloading file class
    private class DownloadFile extends AsyncTask<String,Integer,String> {
        /**
         * Downloads one attachment into the Sikkim Edutech pictures folder. On the UI thread, if
         * the row still sits at the same position, it then resets the label and spinner of the
         * slot named by querytype, "File1" to "File5".
         */
        String linkpath,linktype,querytype;
        /**
         * The holder and the position it had when the task started let onPostExecute tell whether
         * the holder was rebound to another row during the download.
         */
        ItemViewHolder holder1;
        int boundPosition;
        /**
         * This field is set just before the output file is opened, so the catch block can delete a
         * partly written file.
         */
        String downloadedFilePath;
        String downloadedFileType;

        public DownloadFile(ItemViewHolder holder,String uri,String fntype,String querytype){
            this.holder1 = holder;
            // The holder's adapter position at the start; onPostExecute compares the current
            // position against it.
            this.boundPosition = holder.getAdapterPosition();
            this.linkpath =uri;
            this.linktype=fntype;
            this.querytype=querytype;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[2] is kept as the file type, and params[1] below is the file name to save
            // under.
            downloadedFileType = params[2];
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                //initiates the connection and the variables are given
                URL url = new URL(linkpath);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Only a reported length of exactly 0 counts as a missing file and returns
                // "Missing File", which errorDownload reports as missing from the server.
                int filelength = connection.getContentLength();
                if (filelength==0)
                    return "Missing File";
                // Builds the target folder from the external storage root plus Pictures and the
                // folder name; mkdir creates only that last level if it is absent.
                String urlpath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String urlpath1 = urlpath+"/"+"Pictures"+"/"+"Sikkim Edutech/";
                File tempfile1 = new File(urlpath1);
                if (!tempfile1.exists()) {
                    tempfile1.mkdir();
                }
                urlpath+="/"+"Pictures"+"/"+"Sikkim Edutech/"+params[1];
                // The URL is opened a second time for the body stream; the first connection was
                // used only to read the length.
                inputStream = new BufferedInputStream(url.openStream());
                downloadedFilePath = urlpath;
                outputStream = new FileOutputStream(urlpath);
                long total = 0;
                // Uses a 3072-byte buffer. Progress is total*100/filelength, so 6144 bytes of a
                // 12288-byte file gives 50.
                byte data[] = new byte[3072];
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    publishProgress((int) (total * 100 / filelength));
                    outputStream.write(data, 0, count);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                // "Done" is the only result that turns the slot to view; every other result resets
                // it for a retry.
                return "Done";
            } catch (Exception e)
            {
                // The stream is closed before the partial file is deleted, so a failed download
                // leaves no truncated copy that checkdownloaded would report as downloaded.
                MediaStorageHelpers.closeQuietly(outputStream);
                if (downloadedFilePath != null)
                    new File(downloadedFilePath).delete();
                return "Error";
            }
            finally
            {
                MediaStorageHelpers.closeQuietly(outputStream);
                MediaStorageHelpers.closeQuietly(inputStream);
            }
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            int a = progress[0];
        }

        /**
         * Runs on the UI thread with "Done", "Error" or "Missing File".
         */
        @Override
        protected void onPostExecute(String s) {
            // If the holder has moved to another position, it now shows a different submission, so
            // its slots are left as they are and only a failure toast is shown.
            if(holder1.getAdapterPosition() != boundPosition) {
                if(!s.equals("Done"))
                    errorDownload(s);
                return;
            }
            // On success the slot label switches to view. On "Error" or "Missing File" it goes
            // back to download so the user can retry, and then a toast explains the failure.
            if(s.equals("Done")) {

                if(querytype.equals("File1")){
                    holder1.loadbarfile1.setVisibility(View.GONE);
                    holder1.file1.setText(linktype+" (Click to View)");
                } else if(querytype.equals("File2")){
                    holder1.loadbarfile2.setVisibility(View.GONE);
                    holder1.file2.setText(linktype+" (Click to View)");
                } else if(querytype.equals("File3")){
                    holder1.loadbarfile3.setVisibility(View.GONE);
                    holder1.file3.setText(linktype+" (Click to View)");
                } else if(querytype.equals("File4")){
                    holder1.loadbarfile4.setVisibility(View.GONE);
                    holder1.file4.setText(linktype+" (Click to View)");
                } else if(querytype.equals("File5")){
                    holder1.loadbarfile5.setVisibility(View.GONE);
                    holder1.file5.setText(linktype+" (Click to View)");
                }
            } else {


                if(querytype.equals("File1")){
                    holder1.loadbarfile1.setVisibility(View.GONE);
                    holder1.file1.setText(linktype+" (Click to Download)");
                } else if(querytype.equals("File2")){
                    holder1.loadbarfile2.setVisibility(View.GONE);
                    holder1.file2.setText(linktype+" (Click to Download)");
                } else if(querytype.equals("File3")){
                    holder1.loadbarfile3.setVisibility(View.GONE);
                    holder1.file3.setText(linktype+" (Click to Download)");
                } else if(querytype.equals("File4")){
                    holder1.loadbarfile4.setVisibility(View.GONE);
                    holder1.file4.setText(linktype+" (Click to Download)");
                } else if(querytype.equals("File5")){
                    holder1.loadbarfile5.setVisibility(View.GONE);
                    holder1.file5.setText(linktype+" (Click to Download)");
                }

                errorDownload(s);
            }
        }
    }

    /**
     * Returns true when a file named like the last '/' segment of the path exists in
     * mediaStorageDir; for example "a/b/report.pdf" checks mediaStorageDir/report.pdf. Only the
     * name is checked, not the size or contents, and a path with no '/' uses the whole string as
     * the name.
     */
    public boolean checkdownloaded(String uri){
        boolean check = false;
        //check if the file already exists locally
        String[] strarray = uri.split("/");
        String filepath = mediaStorageDir.getPath()+"/"+strarray[strarray.length-1];
        File tempfile = new File(filepath);
        if(tempfile.exists())
            check = true;
        return check;
    }

    /**
     * Holder for submission rows, built by onCreateViewHolder and updated by onBindViewHolder,
     * downloadattach and DownloadFile.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llassignment;
        Context ctx;
        Activity Activ;
        CharSequence defaultRemarksText;
        List<utblLPAssignmentSubmission> clList;
        TextView submittedbyname,assignmentdate,viewassignbutton;
        Button submitremarks;
        TextView txtremarks;
        LinearLayout viewassign;
        GifImageView loadbars;
        TextView file1,file2,file3,file4,file5;
        GifImageView loadbarfile1,loadbarfile2,loadbarfile3,loadbarfile4,loadbarfile5;

        public ItemViewHolder(View itemView, Activity activity, List<utblLPAssignmentSubmission> objItemList)
        {
            super(itemView);
            this.Activ =activity;
            this.clList =objItemList;
            submittedbyname=(TextView)itemView.findViewById(R.id.txt_studentname);
            assignmentdate=(TextView)itemView.findViewById(R.id.txt_assignmentdate);
            submitremarks=(Button) itemView.findViewById(R.id.add_remarks);
            // Read before any bind changes it, so it holds the layout's own button text;
            // onBindViewHolder puts it back for rows that have no remarks.
            defaultRemarksText = submitremarks.getText();
            txtremarks=(TextView)itemView.findViewById(R.id.remarks);
            viewassign=(LinearLayout)itemView.findViewById(R.id.view_assignll);
            loadbars=(GifImageView)itemView.findViewById(R.id.loadingbars);
            viewassignbutton=(TextView)itemView.findViewById(R.id.view_assign_button);
            file1=(TextView)itemView.findViewById(R.id.file1);
            file2=(TextView)itemView.findViewById(R.id.file2);
            file3=(TextView)itemView.findViewById(R.id.file3);
            file4=(TextView)itemView.findViewById(R.id.file4);
            file5=(TextView)itemView.findViewById(R.id.file5);
            loadbarfile1 =(GifImageView)itemView.findViewById(R.id.loadingbarsfile1);
            loadbarfile2 =(GifImageView)itemView.findViewById(R.id.loadingbarsfile2);
            loadbarfile3 =(GifImageView)itemView.findViewById(R.id.loadingbarsfile3);
            loadbarfile4 =(GifImageView)itemView.findViewById(R.id.loadingbarsfile4);
            loadbarfile5 =(GifImageView)itemView.findViewById(R.id.loadingbarsfile5);
        }
    }

    /**
     * Opens a saved file in another app with ACTION_VIEW, using a content URI from the
     * FileProvider whose authority is the package name plus ".provider". The MIME type is looked
     * up from the file extension. If no app can handle the intent, a toast says the file is
     * downloaded but not supported.
     */
    private void launchIntent(String fpath){

        File tempfile = new File(fpath);
        Intent intent = new Intent();

        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        intent.setAction(Intent.ACTION_VIEW);
        // MimeTypeMap returns null for an extension it does not know, and the intent is then sent
        // with a null type.
        String type = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMapTxtSelector(fpath));
        Uri uri = FileProvider.getUriForFile(ccontext, ccontext.getPackageName()+".provider", tempfile);
        intent.setDataAndType(uri,type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try
        {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e){

            Toast.makeText(ccontext,"File Downloaded but not supported." ,Toast.LENGTH_LONG).show();

        }


    }

    // extension after the last '.'
    @NonNull
    private String MimeTypeMapTxtSelector(String fpath) {
        String finaltxt;
        // With no '.', lastIndexOf gives -1 and the whole path is returned; "notes.tar.gz" gives
        // "gz", and a trailing '.' gives an empty string.
        finaltxt = fpath.substring(fpath.lastIndexOf('.')+1, fpath.length());
        return finaltxt;
    }

    /**
     * Maps a failed DownloadFile result to a toast: "Error" gives a download-error message, and
     * any other value, which from DownloadFile can only be "Missing File", gives a
     * missing-from-server message.
     */
    private void errorDownload(String s){
        if(s.equals("Error")){
            Toast.makeText(ccontext,"Error Downloading File.." ,Toast.LENGTH_LONG).show();
        } else{
            Toast.makeText(ccontext,"Missing File From Server.." ,Toast.LENGTH_LONG).show();
        }
    }
}
