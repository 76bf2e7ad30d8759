/*
 * Lists today's events, each with an icon picked from its EventType and its name, and opens
 * EventCalendarActivity when a row is tapped. When the input list is empty, the constructor adds a
 * placeholder whose type, "NormalSchoolDay", matches none of the known types, so it gets the
 * fallback icon. The list given in is changed in place and kept by reference.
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

public class HomeTodaysEventsAdapter extends RecyclerView.Adapter<HomeTodaysEventsViewholder>{

    private List<EventDetails> list;
    Context ctx;
    public HomeTodaysEventsAdapter(List<EventDetails> arrayL, Context context) {

        this.ctx = context;
        // With no events, show a single placeholder entry instead
        if(arrayL.size() == 0)
        {
            EventDetails holidays = new EventDetails();
            holidays.EventName = "No Events Today !";
            holidays.EventType = "NormalSchoolDay";
            arrayL.add(0,holidays);

        }
        // Assigned after the insert, so this field and the caller's list are the same object that
        // now holds any placeholder.
        this.list = arrayL;
    }

    @Override
    public HomeTodaysEventsViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.list_item_home_todaysevents, parent, false);
        return new HomeTodaysEventsViewholder(listItem);
    }

    @Override
    public void onBindViewHolder(HomeTodaysEventsViewholder holder, int listPosition) {

        // Types are matched exactly and case-sensitively, with "festival" in lower case. "Holiday"
        // and "Restricted Holiday" share one drawable, "Others" gets others1, and any unmatched
        // type, including the placeholder's, gets others. EventType must be non-null.
        if(list.get(listPosition).EventType.equals("Holiday"))
        {

            holder.todayseventimage.setImageResource(R.drawable.holidays);

        }
        else if(list.get(listPosition).EventType.equals("festival"))
        {
            holder.todayseventimage.setImageResource(R.drawable.festivals);
        }
        else if(list.get(listPosition).EventType.equals("Exams"))
        {
            holder.todayseventimage.setImageResource(R.drawable.exams);
        }
        else if(list.get(listPosition).EventType.equals("Meetings"))
        {
            holder.todayseventimage.setImageResource(R.drawable.meetings);
        }
        else if(list.get(listPosition).EventType.equals("Announcements"))
        {
            holder.todayseventimage.setImageResource(R.drawable.announcement);
        }
        else if(list.get(listPosition).EventType.equals("Restricted Holiday"))
        {
            holder.todayseventimage.setImageResource(R.drawable.holidays);
        }
        else if(list.get(listPosition).EventType.equals("Others"))
        {
            holder.todayseventimage.setImageResource(R.drawable.others1);
        }
        else
        {
            holder.todayseventimage.setImageResource(R.drawable.others);
        }

        // Set after the icon so every branch shows the name, including the placeholder text.
        holder.todayseventname.setText((list.get(listPosition).EventName));

        // Every row opens the calendar screen regardless of position.
        holder.todayseventsll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intentProfile = new Intent(ctx, EventCalendarActivity.class);
                // The flag lets ctx start the activity even when it is not an Activity.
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
