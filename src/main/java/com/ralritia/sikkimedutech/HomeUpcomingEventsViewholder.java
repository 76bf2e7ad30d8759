/*
 * Caches the name text, image and container views of an upcoming-event list item. They are found
 * once by id in the constructor, so later binding can set them directly.
 */
package com.ralritia.sikkimedutech;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HomeUpcomingEventsViewholder extends RecyclerView.ViewHolder {
    public TextView upcomingeventsname;
    public ImageView upcomingeventsimage;
    public LinearLayout upcomingeventsll;

    public HomeUpcomingEventsViewholder(View itemView) {
        super(itemView);
        upcomingeventsname = (TextView) itemView.findViewById(R.id.list_item_home_upcomingevents_name);
        upcomingeventsll = (LinearLayout) itemView.findViewById(R.id.upcomingeventsll);
        upcomingeventsimage = (ImageView) itemView.findViewById(R.id.list_item_home_upcomingevents_image);
    }
}
