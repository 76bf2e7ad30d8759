/*
 * Shows the rows for a list of communication contacts and marks the ones already chosen for a
 * group. For each position, onBindViewHolder writes the contact's UserName and UserType into the
 * row. It shows the selection button only when selected_usersList contains that contact. It then
 * shows the contact's thumbnail, decoded from a string, or a placeholder picture when there is
 * none. Both lists come from the caller and the adapter only keeps references to them, so a caller
 * that changes them must notify the adapter before the rows show the change.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommContactView;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.widgets.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CreateCommGroupAdapter extends RecyclerView.Adapter<CreateCommGroupAdapter.ViewHolder> {

    /**
     * Source of every row; its size is the item count and its order is the on-screen order.
     */
    public List<CommContactView> commContactLists;

    /**
     * Holds the child views of one create_group_listitem row, found once here so binding does not
     * search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView deptName;
        TextView msgSubject;
        RoundedImageView compListIcon;
        Button grp_sel;
        Context ctx;
        List<CommContactView> clList;



        /**
         * The context and list passed in are stored on the holder; binding itself reads the
         * adapter's fields.
         */
        public ViewHolder(View listsView, Context ctx, List<CommContactView> clList) {
            super(listsView);

            this.ctx=ctx;
            this.clList=clList;

            grp_sel = (Button) listsView.findViewById(R.id.group_selected);
            //Assigning TextViews with Ids
            deptName = (TextView) listsView.findViewById(R.id.group_dept_comp);
            msgSubject = (TextView) listsView.findViewById(R.id.group_msg_subject);

            compListIcon = (RoundedImageView) listsView.findViewById(R.id.group_sender);

        }
    }

    Context context;
    public ArrayList<CommContactView> usersList = new ArrayList<CommContactView>();
    /**
     * The constructor replaces this initial empty list with the caller's list, so selection marks
     * follow whatever the caller adds to or removes from it.
     */
    public ArrayList<CommContactView> selected_usersList = new ArrayList<CommContactView>();

    /**
     * Stores references to both lists and copies neither.
     */
    public CreateCommGroupAdapter(Context context, List<CommContactView> commContactLists, ArrayList<CommContactView> selected_usersList) {
        this.context=context;
        this.commContactLists = commContactLists;
        this.selected_usersList = selected_usersList;
    }

    @NonNull
    @Override
    public CreateCommGroupAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Creating a view variable using the view provided.
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.create_group_listitem, parent,false);

        //After getting list item we pass it to ViewHolder Class.
        return new ViewHolder(listItem,context,commContactLists);
    }

    @Override
    public void onBindViewHolder(@NonNull final CreateCommGroupAdapter.ViewHolder holder, final int position) {
        // The same row model feeds the text, the selection check and the picture for this
        // position.
        final CommContactView lsNow = commContactLists.get(position);
        holder.deptName.setText(lsNow.UserName);

        holder.msgSubject.setText(lsNow.UserType);

        // Show the selection marker only for contacts already chosen for the group
        if (selected_usersList.contains(commContactLists.get(position))) {
            // List.contains compares with equals, so a contact counts as selected only if an
            // element of the selected list is equal to it.
            holder.grp_sel.setVisibility(View.VISIBLE);
        } else {
            holder.grp_sel.setVisibility(View.GONE);
        }

        // A null thumbnail string takes the bundled no_profile_pic image; any other string goes
        // through ImageConversion and the resulting bitmap is shown.
        if (lsNow.ImageThumb == null)
            holder.compListIcon.setImageResource(R.drawable.no_profile_pic);
        else {
            Bitmap bitmap;
            bitmap = ImageConversion.StringToBitMap(lsNow.ImageThumb);
            holder.compListIcon.setImageBitmap(bitmap);
        }



    }

    @Override
    public int getItemCount() {
        // One row per contact in commContactLists.
        return commContactLists.size();
    }


    /**
     * Turns a year-month-day string split on "-" into "day Mon year", for example "2021-03-05"
     * becomes "05 Mar 2021". The day part is kept as written, the month must be 1 to 12 to index
     * the names array, and the input needs at least three parts or the indexing throws.
     */
    public String CustomDateStr(String date) {
        String[] months={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
        String[] derivativedate = date.split("-");
        int month = Integer.parseInt(derivativedate[1]);
        int year = Integer.parseInt(derivativedate[0]);
        String day = derivativedate[2];
        return day + " " + months[month-1] + " " + year;
    }




}
