/*
 * Lists a student's periods for a day with start time, end time and subject, and opens
 * ClassRoutineActivity on a tap. The constructor inserts a placeholder at the front of the
 * caller's list: a greeting when Day is "Sun", or a "Routine Not Added !" entry when the list is
 * empty on any other day. onBindViewHolder recognises these placeholders by their SubjectName,
 * shows the period view and hides the dashstudent container.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.HomeModels.StudentTodaysRoutine;

import java.util.List;

public class HomeStudentTodaysRoutineAdapter extends RecyclerView.Adapter<HomeStudentTodaysRoutineViewholder>{

    private List<StudentTodaysRoutine> list;
    Context ctx;

    public HomeStudentTodaysRoutineAdapter(List<StudentTodaysRoutine> arrayL, Context context, String Day) {
        this.list = arrayL;
        this.ctx = context;
        // The comparison is case-sensitive. On "Sun" the greeting is added even if the list
        // already has entries, so it sits at position 0 ahead of them.
        if(Day.equals("Sun")){

            StudentTodaysRoutine str = new StudentTodaysRoutine();
            str.PeriodName = "";
            str.SubjectName = "Have a good day !";
            list.add(0,str);
        }
        else
        {
            if(list.size()<=0)
            {
                StudentTodaysRoutine str = new StudentTodaysRoutine();
                str.PeriodName = "Contact your school admin !";
                str.SubjectName = "Routine Not Added !";
                list.add(0,str);
            }
        }

    }

    @Override
    public HomeStudentTodaysRoutineViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.list_item_home_studenttodaysroutine, parent, false);
        return new HomeStudentTodaysRoutineViewholder(listItem);
    }

    @Override
    public void onBindViewHolder(HomeStudentTodaysRoutineViewholder holder, final int listPosition) {

        // Each bind first resets the period text and both visibilities to the normal-row state,
        // because a recycled holder may last have shown a placeholder.
        holder.period.setText("");
        holder.starttime.setText((list.get(listPosition).StartTime));
        holder.endtime.setText((list.get(listPosition).EndTime));
        holder.subject.setText((list.get(listPosition).SubjectName));
        holder.period.setVisibility(View.GONE);
        holder.dashstudent.setVisibility(View.VISIBLE);

        // Placeholders are recognised by the exact SubjectName strings set in the constructor;
        // every entry needs a non-null SubjectName, since equals is called on it.
        if(list.get(listPosition).SubjectName.equals("Have a good day !"))
        {
            holder.dashstudent.setVisibility(View.GONE);
            holder.period.setVisibility(View.VISIBLE);
        }
        else if(list.get(listPosition).SubjectName.equals("Routine Not Added !"))
        {
            holder.period.setVisibility(View.VISIBLE);
            holder.dashstudent.setVisibility(View.GONE);
        }

        // Every row, placeholder or not, opens the routine screen; the new-task flag lets ctx be a
        // non-Activity context.
        holder.studentroutinell.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intentProfile = new Intent(ctx, ClassRoutineActivity.class);
                intentProfile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intentProfile);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }
}
