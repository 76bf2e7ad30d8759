/*
 * Lists lesson-plan materials in a RecyclerView, labelling each row with its file type and whether
 * a copy already sits in the local media folder. Tapping the label either starts a background
 * download into that folder or opens the saved copy in another app through a FileProvider URI.
 * Each row's state is held in its label text, which the click handler compares to choose an
 * action. The storage folder and preference manager shared by binding, checking and deleting are
 * set in onCreateViewHolder, so they exist only after the first row is created. Deleting calls the
 * lesson plan web service and, on success, reopens the lesson plan screen.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblLessonPlanMaterial;
import com.ralritia.sikkimedutech.dataServices.LessonPlanService;
import com.ralritia.sikkimedutech.dataServices.RestService;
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

public class TopicMaterialsAdapter extends RecyclerView.Adapter<TopicMaterialsAdapter.ViewHolder> {

    private PrefManager prefManager;

    private PermissionManager permissionManager;

    private File mediaStorageDir;

    private String attachmentLink="";

    private String attachmt="";

    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";

    private TextView txtLoadMessage;

    private View progressOverlay;

    private AsyncTask downloadtask=null;

    public Button downloadcancel;

    Context ccontext;
    List<utblLessonPlanMaterial> lists;

    Activity activity;

    /**
     * Stores the host activity, the overlay view, the context and the material list; the list is
     * held by reference, so getItemCount and binding read it directly.
     */
    public TopicMaterialsAdapter(Activity activity,View progressOverlay,Context context, List<utblLessonPlanMaterial> list_materials){
        this.ccontext = context;
        this.lists = list_materials;
        this.activity=activity;
        this.progressOverlay=progressOverlay;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // inflate the item Layout
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_topicmaterials, viewGroup, false);
        // The overlay lookups, permission and preference managers and storage folder are
        // re-created for every new row; later rows simply overwrite the same fields.
        txtLoadMessage=(TextView)progressOverlay.findViewById(R.id.txt_load_message);
        downloadcancel=progressOverlay.findViewById(R.id.btn_cancel_download);
        permissionManager=new PermissionManager(this.ccontext);
        mediaStorageDir=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),IMAGE_DIRECTORY_NAME);
        prefManager=new PrefManager(this.ccontext);

        ViewHolder vh = new ViewHolder(v, ccontext, lists);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        // Captured as final so the click and delete listeners below act on the item bound to this
        // position now.
        final utblLessonPlanMaterial objCc=lists.get(i);

        PrefManager prm=new PrefManager(ccontext);

        holder.materialname.setText(objCc.LPMaterialName);

        // The label suffix records local state: for type "PDF" the row reads "PDF (Click To View)"
        // when the file exists and "PDF (Click To Download)" otherwise.
        if(checkdownloaded(objCc.LPMaterialFilePath)){
            holder.materialtype.setText(objCc.LPMaterialFileType+" (Click To View)");
        }else{
            holder.materialtype.setText(objCc.LPMaterialFileType+" (Click To Download)");
        }

        // The delete button is hidden unless the stored role is exactly "Teacher".
        if(!prm.getRole().equals("Teacher")){
            holder.deletebtn.setVisibility(View.GONE);
        }

        holder.materialtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only on an exact label match, so while the label reads "Downloading"
                // further taps do nothing and a second download of the same row cannot start.
                if(holder.materialtype.getText().toString().equals(objCc.LPMaterialFileType+" (Click To Download)")){
                    holder.materialtype.setText("Downloading");
                    holder.downloadingbars.setVisibility(View.VISIBLE);
                    downloadattach(objCc.LPMaterialFilePath,objCc.LPMaterialFileType,holder,objCc.LPMaterialFileType);
                }else if(holder.materialtype.getText().toString().equals(objCc.LPMaterialFileType+" (Click To View)")){

                    // The local file is named by the last path segment of the server path, the
                    // same rule checkdownloaded and downloadattach use, so the three agree on
                    // where a file lives.
                    String[] urlParts=objCc.LPMaterialFilePath.split("/");
                    String localpath=mediaStorageDir.getPath() +'/' + urlParts[urlParts.length-1];
                    launchIntent(localpath);

                }
            }
        });

        holder.deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ccontext)
                        .setTitle("Confirmation")
                        .setMessage("Do you really want to delete the lesson material?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Only the positive button deletes; the negative button has no
                                // listener and just closes the dialog.
                                deletematerial(objCc.LPMaterialID,objCc.LessonPlanID);
                            }})
                        .setNegativeButton(android.R.string.no, null).show();

            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void deletematerial(Long LPMaterialID,Long LessonPlanID) {

        // Builds the service with the user id and API key from prefManager, which is set only once
        // onCreateViewHolder has run.
        RestService.createService(LessonPlanService.class,prefManager.getUserId(),prefManager.getApiKey()).deletematerial(LPMaterialID).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {


                if (response.isSuccessful()){
                    // The server's response body is shown as the success message, then the host
                    // activity is finished and LessonPlanActivity is started with the lesson plan
                    // id passed as "topicCode", so the list is rebuilt from fresh data.
                    Toast.makeText(ccontext,response.body(),Toast.LENGTH_LONG).show();
                    ((Activity)ccontext).finish();
                    Intent intent = new Intent(ccontext,LessonPlanActivity.class);
                    intent.putExtra("topicCode", String.valueOf(LessonPlanID));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ccontext.startActivity(intent);
                }else {
                    Toast.makeText(ccontext, "Error deleting Material.", Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                Toast.makeText(ccontext, "Network Error", Toast.LENGTH_LONG).show();
            }
        });

    }



    /**
     * Holds the row views looked up once per inflated layout, plus the context and list passed in
     * from the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView materialname,materialtype;
        GifImageView downloadingbars;
        LinearLayout llattac;

        Context ctx;
        List<utblLessonPlanMaterial> clList;
        ImageView deletebtn;

        public ViewHolder(View v, Context ctx, List<utblLessonPlanMaterial> clList) {
            super(v);
            this.ctx=ctx;
            this.clList=clList;
            materialname=itemView.findViewById(R.id.material_name);
            materialtype=itemView.findViewById(R.id.attach_type);
            deletebtn=itemView.findViewById(R.id.dele_btn);
            downloadingbars=itemView.findViewById(R.id.loadingbars);
        }

    }

    /**
     * Reports whether a file named after the path's last segment exists in the media folder; for
     * "uploads/notes.pdf" it checks for "notes.pdf" there.
     */
    public boolean checkdownloaded(String attach) {

            String[] urlParts=attach.split("/");
            String filePath=mediaStorageDir.getPath() +'/' + urlParts[urlParts.length-1];
            File file = new File(filePath);
            if(file.exists()){
              return true;
            }

        return false;
    }

    /**
     * Passes the full path as the download URL and its last segment as the saved file name, so the
     * file lands where checkdownloaded later looks.
     */
    public void downloadattach(String attachment, String type, ViewHolder holder, String attachtype) {

        String[] urlParts=attachment.split("/");
        String filePath=mediaStorageDir.getPath() +'/' + urlParts[urlParts.length-1];
       File file = new File(filePath);
        new DownloadFile(attachment,holder,attachtype).execute(attachment,urlParts[urlParts.length-1],type);
    }

    /**
     * Downloads one material off the main thread and updates the row that started it when done.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        String downloadedFilePath;
        String downloadedFileType;

        TopicMaterialsAdapter.ViewHolder view;
        String  link,type;
        int position;


        public DownloadFile(String link,ViewHolder view,String type) {

            this.view = view;
            // Records the row's adapter position at start so onPostExecute can tell whether the
            // holder was recycled to another item meanwhile.
            this.position = view.getAdapterPosition();
            this.link=link;
            this.type=type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            // Arguments are (url, file name, type); the URL actually read comes from the link
            // field.
            downloadedFileType = strings[2];

            InputStream input = null;
            OutputStream output = null;
            try {
                String link=this.link;

                URL url = new URL(link);
                URLConnection connection = url.openConnection();
                connection.connect();

                // get filesize
                int fileLength = connection.getContentLength();
                // A reported length of zero ends the task with "Missing File"; an unknown length
                // (-1) still downloads, only without progress.
                if(fileLength==0){
                    return "Missing File";
                }

                // get directory path from media gallery
                String mediaDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
                        +"/Pictures/"+IMAGE_DIRECTORY_NAME+"/";

                // create directory if not exist
                File miniResturantDir = new File(mediaDirectory);
                if ( !miniResturantDir.exists() ) {
                    miniResturantDir.mkdir();
                }
                // The saved file keeps the server's file name, so a later download of the same
                // name replaces the earlier file.
                downloadedFilePath=mediaDirectory + strings[1];

                // download the file
                // input stream
                input = new BufferedInputStream(url.openStream());

                // output stream
                output = new FileOutputStream(downloadedFilePath);

                byte data[] = new byte[3072];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {
                        // Percent uses long arithmetic to avoid overflow on large files: 3072 of
                        // 6144 bytes gives 50.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                return "Done";

            } catch (Exception e) {
                MediaStorageHelpers.closeQuietly(output);
                MediaStorageHelpers.closeQuietly(input);
                // The partial file is removed only when the output stream had been opened, leaving
                // no truncated file that checkdownloaded would report as downloaded.
                if (output != null) new File(downloadedFilePath).delete();
                return "Error";


            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress=values[0];

        }

        /*
         * Shows the download result on the list item
         * */
        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread; the spinner is hidden whatever the result.
            view.downloadingbars.setVisibility(View.GONE);
            if(result.equals("Done")){
                view.materialtype.setText(type+" (Click To View)");
            }else{
                // "Missing File" and "Error" both go to errorDownload, which resets the label so
                // the row can be tapped to try again.
                errorDownload(result,view,type);

            }
            // A row recycled during the download shows another item now: both rows are bound
            // again from their own items, and the file decides this item's label.
            int shown = view.getAdapterPosition();
            if (shown != position) {
                notifyItemChanged(position);
                if (shown != RecyclerView.NO_POSITION) notifyItemChanged(shown);
            }
        }

    }

    /**
     * Opens the file with whatever app handles its MIME type, exposing it through the provider
     * registered as the package name plus ".provider".
     */
    private void launchIntent(String path) {

        File file = new File(path);

        Intent intent = new Intent();
        MimeTypeMap map = MimeTypeMap.getSingleton();
        intent.setAction(Intent.ACTION_VIEW);

        String ext = fileExt(path);
        // The type comes from the lowercased extension; an extension MimeTypeMap does not know
        // gives a null type.
        String type = map.getMimeTypeFromExtension(ext);


        Uri uri = FileProvider.getUriForFile(ccontext,
                ccontext.getPackageName() + ".provider",
                file);

        intent.setDataAndType(uri, type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // When no installed app can handle the intent, the exception is caught and a toast is
            // shown instead of crashing.
            ccontext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ccontext, "File not supported !", Toast.LENGTH_LONG).show();
        }

    }

    @NonNull
    private String fileExt(String url) {
        // Takes the text after the last dot and lowercases it, so "notes.PDF" gives "pdf"; with no
        // dot, lastIndexOf returns -1 and the whole path is returned lowercased.
        String ext = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
        return ext;
    }

    private void errorDownload(String str,ViewHolder holder,String tp){

        // Only the exact result "Error" counts as a transfer failure; any other result is reported
        // as a file missing on the server.
        if(str.equals("Error")){
            Toast.makeText(ccontext, "Error Downloading File..", Toast.LENGTH_LONG).show();
            holder.materialtype.setText(tp+" (Click To Download)");
        }else{
            Toast.makeText(ccontext, "Missing File From Server..", Toast.LENGTH_LONG).show();
            holder.materialtype.setText(tp+" (Click To Download)");
        }

    }
}
