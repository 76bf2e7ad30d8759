/*
 * Holds the views of one upcoming-event row so the adapter can fill them without repeated lookups.
 * The constructor finds each field once, by id, in the inflated item view.
 */
package com.ralritia.sikkimedutech;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HomeUpcomingEventsTopFiveViewHolder extends RecyclerView.ViewHolder {
    public TextView upeventname;
    public TextView upeventdesc;
    public TextView upeventtype;
    /**
     * Receives the event's start date as formatted by HomeUpcomingEventsTopFiveAdapter.
     */
    public TextView getUpeventdate;
    /**
     * The adapter hides this on the first row and shows it on every other row.
     */
    public View lightblueview;
    public View lightblueviewdark;
    public LinearLayout llevents;

    public HomeUpcomingEventsTopFiveViewHolder(View itemView) {
        super(itemView);
        upeventname = (TextView) itemView.findViewById(R.id.list_item_home_upcomingevents_topfive_name);
        upeventtype = (TextView) itemView.findViewById(R.id.list_item_home_upcomingevents_topfive_type);
        getUpeventdate = (TextView) itemView.findViewById(R.id.list_item_home_upcomingevents_topfive_date);
        upeventdesc = (TextView) itemView.findViewById(R.id.list_item_home_upcomingevents_topfive_desc);
        lightblueview = (View)itemView.findViewById(R.id.lightblueview);
        lightblueviewdark = (View)itemView.findViewById(R.id.lightblueviewdark);
        llevents=(LinearLayout) itemView.findViewById(R.id.llevent);



    }
}
