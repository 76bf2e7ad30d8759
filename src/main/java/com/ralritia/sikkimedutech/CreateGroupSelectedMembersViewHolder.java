/*
 * Caches the code, name, contact-list position and profile image views of one selected-member row.
 */
package com.ralritia.sikkimedutech;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CreateGroupSelectedMembersViewHolder extends RecyclerView.ViewHolder {

    public TextView usercode;
    public TextView username;
    public ImageView profileimage;
    public TextView contactlist_position;

    /**
     * Looks up the four child views once per inflated row so the adapter's binding reads fields
     * directly.
     */
    public CreateGroupSelectedMembersViewHolder(View itemView) {
        super(itemView);

        usercode = itemView.findViewById(R.id.selectedusers_usercode);
        username = itemView.findViewById(R.id.selectedusers_contactname);
        contactlist_position = itemView.findViewById(R.id.selectedusers_contactlist_position);
        profileimage = itemView.findViewById(R.id.profile_image);

    }
}
