/*
 * Lists upcoming events, each with an icon picked from its EventType and its name, and opens
 * EventCalendarActivity when a row is tapped. When the input list is empty, the constructor adds a
 * "No Upcoming Events !" placeholder typed "NormalSchoolDay", which falls through to the default
 * icon. The caller's list is changed in place and kept by reference, so later changes to it show
 * after notification.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.HomeModels.EventDetails;

import java.util.List;

public class HomeUpcomingEventsAdapter extends RecyclerView.Adapter<HomeUpcomingEventsViewholder>{

    private List<EventDetails> list;
    Context ctx;
    public HomeUpcomingEventsAdapter(List<EventDetails> arrayL, Context context) {

        this.ctx = context;
        // With no events, show a single placeholder entry instead
        if(arrayL.size() == 0)
        {
            EventDetails holidays = new EventDetails();
            holidays.EventName = "No Upcoming Events !";
            holidays.EventType = "NormalSchoolDay";
            arrayL.add(0,holidays);

        }
        // Assigned after the insert, so the adapter and the caller share one list that contains
        // the placeholder.
        this.list = arrayL;
    }

    @Override
    public HomeUpcomingEventsViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.list_item_home_upcomingevents, parent, false);
        return new HomeUpcomingEventsViewholder(listItem);
    }

    @Override
    public void onBindViewHolder(HomeUpcomingEventsViewholder holder, int listPosition) {

        // Matching is exact and case-sensitive, with "festival" in lower case. "Holiday" and
        // "Restricted Holiday" map to the same drawable, "Others" maps to others1, and any other
        // value, including "NormalSchoolDay", maps to others. EventType must be non-null, since
        // equals is called on it.
        if(list.get(listPosition).EventType.equals("Holiday"))
        {

            holder.upcomingeventsimage.setImageResource(R.drawable.holidays);

        }
        else if(list.get(listPosition).EventType.equals("festival"))
        {
            holder.upcomingeventsimage.setImageResource(R.drawable.festivals);
        }
        else if(list.get(listPosition).EventType.equals("Exams"))
        {
            holder.upcomingeventsimage.setImageResource(R.drawable.exams);
        }
        else if(list.get(listPosition).EventType.equals("Meetings"))
        {
            holder.upcomingeventsimage.setImageResource(R.drawable.meetings);
        }
        else if(list.get(listPosition).EventType.equals("Announcements"))
        {
            holder.upcomingeventsimage.setImageResource(R.drawable.announcement);
        }
        else if(list.get(listPosition).EventType.equals("Restricted Holiday"))
        {
            holder.upcomingeventsimage.setImageResource(R.drawable.holidays);
        }
        else if(list.get(listPosition).EventType.equals("Others"))
        {
            holder.upcomingeventsimage.setImageResource(R.drawable.others1);
        }
        else
        {
            holder.upcomingeventsimage.setImageResource(R.drawable.others);
        }

        // Set in every case so a recycled row never keeps the previous event's name.
        holder.upcomingeventsname.setText((list.get(listPosition).EventName));
        // The listener is reattached on each bind and ignores position, so every row opens the
        // same calendar screen.
        holder.upcomingeventsll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intentProfile = new Intent(ctx, EventCalendarActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is an application
                // context rather than an Activity.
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
