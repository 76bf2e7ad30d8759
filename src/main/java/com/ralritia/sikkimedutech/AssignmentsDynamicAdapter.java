/*
 * Shows a vertical, paged list of lesson-plan assignments and lets each row open, count or delete
 * its attachment or assignment. The constructor fits the RecyclerView with a LinearLayoutManager
 * and a scroll listener that calls the ILoadCommList callback near the end of the list; the caller
 * then calls setLoaded to allow the next page. A null entry in the list is drawn as a loading row
 * instead of an assignment. Tapping "view" stores the link in shared fields and calls
 * downloadattach, which opens a cached copy or runs DownloadFile and then launchIntent. Deleting
 * goes through a confirmation dialog and deleteAssign, which reopens the assignments list activity
 * on success.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.TeacherLPAssignmentView;
import com.ralritia.sikkimedutech.dataServices.LessonPlanService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;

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

/**
 * Each non-null TeacherLPAssignmentView becomes an ItemViewHolder row and each null entry a
 * loadingViewHolder row.
 */
public class AssignmentsDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final int VIEW_TYPE_ITEM=0;
    private final int VIEW_TYPE_LOADING=1;
    /**
     * How many rows from the end the last visible row may be before another page is requested.
     */
    int visibleThreshold=1;
    int lastVisibleItem,totalItemCount;
    /**
     * Set once a page has been requested and cleared only by setLoaded, so one scroll burst asks
     * for at most one page.
     */
    boolean isLoading;
    ILoadCommList loadMore;
    Activity activity;
    /**
     * The caller's list object itself, so entries the caller adds or removes are what getItemCount
     * and getItemViewType see.
     */
    private List<TeacherLPAssignmentView> commLists;
    private Context ccontext;
    /**
     * Written by a row's view-button listener just before downloadattach reads it, so each tap
     * must set it first.
     */
    private String attachmentLink="";
    private String attachmt="";
    /**
     * Taken from the most recently inflated item row; deleteAssign and DownloadFile.onPostExecute
     * show or hide this view.
     */
    private View progressOverlay;
    private TextView txtLoadMessage;
    private PermissionManager permissionManager;
    private File mediaStorageDir;
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    DateTimeHelper DateHelper;
    PrefManager prefm;
    public AssignmentsDynamicAdapter(Activity activity,
                                     RecyclerView recyclerView, List<TeacherLPAssignmentView> commLists,
                                     Context ccontext, PrefManager prefManager) {
        this.activity=activity;
        this.commLists = commLists;
        this.ccontext=ccontext;
        this.prefm=prefManager;
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Example: with 10 items and the last visible position 9, 10 <= 9 + 1 holds, so the next
        // page is requested. isLoading is set even without a callback, so nothing more fires until
        // setLoaded.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled
                        (recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMore != null) {
                        loadMore.ILoadCommList();
                    }
                    isLoading = true;
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position){
        // A null placeholder, usually appended by the caller while a page loads, is what selects
        // the loading row.
        return commLists.get(position)==null? VIEW_TYPE_LOADING: VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        if(viewType==VIEW_TYPE_ITEM) {
            // Each new item row also replaces the shared overlay, message view, permission manager
            // and storage folder used by the download and delete code.
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_assignment, parent, false);
            progressOverlay = view.findViewById(R.id.progress_overlay);
            txtLoadMessage = view.findViewById(R.id.txt_load_message);
            permissionManager = new PermissionManager(ccontext);
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

            return new ItemViewHolder(view, activity, commLists);
        }else if(viewType==VIEW_TYPE_LOADING){
            View view=LayoutInflater.from(activity).inflate(R.layout.item_loading,parent,false);
            return new loadingViewHolder(view);
        }
        return null;

    }

    @Override
    public int getItemCount() {
        return commLists.size();
    }

    /**
     * Registers the callback the scroll listener calls when the end of the list is near.
     */
    public void setLoadMore(ILoadCommList loadMore) {

        this.loadMore=loadMore;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Loading rows need no binding, so only assignment rows are filled.
        if(holder instanceof ItemViewHolder) {

            final TeacherLPAssignmentView objCc= commLists.get(position);
            final ItemViewHolder viewHolder=(ItemViewHolder)holder;
            final PrefManager prefManager=new PrefManager(ccontext);

            viewHolder.assignmentname.setText(objCc.AssignmentName);
            viewHolder.assignmentdate.setText(DateTimeHelper.CustomDateStr(objCc.TransDate));
            // This button shows the count and, when tapped, opens the list of submissions.
            viewHolder.submissionCount.setText("View Submitted: "+String.valueOf(objCc.SubmissionCount));

            viewHolder.viewassign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The loading animation and the "VIEWING" label stay until downloadattach or
                    // DownloadFile resets them to "VIEW".
                    viewHolder.loadbars.setVisibility(View.VISIBLE);
                    viewHolder.viewassignbutton.setText("VIEWING");
                    attachmentLink=objCc.AssignmentFilePath;
                    attachmt="Image";
                    downloadattach(viewHolder);
                }
            });

            viewHolder.submissionCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With zero submissions there is nothing to list, so a toast is shown instead
                    // of opening SubmittedAssignmentsActivity.
                    if(objCc.SubmissionCount!=0) {
                        Intent intent = new Intent(ccontext, SubmittedAssignmentsActivity.class);
                        // The submissions screen receives the assignment id as a string extra.
                        intent.putExtra("topicAssignmentCode", String.valueOf(objCc.LPAssignmentID));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ccontext.startActivity(intent);
                    }else{
                        Toast.makeText(ccontext,"No student has submitted assignmenmt !",Toast.LENGTH_LONG).show();
                    }
                }
            });

            viewHolder.deleteassign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the "Teacher" role gets the dialog; "School Admin" gets a toast and any
                    // other role gets no response.
                    if (prefManager.getRole().equals("Teacher")) {
                        new AlertDialog.Builder(activity)
                                .setTitle("Confirmation")
                                .setMessage("Do you really want to delete the lesson assignment?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The count is checked when the dialog is confirmed, and
                                        // deletion is refused once any student has submitted.
                                        if (objCc.SubmissionCount == 0)
                                            deleteAssign(objCc.LPAssignmentID,objCc.LessonPlanID);
                                        else
                                            Toast.makeText(ccontext, "Cannot delete assignment as some students have already submitted !", Toast.LENGTH_LONG).show();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null).show();
                    } else if (prefManager.getRole().equals("School Admin")) {
                        Toast.makeText(ccontext, "School Admin cannot delete assignment !", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }

    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        Context ctx;
        Activity Activ;
        List<TeacherLPAssignmentView> clList;
        TextView assignmentname;
        TextView assignmentdate;
        LinearLayout llassignment;
        LinearLayout viewassign;
        GifImageView loadbars;
        TextView viewassignbutton;
        Button deleteassign;
        Button submissionCount;

        public ItemViewHolder(View view, Activity activity, List<TeacherLPAssignmentView> clList) {
            super(view);
            this.Activ = activity;
            this.clList = clList;
            assignmentname=(TextView)view.findViewById(R.id.txt_assignmentname);
            assignmentdate=(TextView)view.findViewById(R.id.txt_assignmentdate);
            llassignment=(LinearLayout)view.findViewById(R.id.llassignmentitem);
            deleteassign=(Button)view.findViewById(R.id.delete_assign);
            submissionCount=(Button)view.findViewById(R.id.submissionCount);
            viewassign=(LinearLayout)view.findViewById(R.id.view_assignll);
            loadbars=(GifImageView)view.findViewById(R.id.loadingbars);
            viewassignbutton=(TextView)view.findViewById(R.id.view_assign_button);

        }
    }

    /**
     * Looks up the same row views as ItemViewHolder but stores a Context in place of an Activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{


        Context ctx;
        List<TeacherLPAssignmentView> clList;
        TextView assignmentname;
        TextView assignmentdate;
        LinearLayout llassignment;
        LinearLayout viewassign;
        GifImageView loadbars;
        TextView viewassignbutton;
        Button deleteassign;
        Button submissionCount;
        public ViewHolder(@NonNull View itemView, Context ctx, List<TeacherLPAssignmentView> clList) {
            super(itemView);

            this.ctx = ctx;
            this.clList = clList;
            assignmentname=(TextView)itemView.findViewById(R.id.txt_assignmentname);
            assignmentdate=(TextView)itemView.findViewById(R.id.txt_assignmentdate);
            llassignment=(LinearLayout)itemView.findViewById(R.id.llassignmentitem);
            viewassign=(LinearLayout)itemView.findViewById(R.id.view_assignll);
            loadbars=(GifImageView)itemView.findViewById(R.id.loadingbars);
            viewassignbutton=(TextView)itemView.findViewById(R.id.view_assign_button);
            deleteassign=(Button)itemView.findViewById(R.id.delete_assign);
            submissionCount=(Button)itemView.findViewById(R.id.submissionCount);
        }
    }

    /**
     * Called by the owner after a requested page has been added, so the scroll listener may
     * request another.
     */
    public void setLoaded(){
        isLoading=false;
    }

    class loadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public loadingViewHolder(View view) {
            super(view);
            progressBar=(ProgressBar)view.findViewById(R.id.progresBars);
        }
    }

    /**
     * Sends the delete request for one assignment through Retrofit and, on success, finishes the
     * current screen and starts AssignmentsListActivity for the same lesson plan so the list is
     * rebuilt. assignId selects the record and Lessonplanid goes into the "topicCode" extra.
     */
    public void deleteAssign(long assignId,long Lessonplanid){
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Deleting Assignment..");
        // The service is built per call with the user id and API key from the stored preferences.
        Call<String>call= RestService.createService(LessonPlanService.class,prefm.getUserId(),prefm.getApiKey())
                .deleteassign(assignId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressOverlay.setVisibility(View.GONE);
                if(response.isSuccessful()){
                    activity.finish();
                    // The response body string from the server is shown as the success message.
                    Toast.makeText(activity, response.body(), Toast.LENGTH_LONG).show();
                    Intent i = new Intent(ccontext, AssignmentsListActivity.class);
                    i.putExtra("topicCode", String.valueOf(Lessonplanid));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                }else{
                    Toast.makeText(ccontext,"Error deleting Assignment...", Toast.LENGTH_LONG).show();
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
     * Opens the attachment in attachmentLink for the tapped row. Write permission is checked
     * before read, and a missing permission resets the row's indicator and only requests access,
     * so the user must tap again after granting it.
     */
    public void downloadattach(ItemViewHolder holder){

        if (!permissionManager.checkWriteStoragePermission()) {

            holder.loadbars.setVisibility(View.GONE);
            holder.viewassignbutton.setText("VIEW");
            permissionManager.requestWriteStoragePermission();

        } else if (!permissionManager.checkReadStoragePermission()) {

            holder.loadbars.setVisibility(View.GONE);
            holder.viewassignbutton.setText("VIEW");
            permissionManager.requestReadStoragePermission();

        } else {

            // The file name is the last path segment, e.g. "uploads/7/notes.pdf" gives
            // "notes.pdf", looked up in the app's Pictures subfolder.
            String[] file = attachmentLink.split("/");
            String extStorageDirectory = mediaStorageDir.getPath();
            String fileName = extStorageDirectory + "/" + file[file.length - 1];
            File fl = new File(fileName);

            // A file already saved under that name is opened without downloading again.
            if (fl.exists()) {
                holder.viewassignbutton.setText("View");
                holder.loadbars.setVisibility(View.GONE);
                launchIntent(fileName);
            } else {
                // Arguments are the link, the file name to save as and the file type label, read
                // by doInBackground as strings[0], strings[1] and strings[2].
                new DownloadFile(holder).execute(attachmentLink, file[file.length - 1], attachmt);
            }

        }
    }

    /**
     * Downloads one file off the main thread and reports "Done", "Error" or "Missing File" to
     * onPostExecute, which uses the row passed to the constructor to reset its indicator.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        String downloadedFilePath;
        String downloadedFileType;
        ItemViewHolder holder1;
        public DownloadFile(ItemViewHolder holder) {
            this.holder1=holder;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            int count;
            downloadedFileType = strings[2];
            try {
                String encodedUrl = strings[0];
                URL url = new URL(encodedUrl);
                URLConnection conection = url.openConnection();

                conection.connect();
                // A reported length of 0 returns "Missing File" before any file is created; an
                // unknown length (-1) still downloads.
                int lengthOfFile = conection.getContentLength();
                if (lengthOfFile == 0)
                    return "Missing File";
                String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Sikkim Edutech/";
                File file = new File(PATH);
                if (!file.exists()) {
                    // mkdir creates only the last folder, so the Pictures directory must already
                    // exist.
                    file.mkdir();
                }
                downloadedFilePath = PATH + strings[1];
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(downloadedFilePath)) {
                    // Copies in 3 KB blocks. Example: 1536 of 3072 bytes read gives 1536 * 100 /
                    // 3072 = 50 percent; progress is published only when the length is known.
                    byte data[] = new byte[3 * 1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        int currentProg = ((int) (total * 100 / lengthOfFile));
                        if (lengthOfFile > 0) {
                            publishProgress(currentProg);
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
            } catch (Exception e) {
                // A partly written file is deleted so a later tap does not find it and open it as
                // complete; downloadedFilePath is null if the error came before the path was set.
                if (downloadedFilePath != null)
                    new File(downloadedFilePath).delete();
                return "Error";
            }
            return "Done";
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            int val = values[0];

        }

        @Override
        protected void onPostExecute(String error) {

            // The shared overlay is hidden whichever row started the download.
            progressOverlay.setVisibility(View.GONE);

            if(error.equals("Done")){
                holder1.loadbars.setVisibility(View.GONE);
                holder1.viewassignbutton.setText("VIEW");
                launchIntent(downloadedFilePath);
            }else{
                holder1.loadbars.setVisibility(View.GONE);
                holder1.viewassignbutton.setText("VIEW");
                errorDownload(error);
            }

        }
    }

    /**
     * Opens the saved file in another app through ACTION_VIEW. The MIME type comes from the
     * extension, e.g. "notes.pdf" gives "pdf" and then "application/pdf", and the content URI
     * comes from FileProvider with the authority "<package>.provider".
     */
    private void launchIntent(String path){

        File file = new File(path);
        // Then show the ACTION_VIEW intent on it
        Intent intent = new Intent();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = fileExt(path);
        intent.setAction(Intent.ACTION_VIEW);
        String type = mime.getMimeTypeFromExtension(ext);
        intent.setDataAndType(FileProvider.getUriForFile(ccontext,ccontext.getPackageName()+".provider",file), type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        }catch(ActivityNotFoundException e){
            Toast.makeText(ccontext,"File Downloaded but not supported.",Toast.LENGTH_LONG).show();

        }

    }

    @NonNull
    private String fileExt(String url) {
        // Takes the text after the last dot; with no dot, lastIndexOf gives -1, so the whole path
        // is returned.
        String ext=url.substring((url.lastIndexOf(".") + 1), url.length());
        return ext;
    }

    /**
     * "Error" means an exception during the download; any other result, in practice "Missing
     * File", means the server reported an empty file.
     */
    private void errorDownload(String error){
        if(error.equals("Error")) {
            Toast.makeText(ccontext,"Error Downloading File..",Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(ccontext,"Missing File From Server..",Toast.LENGTH_LONG).show();
        }
    }

}
