/*
 * Caches the title, date and clickable container views of one notice row, found by id once at
 * creation so HomeLatestNoticesAdapter can fill them on each bind.
 */
package com.ralritia.sikkimedutech;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HomeLatestNoticesViewholder extends RecyclerView.ViewHolder{

    public TextView title,date;
    public LinearLayout latestnoticesll;
    public HomeLatestNoticesViewholder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.list_item_home_schoolnotices_title);
        date = (TextView) itemView.findViewById(R.id.list_item_home_schoolnotices_date);
        latestnoticesll = (LinearLayout) itemView.findViewById(R.id.latestnoticesll);
    }
}
