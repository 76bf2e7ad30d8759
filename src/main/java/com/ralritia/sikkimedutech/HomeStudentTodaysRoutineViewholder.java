/*
 * Caches the views of one student routine row, found by id once at creation: the period, start,
 * end and subject text, the dashstudent container that is hidden on placeholder rows, and the
 * studentroutinell container that takes the tap listener.
 */
package com.ralritia.sikkimedutech;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HomeStudentTodaysRoutineViewholder extends RecyclerView.ViewHolder{

    public TextView period,starttime,endtime,subject;
    public LinearLayout dashstudent,studentroutinell;
    public HomeStudentTodaysRoutineViewholder(View itemView) {
        super(itemView);
        period = (TextView) itemView.findViewById(R.id.list_item_home_studenttodaysroutine_period);
        starttime = (TextView) itemView.findViewById(R.id.list_item_home_studenttodaysroutine_starttime);
        endtime = (TextView) itemView.findViewById(R.id.list_item_home_studenttodaysroutine_endtime);
        subject = (TextView) itemView.findViewById(R.id.list_item_home_studenttodaysroutine_subject);
        dashstudent = (LinearLayout) itemView.findViewById(R.id.dashstudent);
        studentroutinell = (LinearLayout) itemView.findViewById(R.id.studentroutinell);
    }
}
