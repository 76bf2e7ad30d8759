/*
 * Lists lesson plan comments in a RecyclerView and lets the viewer delete comments they wrote.
 * Each row shows the comment text, a formatted date and a "name - type" label. The delete icon is
 * visible only when the stored identity for the current role matches the comment's LPCommentedBy.
 * Confirming the dialog calls deletecomment, which sends the request through LessonPlanService
 * and, on success, finishes the host Activity and starts LessonPlanActivity again for the same
 * lesson plan. deletecomment reads the prefManager field that onCreateViewHolder assigns, so it
 * relies on at least one row having been created first.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.LPCommentView;
import com.ralritia.sikkimedutech.dataServices.LessonPlanService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicCommentAdapter extends RecyclerView.Adapter<TopicCommentAdapter.ViewHolder>
{
    Context ccontext;
    List<LPCommentView> lists;
    private String attachmentLink="";
    private String attachmt="";
    /**
     * Assigned in onCreateViewHolder and used by deletecomment for the user id and API key.
     * onBindViewHolder uses its own local instance instead.
     */
    private PrefManager prefManager;

    private File mediaStorageDir;
    private static final String IMAGE_DIRECTORY_NAME="Sikkim Edutech";

    /**
     * Reassigned in each onCreateViewHolder, so these two hold views from the most recently
     * inflated row.
     */
    private TextView txtLoadMessage;
    private View progressOverlay;

    private PermissionManager permissionManager;


    public TopicCommentAdapter(Context ctx, List<LPCommentView> lists)
    {
        this.ccontext=ctx;
        this.lists=lists;

    }

    @NonNull
    @Override
    public TopicCommentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.listitem_topic_comments,parent,false);
        progressOverlay = view.findViewById(R.id.progress_overlay);

        txtLoadMessage = view.findViewById(R.id.txt_load_message);
        permissionManager = new PermissionManager(ccontext);
        // Builds a File for a folder named IMAGE_DIRECTORY_NAME inside the shared Pictures
        // directory. Constructing the File does not create anything on disk.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        prefManager=new PrefManager(ccontext);

        TopicCommentAdapter.ViewHolder viewHolder=new TopicCommentAdapter.ViewHolder(view,ccontext,lists);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TopicCommentAdapter.ViewHolder holder, int position) {

        LPCommentView objCc=lists.get(position);

        PrefManager prefManager=new PrefManager(ccontext);

        holder.message.setText(objCc.LPComment);
        holder.postedtime.setText(DateTimeHelper.CustomDateStr(objCc.LPCommentDate));

        // All three branches produce the same label: name, then " - ", then type. equals is called
        // on LPCommentedByType, so it must be non-null.
        if(objCc.LPCommentedByType.equals("Teacher"))
        {
            holder.postedrole.setText(objCc.LPCommentedByName+" - "+objCc.LPCommentedByType);
        }else if(objCc.LPCommentedByType.equals("School Admin"))
        {
            holder.postedrole.setText(objCc.LPCommentedByName+" - "+objCc.LPCommentedByType);
        }else
        {
            holder.postedrole.setText(objCc.LPCommentedByName+" - "+objCc.LPCommentedByType);
        }


        // Each role compares a different stored identity with LPCommentedBy: the teacher code, the
        // student code, or the email for a School Admin. Visibility is set in both directions
        // because a recycled holder may still show the button from an earlier row. Any other role
        // never sees it.
        if(prefManager.getRole().equals("Teacher")){
            if(prefManager.getTeacherCode().equals(objCc.LPCommentedBy)){
                holder.deletebtn.setVisibility(View.VISIBLE);
            }else{
                holder.deletebtn.setVisibility(View.GONE);
            }
        }else if(prefManager.getRole().equals("Student")){
            if(prefManager.getStudentCode().equals(objCc.LPCommentedBy)){
                holder.deletebtn.setVisibility(View.VISIBLE);
            }else{
                holder.deletebtn.setVisibility(View.GONE);
            }
        }else if(prefManager.getRole().equals("School Admin")){
            // For School Admin, the first three characters of LPCommentedBy are dropped before
            // matching the email. LPCommentedBy therefore needs at least three characters, or
            // substring throws.
            if(prefManager.getEmailId().equals((objCc.LPCommentedBy).substring(3))){
                holder.deletebtn.setVisibility(View.VISIBLE);
            }else{
                holder.deletebtn.setVisibility(View.GONE);
            }
        }
        else{
            holder.deletebtn.setVisibility(View.GONE);
        }

        // The dialog captures this row's objCc, and nothing is sent until the user confirms.
        holder.deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(ccontext)
                        .setTitle("Confirmation")
                        .setMessage("Do you really want to delete the lesson comment?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                deletecomment(objCc.LPCommentID,objCc.LessonPlanID);
                            }})
                        .setNegativeButton(android.R.string.no, null).show();


            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView message,postedby,postedtime;
        Context ctx;
        ImageView deletebtn;
        TextView postedrole;
        List<LPCommentView> clList;

        public ViewHolder(@NonNull View itemView,Context ctx, List<LPCommentView> clList) {
            super(itemView);

            this.ctx=ctx;
            this.clList=clList;

            message=itemView.findViewById(R.id.topic_comment);
            postedtime=itemView.findViewById(R.id.topic_postedtime);
            deletebtn=itemView.findViewById(R.id.dele_btn_cmt);
            postedrole=itemView.findViewById(R.id.postedrole);

        }
    }

    /**
     * Only commentId is sent to the service. Lessonplanid is used only to reopen the lesson plan
     * afterwards; for example, 57 becomes the topicCode extra "57".
     */
    public void deletecomment(String commentId, Long Lessonplanid){
        // Depends on the prefManager field, which is null until onCreateViewHolder has run.
        LessonPlanService restService = RestService.createService(LessonPlanService.class,prefManager.getUserId(),prefManager.getApiKey());
        restService.deletecomment(commentId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A 2xx response shows its body string as the toast text. ccontext must be an
                // Activity here because it is cast in order to finish it.
                if(response.isSuccessful()){
                    Toast.makeText(ccontext, response.body(), Toast.LENGTH_LONG).show();

                            ((Activity)ccontext).finish();
                            // The adapter's own list is not modified. The relaunch uses
                            // FLAG_ACTIVITY_NEW_TASK and carries the lesson plan id as the
                            // topicCode extra.
                            Intent intent=new Intent(ccontext, LessonPlanActivity.class);
                            intent.putExtra("topicCode", String.valueOf(Lessonplanid));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ccontext.startActivity(intent);


                }else{
                    // Non-2xx responses land here. Transport failures go to onFailure instead.
                    Toast.makeText(ccontext, "Error deleting Comment...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(ccontext, "Network Error", Toast.LENGTH_LONG).show();
            }
        });
    }


}
