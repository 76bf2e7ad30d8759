/*
 * Turns the sub-topic records received by SubTopicActivity into list rows, one per record,
 * recycling rows through a ViewHolder kept in each row's tag. Each row shows the title,
 * description, type and link, and the type and link views are what the activity's click listener
 * reads back to decide how to open the item. The description is hidden when null, and the title
 * gets a video icon for the "Video" type and a file icon for any other type.
 */
package com.ralritia.sikkimedutech.studymaterials;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralritia.sikkimedutech.R;
import com.ralritia.sikkimedutech.dataModels.StudyMaterialModels.SubTopicView;

import java.util.List;

public class SubTopicAdapter extends BaseAdapter {

    private List<SubTopicView> mList;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The list is held by reference, so changes to it show only after the adapter is told its data
     * changed.
     */
    SubTopicAdapter(Context context, List<SubTopicView> subTopicList) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = subTopicList;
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
        SubTopicView subTopicView = mList.get(position);

        if (convertView == null) {

            holder = new ViewHolder();
            row = mInflater.inflate(R.layout.list_item_sub_topic, null);
            holder.txtSubTopic = (TextView) row.findViewById(R.id.txt_sub_topic);
            holder.txtDescription = (TextView) row.findViewById(R.id.txt_desc);
            holder.txtType = (TextView) row.findViewById(R.id.txt_type);
            holder.txtLink = (TextView) row.findViewById(R.id.txt_link);
            row.setTag(holder);

        } else {

            row = convertView;
            holder = (ViewHolder)row.getTag();

        }

        holder.txtSubTopic.setText(subTopicView.SubTopic);
        holder.txtDescription.setText(subTopicView.Description);
        holder.txtLink.setText(subTopicView.SourceLink);
        holder.txtType.setText(subTopicView.ContentType);

        // If no description hide
        if(subTopicView.Description == null) {

            // Visibility is set in both branches because a recycled row may still be GONE from an
            // earlier item; an empty string is not null and leaves the description visible.
            holder.txtDescription.setVisibility(View.GONE);

        } else {

            holder.txtDescription.setVisibility(View.VISIBLE);

        }

        // Set icon by content type
        if(subTopicView.ContentType.equals("Video")) {

            // The icon is set in both branches for the same recycling reason; the zeros leave the
            // top, right and bottom without drawables.
            holder.txtSubTopic.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.presence_video_online,0,0,0);

        } else {

            holder.txtSubTopic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_file_small,0,0,0);

        }

        // The padding value is in pixels, so the gap between icon and text is 8 pixels on every
        // screen density.
        holder.txtSubTopic.setCompoundDrawablePadding(8);

        return row;
    }

    private class ViewHolder {

        TextView txtSubTopic;
        TextView txtDescription;
        TextView txtType;
        TextView txtLink;

    }

}
