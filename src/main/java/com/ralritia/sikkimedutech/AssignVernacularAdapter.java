/*
 * Shows class subjects as a vertical RecyclerView list, each row with its name, its id and a
 * SELECT button. A null entry in the list is drawn as a loading row instead. getItemViewType picks
 * the row kind, onCreateViewHolder builds the matching holder, and onBindViewHolder fills only
 * item rows. Pressing SELECT opens AssignVernacularActivity for that subject, passing QueryType
 * "Add" and the student code, term and session given to the constructor. The list is held by
 * reference.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ClassSubjects;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class AssignVernacularAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1 ;
    Activity activity;
    private List<ClassSubjects> commLists;
    private Context ccontext;
    /**
     * Paging state: setLoadMore stores the callback and setLoaded clears the loading flag.
     */
    ILoadCommList loadMore;
    boolean isLoading;
    int lastVisibleItem, totalItemCount;
    DateTimeHelper DateHelper;
    String stdcode;
    String Term;
    String SessionID;

    /**
     * Besides storing the list and the values that SELECT forwards, it puts a vertical
     * LinearLayoutManager on the given RecyclerView.
     */
    public AssignVernacularAdapter(Activity activity, RecyclerView recyclerView, List<ClassSubjects> cmList, Context cccontext,String stdcode,
                                   String term,String sessionid) {
        this.activity = activity;
        this.commLists = cmList;
        this.ccontext = cccontext;
        this.stdcode = stdcode;
        this.Term = term;
        this.SessionID = sessionid;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder; for example, a list [subject, null] gives an
        // item row and then a loading row.
        return commLists.get(position) == null? VIEW_TYPE_LOADING: VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_assign_vernacular, parent, false);
            return new ItemViewHolder(view, activity, commLists);
        } else if(viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new loadingViewHolder(view);
        }
        // Reached only for a view type other than the two that getItemViewType returns.
        return null;
    }
    @Override
    public int getItemCount() {
        return commLists.size();
    }

    public void setLoadMore(ILoadCommList loadMore) {
        this.loadMore = loadMore;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView subjectname;
        TextView subjectid;

        Context ctx;
        List<ClassSubjects> clList;
        Button selectbutton;
        Activity Activ;

        public ItemViewHolder(View itemView, Activity activ, List<ClassSubjects> clList) {

            super(itemView);
            Activ = activ;
            this.clList = clList;

            subjectname = (TextView) itemView.findViewById(R.id.assignversubjectname);
            selectbutton = (Button) itemView.findViewById(R.id.assignverbutton);
            subjectid=(TextView) itemView.findViewById(R.id.assignversubjectid);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Loading rows have no subject to bind, so binding stops here for them.
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }

        // Declared final so that the click listener below can capture this row's subject.
        final ClassSubjects objCc = commLists.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        PrefManager prefManager=new PrefManager(ccontext);

        itemViewHolder.subjectname.setText(objCc.SubjectName);
        itemViewHolder.subjectid.setText(String.valueOf(objCc.SchSubjectID));
        itemViewHolder.selectbutton.setText("SELECT");

        itemViewHolder.selectbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(ccontext,AssignVernacularActivity.class);
                intent.putExtra("SubjectID",String.valueOf(objCc.SchSubjectID));
                intent.putExtra("StudentCode",stdcode);
                intent.putExtra("QueryType","Add");
                intent.putExtra("Term",Term);
                intent.putExtra("SessionID",SessionID);
                // ccontext may be any Context, and starting an Activity from a context that is not
                // an Activity requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ccontext.startActivity(intent);
            }
        });

    }

    public void setLoaded() {
        isLoading = false;
    }

    class loadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public loadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progresBars);
        }
    }

    /**
     * Makes the same view lookups as ItemViewHolder but keeps a Context rather than an Activity;
     * onCreateViewHolder builds only ItemViewHolder and loadingViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        Context ctx;
        List<ClassSubjects> clList;
        TextView subjectname;
        TextView subjectid;

        Button selectbutton;

        public ViewHolder(View itemView, Context ctx, List<ClassSubjects> clList) {
            super(itemView);
            this.ctx = ctx;
            this.clList = clList;

            subjectname = (TextView) itemView.findViewById(R.id.assignversubjectname);
            selectbutton = (Button) itemView.findViewById(R.id.assignverbutton);
            subjectid=(TextView) itemView.findViewById(R.id.assignversubjectid);
        }
    }

}
