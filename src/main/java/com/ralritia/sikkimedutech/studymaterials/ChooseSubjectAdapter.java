/*
 * Feeds a ListView with one row per string in the given list, inflating the subject row layout and
 * putting that string into its single text view. getView recycles rows: a newly inflated row gets
 * a ViewHolder stored as its tag, so a reused convertView skips the view lookup and only has its
 * text replaced.
 */
package com.ralritia.sikkimedutech.studymaterials;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralritia.sikkimedutech.R;

import java.util.List;

public class ChooseSubjectAdapter extends BaseAdapter {

    private List<String> mList;
    private LayoutInflater mInflater;
    private Context mContext;

    ChooseSubjectAdapter(Context context, List<String> itemList) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is held by reference, so later changes to it appear only after the adapter is
        // told its data changed.
        mList = itemList;
        mContext = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View row;
        String subject = mList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            row = mInflater.inflate(R.layout.list_item_subject, null);
            holder.txtSubject = (TextView) row.findViewById(R.id.subject_name);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder)row.getTag();
        }

        holder.txtSubject.setText(subject);

        return row;
    }

    private class ViewHolder {

        TextView txtSubject;

    }
}
