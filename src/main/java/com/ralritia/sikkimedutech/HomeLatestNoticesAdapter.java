/*
 * Lists school notices with their title and a date formatted month first, and opens
 * NoticeBoardActivity when any row is tapped. If the given list is empty, the constructor inserts
 * a placeholder notice into that same list. Binding recognises the placeholder by its title and
 * leaves its date blank.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.HomeModels.SchoolNotice;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;

import java.util.List;

public class HomeLatestNoticesAdapter extends RecyclerView.Adapter<HomeLatestNoticesViewholder>{

    private List<SchoolNotice> list;
    Context ctx;

    public HomeLatestNoticesAdapter(List<SchoolNotice> arrayL, Context context) {
        this.list = arrayL;
        this.ctx = context;
        // The caller's list is changed in place, so after construction it holds the placeholder
        // too.
        if(list.size()<=0)
        {
            SchoolNotice snt = new SchoolNotice();
            snt.NoticeTitle = "No Notices Available !";
            list.add(0,snt);
        }
    }

    @Override
    public HomeLatestNoticesViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.list_item_schoolnotices, parent, false);
        return new HomeLatestNoticesViewholder(listItem);
    }

    @Override
    public void onBindViewHolder(HomeLatestNoticesViewholder holder, int listPosition) {

        holder.title.setText(list.get(listPosition).NoticeTitle);

        // Matches the placeholder by the exact title set in the constructor; the placeholder sets
        // no NoticeDate, so the date parse is skipped for it.
        if(list.get(listPosition).NoticeTitle.equals("No Notices Available !"))
        {
            holder.date.setText("");
        }
        else
        {
            // DateTimeHelper.getDateFromAPIStr turns the NoticeDate string into a date, which
            // Android's DateFormat writes as two-digit month, two-digit day and four-digit year,
            // separated by slashes.
            String noticedate = DateFormat.format("MM/dd/yyyy",DateTimeHelper.getDateFromAPIStr(list.get(listPosition).NoticeDate)).toString();
            holder.date.setText(noticedate);
        }


        // Every row opens the same screen regardless of position; the listener is reattached on
        // each bind.
        holder.latestnoticesll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intentProfile = new Intent(ctx, NoticeBoardActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an Activity, such
                // as an application context.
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
