/*
 * Adapts a list of IssueReportView items for a list widget. getView builds or reuses a row, keeps
 * its child views in a ViewHolder stored as the row's tag, and fills the subject, hidden report
 * id, seen label and date from the item at that position. The type passed to the constructor only
 * affects whether the seen label can appear.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralritia.sikkimedutech.dataModels.IssueReportModel.IssueReportView;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;

import java.util.List;

public class IssueAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private List<IssueReportView> mList;
    private Context mContext;
    private int type;

    IssueAdapter(Context context , List<IssueReportView> list, int type)
    {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        mContext = context;
        this.type= type;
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
        // The id is just the position, so it changes when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        IssueReportView item = mList.get(position);

        // A null view means there is no recycled row to reuse. Otherwise the holder saved in the
        // row's tag is reused, and only the data below is bound again.
        if (view == null) {
            holder = new ViewHolder();

            // With a null root, the layout parameters declared on the row's root element are not
            // applied by the inflater.
            view = mInflater.inflate(R.layout.issue_item, null);

            holder.UserImage=(ImageView)view.findViewById(R.id.issueUserPicture);
            holder.issueSubject=(TextView)view.findViewById(R.id.issueSubject);
            holder.HiddenReportID=(TextView)view.findViewById(R.id.hiddenReportID);
            holder.IssueSeen=(TextView)view.findViewById(R.id.issueSeenOrNot);
            holder.IssueDate=(TextView)view.findViewById(R.id.issueDate);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.issueSubject.setText(item.ReportSubject);
        holder.HiddenReportID.setText(String.valueOf(item.ReportID));


        // The label shows only when the admin has not seen the report and type is not 2. For
        // example, HasSeenAdmin false with type 1 shows it, while type 2 hides it whatever
        // HasSeenAdmin is.
        if (item.HasSeenAdmin || type == 2)
        {
            holder.IssueSeen.setVisibility(View.GONE);
        }
        else
        {
            holder.IssueSeen.setVisibility(View.VISIBLE);
        }

        holder.IssueDate.setText(DateTimeHelper.CustomDateStr(item.ReportDate));

        return view;
    }

    private class ViewHolder {
        ImageView UserImage;
        TextView issueSubject;
        TextView HiddenReportID;
        TextView IssueSeen;
        TextView IssueDate;
    }
}
