/*
 * Shows a list of contacts as grid cells, each with a thumbnail and a short name, through the
 * standard BaseAdapter contract. getView reuses recycled cells by keeping their two child views in
 * a ViewHolder stored as the view's tag, so findViewById runs only when a new cell is inflated.
 * The thumbnail is decoded from the contact's string field through ImageConversion, and the
 * default user icon is shown when that field is null.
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

public class CommGroupMembersAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    Context context;
    /**
     * The caller's list is stored by reference, so getCount, getItem and getView all read its
     * current contents.
     */
    List<CommContactView> listsComm;



    public CommGroupMembersAdapter(Context context, List<CommContactView> listsComm){
        mInflater    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
        this.listsComm=listsComm;
    }

    private class ViewHolder{
        TextView uName;
        ImageView uImage;
    }

    @Override
    public int getCount() {
        return listsComm.size();
    }

    @Override
    public Object getItem(int i) {
        return listsComm.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with a contact if the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CommGroupMembersAdapter.ViewHolder holder = null;

        CommContactView comm_item = listsComm.get(i);

        // A null view means there is no recycled cell, so a new one is inflated and its looked-up
        // children are cached in the tag; otherwise the cached holder is reused.
        if (view == null) {
            holder = new CommGroupMembersAdapter.ViewHolder();
            view = mInflater.inflate(R.layout.gridlistitem, null);

            holder.uName = (TextView) view.findViewById(R.id.ll_userName);
            holder.uImage = (ImageView) view.findViewById(R.id.grid_image);

            view.setTag(holder);

        } else {
            holder = (CommGroupMembersAdapter.ViewHolder) view.getTag();
        }

        if(comm_item.ImageThumb !=null) {
            Bitmap bit= ImageConversion.StringToBitMap(comm_item.ImageThumb);
            int height=bit.getHeight();
            int width=bit.getWidth();
            int ratio;
            if(height>width){
                ratio=width*120/height;
            }else{
                ratio=height*120/width;
            }

            // Both branches set the same 150 by 150 size, so a recycled cell keeps that size
            // whichever kind of image it showed before.
            holder.uImage.getLayoutParams().height = 150;
            holder.uImage.getLayoutParams().width = 150;

            holder.uImage.setImageBitmap(bit);
        }else {
            holder.uImage.getLayoutParams().height = 150;
            holder.uImage.getLayoutParams().width = 150;

            holder.uImage.setImageResource(R.drawable.icn_user);
        }
        // Only the first word of the user name is shown
        String ss=String.valueOf(comm_item.UserName);
        // String.valueOf turns a null name into the text "null"; for "First Last" the split gives
        // ["First", "Last"] and only "First" is displayed.
        String[] words=ss.split(" ");
        holder.uName.setText(words[0]);

        return view;
    }
}
