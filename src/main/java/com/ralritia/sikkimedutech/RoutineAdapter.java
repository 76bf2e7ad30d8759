/*
 * Supplies a list widget with class routine rows, one per RoutineAppView, each showing the period
 * name, a start–end time range and the subjects. Rows are recycled through a ViewHolder stored in
 * each row's tag.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralritia.sikkimedutech.dataModels.ClassRoutineModels.RoutineAppView;

import java.util.List;

public class RoutineAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<RoutineAppView> mList;
    private Context mContext;

    public RoutineAdapter(Context c, List<RoutineAppView> list) {
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        mContext = c;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the ID, so an item's ID changes if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View v;
        ViewHolder vh;
        RoutineAppView currentItem = mList.get(i);

        // A new row is inflated and its three text views cached in the tag. A recycled row reuses
        // that cached holder, so every row must first come from this branch.
        if (convertView == null) {
            vh = new ViewHolder();
            v = mInflater.inflate(mContext.getResources().getLayout(R.layout.list_item_routine), null);
            vh.txtPeriodName = v.findViewById(R.id.txt_routine_period);
            vh.txtDuration = v.findViewById(R.id.txt_routine_duration);
            vh.txtSubject = v.findViewById(R.id.txt_routine_subject);
            v.setTag(vh);
        } else {
            v = convertView;
            vh = (ViewHolder) v.getTag();
        }

        vh.txtPeriodName.setText(currentItem.PeriodName);
        // Joins the two times with a dash; for example, start 9:00 and end 9:45 shows "9:00 -
        // 9:45".
        vh.txtDuration.setText(currentItem.StartTime + " - " + currentItem.EndTime);
        vh.txtSubject.setText(currentItem.Subjects);

        return v;
    }

    private class ViewHolder {
        TextView txtPeriodName;
        TextView txtDuration;
        TextView txtSubject;
    }
}
