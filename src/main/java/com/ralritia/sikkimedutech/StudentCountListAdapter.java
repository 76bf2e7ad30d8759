/*
 * Shows one row per district with the district name and its male, female and total student counts.
 * Each count is tappable and opens DeptSearchListActivity with a STUDENT search limited to that
 * district and gender. School, class and session extras are always 0 and isinsession is false, so
 * the three listeners differ only in the gender value: "", "Male" or "Female". The context and
 * list come from the constructor and are shared by all holders.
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

import com.ralritia.sikkimedutech.dataModels.DeptModels.StudentCountModel;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class StudentCountListAdapter extends RecyclerView.Adapter<StudentCountListAdapter.ViewHolder> {
    /**
     * Used to create and launch intents; FLAG_ACTIVITY_NEW_TASK is set so the launch also works
     * from a non-Activity context.
     */
    Context ccontext;

    List<StudentCountModel> lists;

    public StudentCountListAdapter(Context context, List<StudentCountModel> list) {
        this.ccontext = context;
        this.lists = list;
    }

    @NonNull
    @Override
    public StudentCountListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_studentcount, parent, false);
        return new StudentCountListAdapter.ViewHolder(view, ccontext, lists);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentCountListAdapter.ViewHolder holder, int position) {


        // The three click listeners capture this row object, so rebinding a holder replaces them
        // with listeners for the new item.
        StudentCountModel objCc = lists.get(position);
        PrefManager prefManager = new PrefManager(ccontext);

        holder.districtname.setText(objCc.DistrictName);
        // String.valueOf turns each count into text before setText.
        holder.malecount.setText(String.valueOf(objCc.MaleCount));
        holder.femalecount.setText(String.valueOf(objCc.FemaleCount));
        holder.totalcount.setText(String.valueOf(objCc.TotalCount));
        // The total count searches every student of the district, so gender is left empty.
        holder.totalcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ccontext, DeptSearchListActivity.class);

                intent.putExtra("searchusertype", "STUDENT");
                // The district id is the only row-specific value in these intents.
                intent.putExtra("districtid", objCc.DistrictID);
                intent.putExtra("searchterm", "");
                // direct is "t" here, while the school-level adapter sends "f" together with
                // school, class and session ids.
                intent.putExtra("direct", "t");
                intent.putExtra("gender", "");
                intent.putExtra("schoolid", 0);
                intent.putExtra("calssid", 0);
                // isinsession false, with school and session 0, leaves the search at district
                // level.
                intent.putExtra("isinsession", false);
                intent.putExtra("sessionid", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ccontext.startActivity(intent);
            }
        });
        // Same intent as the total listener with gender "Male".
        holder.malecount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ccontext, DeptSearchListActivity.class);

                intent.putExtra("searchusertype", "STUDENT");
                intent.putExtra("districtid", objCc.DistrictID);
                intent.putExtra("searchterm", "");
                intent.putExtra("direct", "t");
                intent.putExtra("gender", "Male");
                intent.putExtra("schoolid", 0);
                intent.putExtra("calssid", 0);
                intent.putExtra("isinsession", false);
                intent.putExtra("sessionid", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ccontext.startActivity(intent);
            }
        });
        // Same intent as the total listener with gender "Female".
        holder.femalecount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ccontext, DeptSearchListActivity.class);

                intent.putExtra("searchusertype", "STUDENT");
                intent.putExtra("districtid", objCc.DistrictID);
                intent.putExtra("searchterm", "");
                intent.putExtra("direct", "t");
                intent.putExtra("gender", "Female");
                intent.putExtra("schoolid", 0);
                intent.putExtra("calssid", 0);
                intent.putExtra("isinsession", false);
                intent.putExtra("sessionid", 0);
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
        List<StudentCountModel> clList;
        Context ctx;
        TextView malecount;
        TextView femalecount;
        TextView districtname;
        TextView totalcount;

        /**
         * The four views are looked up once here so each bind only sets text and listeners.
         */
        public ViewHolder(@NonNull View itemView, Context ctx, List<StudentCountModel> srcrList) {
            super(itemView);
            this.ctx = ctx;
            this.clList = srcrList;
            malecount = itemView.findViewById(R.id.studentmalecount);
            districtname = itemView.findViewById(R.id.studentcountdistrictname);
            femalecount = itemView.findViewById(R.id.studentfemalecount);
            totalcount = itemView.findViewById(R.id.studenttotalcount);

        }

    }
}
