/*
 * Shows one row per class with the class name and its male, female and total student counts. Each
 * count is tappable and opens DeptSearchListActivity with a STUDENT search limited to the row's
 * school, class and academic session. The three listeners build the same intent and differ only in
 * the gender extra, which is "Male", "FEMALE" or an empty string for the total. The context and
 * list come from the constructor and are shared by every holder and bind.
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

import com.ralritia.sikkimedutech.dataModels.DeptModels.ClassStdCount;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class SchoolStudentsAdapter extends RecyclerView.Adapter<SchoolStudentsAdapter.ViewHolder> {
    /**
     * Used to create and start the search intents; FLAG_ACTIVITY_NEW_TASK is set so starting works
     * even from a non-Activity context.
     */
    Context ccontext;

    List<ClassStdCount> lists;


    public SchoolStudentsAdapter(Context context, List<ClassStdCount> list) {
        this.ccontext = context;
        this.lists = list;
    }

    @NonNull
    @Override
    public SchoolStudentsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_schoolstudents, parent, false);
        // The holder receives the shared context and list, though binding reads row data from the
        // adapter fields.
        return new SchoolStudentsAdapter.ViewHolder(view, ccontext, lists);
    }

    @Override
    public void onBindViewHolder(@NonNull SchoolStudentsAdapter.ViewHolder holder, int position) {


        // All three click listeners capture this object, so a rebind replaces them with listeners
        // for the item now at this position.
        ClassStdCount objCc = lists.get(position);
        PrefManager prefManager = new PrefManager(ccontext);
        holder.classname.setText(objCc.ClassName);

        // Counts are turned into text with String.valueOf before being shown.
        holder.malecount.setText(String.valueOf(objCc.MaleCount));
        holder.totalcount.setText(String.valueOf(objCc.TotalCount));
        holder.femalecount.setText(String.valueOf(objCc.FemaleCount));

        // The male count opens a search for male students of this school and class.
        holder.malecount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ccontext, DeptSearchListActivity.class);

                intent.putExtra("searchusertype", "STUDENT");
                // District is 0 and direct is "f" because the school, class and session extras
                // below narrow the search instead.
                intent.putExtra("districtid", 0);
                intent.putExtra("searchterm", "");
                intent.putExtra("direct", "f");
                intent.putExtra("gender", "Male");
                intent.putExtra("schoolid", objCc.SchoolID);
                intent.putExtra("classid", objCc.SchClassID);
                // isinsession is true so the receiver is given the row's academic session id
                // alongside it.
                intent.putExtra("isinsession", true);
                intent.putExtra("sessionid", objCc.AcademicSessionID);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ccontext.startActivity(intent);
            }
        });
        // Same intent as the male listener except for the gender value, which is sent exactly as
        // written below.
        holder.femalecount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ccontext, DeptSearchListActivity.class);

                intent.putExtra("searchusertype", "STUDENT");
                intent.putExtra("districtid", 0);
                intent.putExtra("searchterm", "");
                intent.putExtra("direct", "f");
                intent.putExtra("gender", "FEMALE");
                intent.putExtra("schoolid", objCc.SchoolID);
                intent.putExtra("classid", objCc.SchClassID);
                intent.putExtra("isinsession", true);
                intent.putExtra("sessionid", objCc.AcademicSessionID);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ccontext.startActivity(intent);
            }
        });
        // The total count sends an empty gender, the only extra that differs from the other two
        // listeners.
        holder.totalcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ccontext, DeptSearchListActivity.class);

                intent.putExtra("searchusertype", "STUDENT");
                intent.putExtra("districtid", 0);
                intent.putExtra("searchterm", "");
                intent.putExtra("direct", "f");
                intent.putExtra("gender", "");
                intent.putExtra("schoolid", objCc.SchoolID);
                intent.putExtra("classid", objCc.SchClassID);
                intent.putExtra("isinsession", true);
                intent.putExtra("sessionid", objCc.AcademicSessionID);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ccontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        List<ClassStdCount> clList;
        Context ctx;
        TextView classname;
        TextView malecount;
        TextView femalecount;
        TextView totalcount;



        /**
         * Views are looked up once per holder, so each bind only sets text and listeners.
         */
        public ViewHolder(@NonNull View itemView, Context ctx, List<ClassStdCount> srcrList) {
            super(itemView);
            this.ctx = ctx;
            this.clList = srcrList;
            classname = itemView.findViewById(R.id.classname);
            femalecount = itemView.findViewById(R.id.femalecount);
            malecount = itemView.findViewById(R.id.malecount);
            totalcount = itemView.findViewById(R.id.totalcount);


        }

    }
}
