/*
 * Shows event details as rows in a RecyclerView. onCreateViewHolder inflates a row and wraps it in
 * HomeUpcomingEventsTopFiveViewHolder, and onBindViewHolder fills that holder from the
 * EventDetails at the same position. Tapping a row opens EventCalendarActivity. The list is kept
 * by reference, so its current size is the item count.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.HomeModels.EventDetails;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;

import java.util.List;

public class HomeUpcomingEventsTopFiveAdapter extends RecyclerView.Adapter<HomeUpcomingEventsTopFiveViewHolder> {

    private List<EventDetails> list;
    Context ctx;

    public HomeUpcomingEventsTopFiveAdapter(List<EventDetails> list, Context ctx) {
        this.ctx= ctx;
        this.list = list;
    }


    @Override
    public HomeUpcomingEventsTopFiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_home_upcomingevents_topfive, parent, false);
        return new HomeUpcomingEventsTopFiveViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HomeUpcomingEventsTopFiveViewHolder holder, final int i) {
        holder.upeventname.setText(list.get(i).EventName);
        holder.upeventtype.setText(list.get(i).EventType);

        // StartDate is passed through DateTimeHelper and then formatted as dd/MM/yyyy: a two-digit
        // day and month and a four-digit year.
        holder.getUpeventdate.setText(DateFormat.format("dd/MM/yyyy", DateTimeHelper.getDateFromAPIStr(list.get(i).StartDate)));

        holder.llevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(ctx, EventCalendarActivity.class);
                // Starting an activity from a Context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, so this call works whatever context the adapter was
                // given.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);

            }
        });

        // The first row (i == 0) hides lightblueview and rows 1, 2 and on show it. The else branch
        // is needed because a recycled holder may carry the hidden state from another position.
        if (i==0)
        {
            holder.lightblueview.setVisibility(View.GONE);
        }
        else
        {
            holder.lightblueview.setVisibility(View.VISIBLE);
        }

        // An empty description gets placeholder text instead of a blank line.
        if (list.get(i).EventDesc.equals(""))
        {
            holder.upeventdesc.setText("No description added for this Event.");
        }
        else
        {
            holder.upeventdesc.setText(list.get(i).EventDesc);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
