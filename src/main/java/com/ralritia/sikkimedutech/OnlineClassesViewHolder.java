/*
 * Finds and holds the name label and the clickable row layout of one online class row, for
 * OnlineClassesAdapter.
 */
package com.ralritia.sikkimedutech;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class OnlineClassesViewHolder extends RecyclerView.ViewHolder {
    public TextView subname;
    public LinearLayout llsubitem;

    public OnlineClassesViewHolder(View itemView) {
        super(itemView);
        subname = (TextView) itemView.findViewById(R.id.subjectname);
        llsubitem = (LinearLayout) itemView.findViewById(R.id.llonlinesubitem);

    }
}
