/*
 * Caches the event name text, the type icon and the clickable container of one row, found by id
 * once at creation so HomeTodaysEventsAdapter can fill them on each bind.
 */
package com.ralritia.sikkimedutech;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HomeTodaysEventsViewholder extends RecyclerView.ViewHolder{

    public TextView todayseventname;
    public LinearLayout todayseventsll;
    public ImageView todayseventimage;

    public HomeTodaysEventsViewholder(View itemView) {
        super(itemView);
        todayseventname = (TextView) itemView.findViewById(R.id.list_item_home_todaysevents_name);
        todayseventsll = (LinearLayout) itemView.findViewById(R.id.todayseventsll);
        todayseventimage = (ImageView) itemView.findViewById(R.id.list_item_home_todaysevents_image);
    }
}
