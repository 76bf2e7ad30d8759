/*
 * Lists a teacher's periods for a day, showing start and end times and the subject joined with the
 * class name. The constructor inserts a "Have a good day !" entry at the front of the caller's
 * list when Day is "Sun", or a "Routine Not Added !" entry when the list is empty on other days.
 * Rows have no tap action, and the adapter keeps no Context.
 */
package com.ralritia.sikkimedutech;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.HomeModels.TeachersRoutine;

import java.util.List;

public class HomeTeachersRoutineAdapter extends RecyclerView.Adapter<HomeTeachersRoutineViewholder>{

    private List<TeachersRoutine> list;

    public HomeTeachersRoutineAdapter(List<TeachersRoutine> arrayL, String Day) {
        this.list = arrayL;

        // On "Sun" the entry is added even when the list has periods, putting it at position 0.
        if(Day.equals("Sun")){

            TeachersRoutine str = new TeachersRoutine();
            str.PeriodName = "";
            str.SubjectName = "Have a good day !";
            list.add(0,str);
        }
        else
        {
            if(list.size()<=0)
            {
                TeachersRoutine str = new TeachersRoutine();
                str.PeriodName = "";
                str.SubjectName = "Routine Not Added !";
                list.add(0,str);
            }
        }

    }

    @Override
    public HomeTeachersRoutineViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.list_item_home_teachersroutine, parent, false);
        return new HomeTeachersRoutineViewholder(listItem);
    }

    @Override
    public void onBindViewHolder(HomeTeachersRoutineViewholder holder, final int listPosition) {

        // Resets the period text and visibility before branching, because a recycled holder may
        // have shown a placeholder.
        holder.period.setText("");
        holder.starttime.setText((list.get(listPosition).StartTime));
        holder.endtime.setText((list.get(listPosition).EndTime));

        holder.period.setVisibility(View.GONE);

        // Placeholders show SubjectName alone and hide the dash; ordinary rows join subject and
        // class, so "Maths" and "VII" become "Maths - VII". SubjectName must be non-null here.
        if(list.get(listPosition).SubjectName.equals("Have a good day !"))
        {
            holder.dash.setVisibility(View.GONE);
            holder.subject.setVisibility(View.VISIBLE);
            holder.subject.setText((list.get(listPosition).SubjectName));
            holder.period.setVisibility(View.VISIBLE);
        }
        else if (list.get(listPosition).SubjectName.equals("Routine Not Added !")){

            holder.subject.setVisibility(View.VISIBLE);
            holder.subject.setText((list.get(listPosition).SubjectName));
            holder.dash.setVisibility(View.GONE);
            holder.period.setVisibility(View.VISIBLE);

        }
        else
        {
            // Visibility is set in every branch so that a recycled placeholder row shows its
            // subject and dash again.
            holder.subject.setVisibility(View.VISIBLE);
            holder.dash.setVisibility(View.VISIBLE);
            holder.subject.setText((list.get(listPosition).SubjectName + " - "+ list.get(listPosition).ClassName));
        }


    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }
}
