/*
 * Binds a list of GroupCommMemberInfo records to listitem_groupmember rows, showing each member's
 * name. CommGroupInfoActivity creates a new adapter for every member response, so the list is
 * never changed in place. Each ViewHolder looks up the name and image views once and keeps
 * references to the context and list.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.CommunicationModels.GroupCommMemberInfo;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.widgets.RoundedImageView;

import java.util.List;

public class CommGroupMemberAdapter extends RecyclerView.Adapter<CommGroupMemberAdapter.ViewHolder> {

    List<GroupCommMemberInfo> lists;
    Context ccontext;

    public CommGroupMemberAdapter(Context ccontext,List<GroupCommMemberInfo> lists){
        this.ccontext=ccontext;
        this.lists=lists;
    }
    @NonNull
    @Override
    public CommGroupMemberAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_groupmember, parent, false);
        return new ViewHolder(v,ccontext,lists);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row position indexes straight into the list, so getItemCount must return its size.
        // Only MemberName is shown.
        GroupCommMemberInfo gList =  lists.get(position);
        new PrefManager(ccontext);
        holder.userName.setText(gList.MemberName);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView userName;
        RoundedImageView imgUser;
        Context ctx;
        List<GroupCommMemberInfo> clList;
        ImageButton btnMember;

        public ViewHolder(View itemView, Context ctx, List<GroupCommMemberInfo> clList) {
            super(itemView);
            this.ctx = ctx;
            this.clList=clList;

            userName = (TextView) itemView.findViewById(R.id.comm_contact_name);
            imgUser =(RoundedImageView)itemView.findViewById(R.id.comm_contact_image);
        }

    }

}
