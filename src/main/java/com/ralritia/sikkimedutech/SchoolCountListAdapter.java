/*
 * Shows one row per district with the district name and its school count, and tapping the count
 * opens DeptSearchListActivity with a school search limited to that district. The context, the
 * list and a parent layout are given once at construction and shared by every bind. Each bind also
 * sets both text cells to an equal share of the parent layout's current width, so the columns line
 * up across rows. The list is read by position, so it should not change without notifying the
 * adapter.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.DeptModels.SchoolCountModel;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class SchoolCountListAdapter extends RecyclerView.Adapter<SchoolCountListAdapter.ViewHolder> {
    /**
     * Used to build and launch the search intent; FLAG_ACTIVITY_NEW_TASK is set on launch so this
     * also works when the context is not an Activity.
     */
    Context ccontext;

    List<SchoolCountModel> lists;
    /**
     * Only its measured width is used, read again at every bind to size the row cells.
     */
    LinearLayout parentLayout;

    public SchoolCountListAdapter(Context context, List<SchoolCountModel> list,LinearLayout layout) {
        this.ccontext = context;
        this.lists = list;
        parentLayout=layout;
    }

    @NonNull
    @Override
    public SchoolCountListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_schoolcount, parent, false);
        // The holder is handed the same context and list references, but binding reads the row
        // data from the adapter's own fields.
        return new SchoolCountListAdapter.ViewHolder(view, ccontext, lists);
    }

    @Override
    public void onBindViewHolder(@NonNull SchoolCountListAdapter.ViewHolder holder, int position) {


        // The click listener below captures this row object, so each rebind installs a fresh
        // listener for whatever item now sits at this position.
        SchoolCountModel objCc = lists.get(position);
        PrefManager prefManager = new PrefManager(ccontext);

        holder.districtname.setText(objCc.DistrictName);
        // String.valueOf makes the count text before it reaches setText.
        holder.districtcount.setText(String.valueOf(objCc.SchoolCount));

        holder.districtcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ccontext, DeptSearchListActivity.class);

                // The receiving activity reads these exact keys: search type SCHOOL, the row's
                // district id, an empty search term and direct set to "t".
                intent.putExtra("searchusertype", "SCHOOL");
                intent.putExtra("districtid", objCc.DistrictID);
                intent.putExtra("searchterm", "");
                intent.putExtra("direct", "t");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ccontext.startActivity(intent);

            }
        });
        // Each item gets an equal share of the parent's width
        // Integer division truncates, so a 1000 px parent with 3 items gives 333 px per cell.
        // lists.size() is never 0 here, because no bind happens while getItemCount() returns 0.
        // The parent must already be laid out; before that getWidth() returns 0.
        int cellWidth = parentLayout.getWidth() / lists.size();
        holder.districtname.getLayoutParams().width=cellWidth;
        holder.districtcount.getLayoutParams().width=cellWidth;
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        List<SchoolCountModel> clList;
        Context ctx;
        TextView districtcount;
        TextView districtname;


        public ViewHolder(@NonNull View itemView, Context ctx, List<SchoolCountModel> srcrList) {
            super(itemView);
            this.ctx = ctx;
            this.clList = srcrList;
            districtcount = itemView.findViewById(R.id.schoolcountdistrictcount);
            districtname = itemView.findViewById(R.id.schoolcountdistrictname);

        }

    }
}
