/*
 * Renders the comments of one issue report as list rows. For each comment, getView picks one of
 * two row layouts by comparing the author id with the user id from PrefManager. It fills in the
 * text and date, decodes up to three thumbnails with ImageConversion, and sets an unseen label.
 * The Boolean type given to the constructor decides whether that label follows the admin's seen
 * flag or the user's.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralritia.sikkimedutech.dataModels.IssueReportModel.ReportCommView;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class IssueDetailsAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private List<ReportCommView> mList;
    private Context mContext;
    private Boolean type;
    private String reportuserid;
    private PrefManager prefManager;


    IssueDetailsAdapter(Context context , List<ReportCommView> list, Boolean type, String reportuserid,PrefManager prefManager)
    {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        mContext = context;
        this.type= type;
        this.reportuserid= reportuserid;
        this.prefManager= prefManager;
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
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call. The recycled view argument is overwritten, so
        // each position gets the layout for its author and no images or visibility carry over from
        // another row.
        LayoutInflater inflaterA = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ReportCommView item = mList.get(position);

        // A holder is created on each call and stored as the tag, but it is not read back here
        // because the incoming view is never reused.
        ViewHolder holder = new ViewHolder();


        //if comment user is same as the logged in user id then inflate issue_comment_item_admin else issue_comment_item
        if(prefManager.getUserId().equals(item.CommUserID))
        {
            view = inflaterA.inflate(R.layout.issue_comment_item_admin,null);
        }
        else
        {
            view = inflaterA.inflate(R.layout.issue_comment_item,null);
        }

            holder.hiddencommentID= (TextView) view.findViewById(R.id.hiddenCommentID);
            holder.UserImage=(ImageView)view.findViewById(R.id.commentUserPicture);
            holder.issuecomment=(TextView)view.findViewById(R.id.issueComment);
            holder.commentImagesll=(LinearLayout)view.findViewById(R.id.commentImages);
            holder.commentImageOne=(ImageView)view.findViewById(R.id.commentImageOne);
            holder.commentImageTwo=(ImageView)view.findViewById(R.id.commentImageTwo);
            holder.commentImageThree=(ImageView)view.findViewById(R.id.commentImageThree);
            holder.detailsLayout=(LinearLayout)view.findViewById(R.id.detailsLayout);
            holder.commentSeenOrNot=(TextView)view.findViewById(R.id.commentSeenOrNot);
            holder.commentDate=(TextView)view.findViewById(R.id.commentDate);
            holder.grandparent=(RelativeLayout)view.findViewById(R.id.grandparent);

            view.setTag(holder);

        // The comment id is kept as text in a hidden view of the row.
        holder.hiddencommentID.setText(String.valueOf(item.ReportCommID));

        holder.issuecomment.setText(item.CommDesc);

        holder.commentDate.setText(DateTimeHelper.CustomDateStr(item.CommDate));

        // Tags the outer layout with its position; for example, position 3 gives "Tag-3".
        holder.grandparent.setTag("Tag-"+position);


        // With no user image, the row keeps the layout's own picture, since it was just inflated.
        if (item.CommUserImage!= null)
        {
            holder.UserImage.setImageBitmap(ImageConversion.StringToBitMap(item.CommUserImage));
        }

        // Each of the three thumbnails is decoded from its string and set only when that string is
        // present. The first and third are hidden when null.
        if (item.CommImage1Thumb!=null)
        {
            holder.commentImageOne.setImageBitmap(ImageConversion.StringToBitMap(item.CommImage1Thumb));
            holder.commentImageOne.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.commentImageOne.setVisibility(View.GONE);
        }

        if (item.CommImage2Thumb!=null)
        {
            holder.commentImageTwo.setImageBitmap(ImageConversion.StringToBitMap(item.CommImage2Thumb));
        }
        else
        {
            holder.commentImageTwo.setVisibility(View.GONE);
        }

        if (item.CommImage3Thumb!=null)
        {
            holder.commentImageThree.setImageBitmap(ImageConversion.StringToBitMap(item.CommImage3Thumb));
            holder.commentImageThree.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.commentImageThree.setVisibility(View.GONE);
        }



        // When type is true the label follows HasSeenAdmin, otherwise HasSeenUser. For example,
        // type false with HasSeenUser false shows the label, and HasSeenUser true hides it.
        if(type== true)
        {
            if(item.HasSeenAdmin== true)
            {
                holder.commentSeenOrNot.setVisibility(View.GONE);
            }
            else
            {
                holder.commentSeenOrNot.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if(item.HasSeenUser== true)
            {
                holder.commentSeenOrNot.setVisibility(View.GONE);
            }
            else
            {
                holder.commentSeenOrNot.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    private class ViewHolder {
        ImageView UserImage;
        TextView issuecomment;
        LinearLayout commentImagesll;
        LinearLayout detailsLayout;

        ImageView commentImageOne;
        ImageView commentImageTwo;
        ImageView commentImageThree;

        TextView commentSeenOrNot;

        TextView hiddencommentID;

        TextView commentDate;

        RelativeLayout grandparent;
    }
}
