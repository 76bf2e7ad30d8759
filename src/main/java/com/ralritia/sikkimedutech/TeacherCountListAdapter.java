/*
 * Binds one row per district of teacher counts into a RecyclerView and makes the three count cells
 * clickable. onCreateViewHolder inflates listitem_teachercount, and the nested ViewHolder looks up
 * its four TextViews. onBindViewHolder fills them from the TeacherCountModel at that position and
 * attaches the click listeners. Each listener starts DeptSearchListActivity with a TEACHER search
 * for the row's DistrictID; the three differ only in the gender extra, which is empty for the
 * total and Male or Female for the split counts. The adapter keeps the constructor's list
 * reference, so getItemCount and binding read that same list.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherCountModel;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class TeacherCountListAdapter extends RecyclerView.Adapter<TeacherCountListAdapter.ViewHolder>
{
    /**
     * Used both to build the launch Intents and to start them. It need not be an Activity, so each
     * launch sets FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from
     * a non-Activity context.
     */
    Context ccontext;
    List<TeacherCountModel> lists;

    public TeacherCountListAdapter(Context ctx, List<TeacherCountModel> lists)
    {
        this.ccontext=ctx;
        this.lists=lists;
    }

    @NonNull
    @Override
    public TeacherCountListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.listitem_teachercount,parent,false);
        TeacherCountListAdapter.ViewHolder viewHolder=new TeacherCountListAdapter.ViewHolder(view,ccontext,lists);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TeacherCountListAdapter.ViewHolder holder, int position) {

        // The listeners below capture objCc, and each bind replaces the listeners set by earlier
        // binds, so a recycled holder launches for the row it currently shows.
        TeacherCountModel objCc=lists.get(position);

        PrefManager prefManager=new PrefManager(ccontext);

        holder.districtname.setText(objCc.DistrictName);
        // Counts go through String.valueOf because setText with a bare int would be taken as a
        // string resource id.
        holder.malecount.setText(String.valueOf(objCc.MaleCount));
        holder.femalecount.setText(String.valueOf(objCc.FemaleCount));
        holder.totalcount.setText(String.valueOf(objCc.TotalCount));

        // The total cell sends an empty gender. For a row whose DistrictID is 4 the extras are
        // searchusertype TEACHER, districtid 4, searchterm "", direct t, gender "", schoolid 0 and
        // designation "".
        holder.totalcount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent=new Intent(ccontext,DeptSearchListActivity.class);
                intent.putExtra("searchusertype","TEACHER");
                intent.putExtra("districtid",objCc.DistrictID);
                intent.putExtra("searchterm","");
                intent.putExtra("direct","t");
                intent.putExtra("gender","");
                intent.putExtra("schoolid",0);
                intent.putExtra("designation","");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ccontext.startActivity(intent);
            }
        });

        // Same extras as the total cell except that gender is Male.
        holder.malecount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent=new Intent(ccontext,DeptSearchListActivity.class);
                intent.putExtra("searchusertype","TEACHER");
                intent.putExtra("districtid",objCc.DistrictID);
                intent.putExtra("searchterm","");
                intent.putExtra("direct","t");
                intent.putExtra("gender","Male");
                intent.putExtra("schoolid",0);
                intent.putExtra("designation","");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ccontext.startActivity(intent);
            }
        });

        // Same again with gender Female. The three listeners send identical keys, so an added or
        // renamed extra has to be changed in all of them to keep the three launches consistent.
        holder.femalecount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent=new Intent(ccontext,DeptSearchListActivity.class);
                intent.putExtra("searchusertype","TEACHER");
                intent.putExtra("districtid",objCc.DistrictID);
                intent.putExtra("searchterm","");
                intent.putExtra("direct","t");
                intent.putExtra("gender","Female");
                intent.putExtra("schoolid",0);
                intent.putExtra("designation","");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ccontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Inner holder built once per inflated row; onBindViewHolder reads only the four TextViews it
     * finds by id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView malecount,districtname,femalecount,totalcount;
        Context ctx;
        List<TeacherCountModel> clList;

        public ViewHolder(@NonNull View itemView,Context ctx, List<TeacherCountModel> clList) {
            super(itemView);

            this.ctx=ctx;
            this.clList=clList;

            malecount=itemView.findViewById(R.id.teachermalecount);
            districtname=itemView.findViewById(R.id.teachercountdistrictname);
            femalecount=itemView.findViewById(R.id.teacherfemalecount);
            totalcount=itemView.findViewById(R.id.teachertotalcount);


        }
    }
}
