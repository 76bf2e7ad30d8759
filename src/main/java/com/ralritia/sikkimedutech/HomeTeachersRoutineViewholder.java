/*
 * Holds the views of one teacher routine row, found by id once at creation: the period, start, end
 * and subject text views, plus the dash container that HomeTeachersRoutineAdapter hides on
 * placeholder rows.
 */
package com.ralritia.sikkimedutech;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HomeTeachersRoutineViewholder extends RecyclerView.ViewHolder{

    public TextView period,starttime,endtime,subject;
    public LinearLayout dash;
    public HomeTeachersRoutineViewholder(View itemView) {
        super(itemView);
        period = (TextView) itemView.findViewById(R.id.list_item_home_teachersroutine_period);
        starttime = (TextView) itemView.findViewById(R.id.list_item_home_teachersroutine_starttime);
        endtime = (TextView) itemView.findViewById(R.id.list_item_home_teachersroutine_endtime);
        subject = (TextView) itemView.findViewById(R.id.list_item_home_teachersroutine_subject);
        dash = (LinearLayout) itemView.findViewById(R.id.dash);
    }
}
