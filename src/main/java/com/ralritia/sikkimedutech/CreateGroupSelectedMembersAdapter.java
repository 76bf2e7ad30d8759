/*
 * Lists the members picked for a new group, one row per SelectedUsersModel in the caller's list.
 * Each row shows the member's name, user code, the position recorded from the contact list, and a
 * profile bitmap decoded from UserImage.
 */
package com.ralritia.sikkimedutech;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.CommunicationModels.SelectedUsersModel;
import com.ralritia.sikkimedutech.helpers.ImageConversion;

import java.util.List;

public class CreateGroupSelectedMembersAdapter extends RecyclerView.Adapter<CreateGroupSelectedMembersViewHolder> {

    /**
     * The caller's list, kept by reference; item count and row order come from it.
     */
    private List<SelectedUsersModel> list;


    public CreateGroupSelectedMembersAdapter(List<SelectedUsersModel> list) {
        this.list = list;

    }

    @Override
    public CreateGroupSelectedMembersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_selectedmembers,parent,false);
        return new CreateGroupSelectedMembersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CreateGroupSelectedMembersViewHolder holder, final int position) {

        holder.username.setText(list.get(position).UserName);
        holder.usercode.setText(list.get(position).UserCode);
        // contactlistposition is an int, so it is turned into text before display.
        holder.contactlist_position.setText(String.valueOf(list.get(position).contactlistposition));

        // The image string is decoded on every bind, each time a row is bound.
        holder.profileimage.setImageBitmap(ImageConversion.StringToBitMap(list.get(position).UserImage));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
