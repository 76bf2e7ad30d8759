/*
 * Binds CommContactView entries to list_item_contact_list rows for an AdapterView, reusing
 * recycled rows through a ViewHolder kept in each row's tag. It reads the list given to its
 * constructor directly on every call.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommContactView;
import com.ralritia.sikkimedutech.helpers.ImageConversion;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference, so changes to it show after notifyDataSetChanged.
     */
    private List<CommContactView> mList;
    private Context mContext;
    ContactListAdapter(Context c, List<CommContactView> list){

        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        mContext = c;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position){
        return mList.get(position);
    }

    @Override
    public long getItemId(int position){
        // Position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        View view;
        CommContactView contact = mList.get(position);

        // A new row is inflated with no parent and its child views are looked up once into a
        // holder; recycled rows take the holder from their tag instead.
        if(convertView == null){

            holder = new ViewHolder();
            view = mInflater.inflate(mContext.getResources().getLayout(R.layout.list_item_contact_list),null);

            holder.UserContactListImage = (ImageView)view.findViewById(R.id.user_contact_list_image);
            holder.UserContactListContactName = (TextView)view.findViewById(R.id.user_contact_list_contactname);
            holder.UserContactListContactRole = (TextView)view.findViewById(R.id.user_contact_list_contactrole);
            holder.UserContactListUserCode = (TextView)view.findViewById(R.id.user_contact_list_usercode);
            holder.UserContactListUserId = (TextView)view.findViewById(R.id.user_contact_list_userid);
            view.setTag(holder);


        } else{

            view = convertView;
            holder = (ViewHolder)convertView.getTag();

        }
        // Null and empty thumbnails both fall back to user_image; setting an image in every case
        // keeps a recycled row from showing the previous contact's picture. The thumbnail is
        // decoded again on each bind.
        if (contact.ImageThumb != null && !contact.ImageThumb.isEmpty()) {

            Bitmap bmp = ImageConversion.StringToBitMap(contact.ImageThumb);
            holder.UserContactListImage.setImageBitmap(bmp);
        } else {

            holder.UserContactListImage.setImageResource(R.drawable.user_image);
        }
        holder.UserContactListContactName.setText(contact.UserName);
        holder.UserContactListContactRole.setText(contact.UserType);
        holder.UserContactListUserCode.setText(contact.UserCode);
        holder.UserContactListUserId.setText(contact.Id);

        return view;
    }
    /**
     * Caches the row's image view and four text views so findViewById runs only once per inflated
     * row.
     */
    private class ViewHolder{
        ImageView UserContactListImage;
        TextView UserContactListContactName;
        TextView UserContactListContactRole;
        TextView UserContactListUserCode,UserContactListUserId;

    }
}
