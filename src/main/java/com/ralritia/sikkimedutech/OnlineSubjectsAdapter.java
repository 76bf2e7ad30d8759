/*
 * Lists subjects by name. Tapping one opens LessonPlanListActivity with that subject's
 * SchSubjectID and the adapter's class id, both as String extras.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ClassSubjects;

import java.util.List;

public class OnlineSubjectsAdapter extends RecyclerView.Adapter<OnlineSubjectsViewHolder> {

    Context ctx;
    private List<ClassSubjects> list;
    /**
     * Every row sends this same class id; OnlineSubjectsActivity chooses it based on the user's
     * role.
     */
    String classid;

    public OnlineSubjectsAdapter(List<ClassSubjects> list,String classid,Context ctx) {
        this.ctx = ctx;
        this.classid = classid;
        this.list = list;
    }

    @Override
    public OnlineSubjectsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_onlinesubjects, parent, false);
        return new OnlineSubjectsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnlineSubjectsViewHolder holder, final int position) {
        holder.subname.setText(list.get(position).SubjectName);
        holder.llsubitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            Intent i = new Intent(ctx, LessonPlanListActivity.class);
            // The activity passes an application context, so the new-task flag is needed to start
            // an activity from it.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("Onlinesubid",String.valueOf(list.get(position).SchSubjectID));
            // Each subject opens lesson plans with both its own subject id and the shared class
            // id.
            i.putExtra("Onlineclassid",String.valueOf(classid));
            ctx.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {

        return list.size();
    }
}
