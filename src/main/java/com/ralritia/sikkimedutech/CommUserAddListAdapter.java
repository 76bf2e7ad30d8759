/*
 * Binds a list of contacts to RecyclerView rows that show the user name, the user type and an
 * action button. The button's visibility depends on whether the row's contact is in a
 * selected-users list supplied by the caller. Both lists are kept by reference, and every holder
 * also receives the context and the full list.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommContactView;

import java.util.ArrayList;
import java.util.List;

public class CommUserAddListAdapter  extends  RecyclerView.Adapter<CommUserAddListAdapter.ViewHolder>{
    private LayoutInflater mInflater;
    public List<CommContactView> list;
    Context ctx;
    /**
     * The empty default is replaced in the constructor, so this field and the caller's list are
     * the same object, and the contains check reads it on each bind.
     */
    public ArrayList<CommContactView> selected_usersList=new ArrayList<>();


    public class ViewHolder extends RecyclerView.ViewHolder{
        List<CommContactView> userLists;
        Context context;
        TextView txt_Name;
        Button btn;
        TextView txt_desc;

        /**
         * Besides its views, each holder keeps the adapter's context and contact list.
         */
        public ViewHolder(View itemView, Context ctx ,List<CommContactView> list){
            super(itemView);
            this.userLists=list;
            this.context=ctx;
            txt_Name=(TextView) itemView.findViewById(R.id.comp_addCompUser);
            btn=(Button) itemView.findViewById(R.id.add_comp_user_Sel);
            txt_desc=(TextView) itemView.findViewById(R.id.comp_user_desc);
        }

    }

    public CommUserAddListAdapter(Context context, List<CommContactView> list, ArrayList<CommContactView> selected_usersList){
        mInflater    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list=list;
        this.ctx=context;
        this.selected_usersList=selected_usersList;
    }

    @NonNull
    @Override
    public CommUserAddListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false applies the parent's layout params,
        // while RecyclerView attaches the row itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adduser_list_item,parent,false);
        return new CommUserAddListAdapter.ViewHolder(view,ctx,list);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        CommContactView member = list.get(position);

        holder.txt_Name.setText(member.UserName);
        holder.txt_desc.setText(member.UserType);
        // The button is shown only for users that are already selected
            if (selected_usersList.contains(list.get(position))) {
                holder.btn.setVisibility(View.VISIBLE);
            }else {
                holder.btn.setVisibility(View.GONE);
            }

    }

    @Override
    public int getItemCount() {
        // The row count comes from the full contact list only; the size of the selected list does
        // not affect it.
        return list.size();
    }


    }
