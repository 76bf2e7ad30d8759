/*
 * Lists school classes by name, and opens LessonPlanListActivity for the tapped class. The class's
 * SchClassID is passed as a String extra.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.ClassDropDown;

import java.util.List;

public class OnlineClassesAdapter extends RecyclerView.Adapter<OnlineClassesViewHolder> {

    Context ctx;
    private List<ClassDropDown> list;

    public OnlineClassesAdapter(List<ClassDropDown> list,Context ctx) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public OnlineClassesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_online_classes, parent, false);
        return new OnlineClassesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnlineClassesViewHolder holder, final int position) {
        // The position is captured at bind time, so the click opens the class that was at that
        // position when the row was bound.
        holder.subname.setText(list.get(position).ClassName);
        holder.llsubitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, LessonPlanListActivity.class);
                // OnlineSchClassesActivity passes an application context, so the new-task flag is
                // needed to start an activity from it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("Onlineclassid",String.valueOf(list.get(position).SchClassID));
                ctx.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {

        return list.size();
    }
}
