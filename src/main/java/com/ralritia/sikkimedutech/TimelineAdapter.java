/*
 * Feeds a ListView with a vertical timeline of StudentTimelineView entries. getView inflates
 * list_item_timeline only when no recycled view is offered, caches the child views in a ViewHolder
 * stored as the view's tag, and then rebinds every field for the current entry. The connector
 * strip's drawable depends on where the row sits in the list, and the icon and the description's
 * visibility depend on InfoType.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentTimelineView;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;

import java.util.List;

public class TimelineAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<StudentTimelineView> mList;

    public TimelineAdapter(Context ctx, List<StudentTimelineView> list)
    {
        super();
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList=list;
        mContext=ctx;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just list positions, so they do not follow an entry if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        StudentTimelineView tr = mList.get(position);
        ViewHolder holder;
        // A null convertView means there is nothing to recycle. The findViewById lookups then run
        // once per inflated view and are reused later through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(mContext.getResources().getLayout(R.layout.list_item_timeline), null);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_timeline_title);
            holder.txtSubtitle = (TextView) convertView.findViewById(R.id.txt_timeline_subtitle);
            holder.itemLine = convertView.findViewById(R.id.item_line);
            holder.imgTimeLine = convertView.findViewById(R.id.img_timeline);
            holder.txtDesc = convertView.findViewById(R.id.txt_timeline_desc);
            holder.txtSession = convertView.findViewById(R.id.txt_timeline_session);
            holder.txtDate = convertView.findViewById(R.id.txt_timeline_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtTitle.setText(tr.TimelineDesc);
        holder.txtSubtitle.setText(tr.SchoolName);
        holder.txtDesc.setText(tr.TimelineDesc);
        // Reset to visible on every bind because a recycled view may still be GONE from an earlier
        // Class entry.
        holder.txtDesc.setVisibility(View.VISIBLE);
        holder.txtSession.setText("Session " + tr.SessionName);
        holder.txtDate.setText(DateTimeHelper.getDateValue(tr.TimelineDate));
        
        // The position picks the connector piece: with three entries, rows 0, 1 and 2 get top,
        // middle and last. A one-entry list takes the first branch, so its single row gets
        // bg_item_top.
        if (position == 0)
        {
            holder.itemLine.setBackgroundResource(R.drawable.bg_item_top);
        }
        else if (position == mList.size() - 1)
        {
            holder.itemLine.setBackgroundResource(R.drawable.bg_item_last);
        }
        else
        {
            holder.itemLine.setBackgroundResource(R.drawable.bg_item_middle);
        }

        // Class entries also hide the description. An InfoType other than these three leaves the
        // image view as the layout or a previous bind left it.
        switch (tr.InfoType){
            case "Award":
                holder.imgTimeLine.setImageResource(R.drawable.ic_award);
                break;
            case "Class":
                holder.imgTimeLine.setImageResource(R.drawable.ic_class);
                holder.txtDesc.setVisibility(View.GONE);
                break;
            case "Activity":
                holder.imgTimeLine.setImageResource(R.drawable.ic_event);
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        TextView txtTitle;
        TextView txtSubtitle;
        ImageView imgTimeLine;
        FrameLayout itemLine;
        TextView txtDesc;
        TextView txtSession;
        TextView txtDate;
    }
}
