/*
 * Binds each ParentStdModel of the given list to a list_item_home_parent row. The list is used as
 * passed, not copied, so changes to it show after a notify call. childPos is public; a caller that
 * changes it must rebind the rows for the highlight to move.
 */
package com.ralritia.sikkimedutech;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.UserModels.ParentStdModel;
import com.ralritia.sikkimedutech.helpers.ImageConversion;

import java.util.List;

/**
 * The children strip on a parent's home: photo, name and StudentCode of each child, the child at
 * childPos highlighted. HomeActivity reads the clicked row's list_item_home_parent_childcode.
 */
public class parentAdapter extends RecyclerView.Adapter<parentAdapter.ViewHolder> {

    private List<ParentStdModel> mList;
    /**
     * With childPos 2, the third row gets the accent background and the others stay transparent; a
     * value outside the list highlights none.
     */
    public int childPos;

    public parentAdapter(List<ParentStdModel> list, int childPos) {
        this.mList = list;
        this.childPos = childPos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the row itself while the row still takes the
        // parent's layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_parent, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ParentStdModel child = mList.get(position);
        holder.txtName.setText(child.StudentName);
        holder.txtCode.setText(child.StudentCode);
        // A null or empty photo string falls back to the user_image drawable; a string that does
        // not decode gives a null bitmap and so an empty image.
        if (child.StudentPhoto != null && !child.StudentPhoto.equals("")) {
            holder.imgPhoto.setImageBitmap(ImageConversion.StringToBitMap(child.StudentPhoto));
        } else {
            holder.imgPhoto.setImageResource(R.drawable.user_image);
        }
        // Every row sets its background either way, because a recycled view would otherwise keep
        // the accent color of an earlier highlighted row.
        holder.itemView.setBackgroundColor(position == childPos
                ? ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPhoto;
        TextView txtName, txtCode;

        ViewHolder(View itemView) {
            super(itemView);
            imgPhoto = itemView.findViewById(R.id.list_item_home_parent_photo);
            txtName = itemView.findViewById(R.id.list_item_home_parent_name);
            txtCode = itemView.findViewById(R.id.list_item_home_parent_childcode);
        }
    }
}
