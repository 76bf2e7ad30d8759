/*
 * Binds a list of event records to rows of a ListView. Each row is inflated from list_item_event
 * once, and its six TextViews are cached in a ViewHolder stored as the view's tag. Recycled rows
 * reuse that holder, so getView only rewrites the text. The constructor keeps a reference to the
 * given list, so getCount and getItem reflect whatever that list holds at the time.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralritia.sikkimedutech.dataModels.CalendarModels.CalendarView;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;

import java.util.List;

public class EventAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CalendarView> mList;
    private Context mContext;

    EventAdapter(Context context, List<CalendarView> mList) {
        mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mList = mList;
        this.mContext = context;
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
        // The position doubles as the id, so ids stop matching the same event if the list's order
        // or contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CalendarView mItem = (CalendarView) mList.get(position);
        ViewHolder holder = null;
        View view = convertView;
        // A null convertView means there is no row to recycle. Otherwise the holder saved with
        // setTag when the row was created is fetched, instead of repeating findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.list_item_event, null);
            holder.txtEventTitle = (TextView) view.findViewById(R.id.txt_event_title);
            holder.txtEventType = (TextView) view.findViewById(R.id.txt_event_type);
            holder.txtEventDesc = (TextView) view.findViewById(R.id.txt_event_desc);
            holder.txtEventDate = (TextView) view.findViewById(R.id.txt_event_date);
            holder.txtSchoolName = (TextView) view.findViewById(R.id.txt_event_school);
            holder.txtSessionName = (TextView) view.findViewById(R.id.txt_session_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.txtEventTitle.setText(mItem.EventName);
        holder.txtEventType.setText(mItem.EventType);
        holder.txtEventDesc.setText(mItem.EventDesc);
        // A one-day event shows a single formatted date. Otherwise both ends are formatted and
        // joined with " - ", giving "start - end".
        if(mItem.StartDate.equals(mItem.EndDate))
            holder.txtEventDate.setText(DateTimeHelper.getDateValue(mItem.StartDate));
        else
            holder.txtEventDate.setText(DateTimeHelper.getDateValue(mItem.StartDate) +
                    " - " + DateTimeHelper.getDateValue(mItem.EndDate));
        holder.txtSchoolName.setText(mItem.SchoolName);
        // The session name is prefixed with "Session ", so a value X shows as "Session X".
        holder.txtSessionName.setText("Session " + mItem.SessionName);

        return view;
    }

    private class ViewHolder  {
        TextView txtEventTitle, txtEventType, txtEventDesc, txtEventDate, txtSchoolName, txtSessionName;
    }
}
