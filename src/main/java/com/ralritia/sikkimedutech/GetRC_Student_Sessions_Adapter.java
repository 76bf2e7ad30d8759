/*
 * Lists a student's report-card entries as session rows, each showing the session name, its
 * numeric id and a select button. The constructor puts a vertical layout manager on the given
 * RecyclerView. Null list entries become loading rows, and every other entry becomes an item row.
 * When a row's button is clicked, the code picks a report-card screen by user role, passing the
 * session id and, outside the teacher role, the student code held in preferences.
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
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.StdReportCardView;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class GetRC_Student_Sessions_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Codes that getItemViewType returns and onCreateViewHolder checks to choose a row layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    Activity activity;
    String Term;
    int totalItemCount;
    int lastVisibleItem;
    boolean isLoading;
    String stdcode;
    String UserRole;
    DateTimeHelper DateHelper;
    PrefManager prefManager;
    ILoadCommList loadMore;
    private Context ccontext;
    /**
     * The caller's list, held by reference; the adapter renders whatever it holds at bind time.
     */
    private List<StdReportCardView> commLists;

    /**
     * Wires a vertical LinearLayoutManager into pd. Attaching this adapter to pd is left to the
     * caller.
     */
    public GetRC_Student_Sessions_Adapter(Activity activity, RecyclerView pd, List<StdReportCardView> commLists, Context ctx, String userRole, PrefManager prefManager) {

        this.activity = activity;
        this.commLists = commLists;
        this.ccontext = ctx;
        this.UserRole = userRole;
        this.prefManager = prefManager;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.ccontext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        pd.setLayoutManager(linearLayoutManager);
    }

    @Override
    public int getItemViewType(int position) {
        // Null means a loading row, so a list of three reports plus a trailing null gives three
        // item rows and one spinner.
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            // Reuses the session row layout, so these rows look the same as the plain session
            // list.
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_rc_getsessionid, parent,false);
            return new ItemViewHolder(view, activity, commLists);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent,false);
            return new loadingViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return commLists.size();
    }

    /**
     * Keeps the load-more callback; a new call overwrites the old one.
     */
    public void setLoadMore(ILoadCommList iLoadCommList) {
        this.loadMore = iLoadCommList;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // The entry is non-null here, since null entries were given the loading holder.
            final StdReportCardView objCc = commLists.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // A fresh PrefManager from ccontext, hiding the field of the same name; the click
            // handler reads the student code from this one.
            final PrefManager prefManager = new PrefManager(ccontext);
            // Text and button are shown only when SessionName is non-empty; otherwise the views
            // are cleared and the button is hidden.
            if (objCc.SessionName != null && !objCc.SessionName.equals("")) {
                itemViewHolder.RC_SessionName.setText(objCc.SessionName);
                // AcademicSessionID is turned into a string, so an id of 12 shows as "12".
                itemViewHolder.RC_Session_Code.setText(String.valueOf(objCc.AcademicSessionID));
                itemViewHolder.RC_Session_btn.setVisibility(View.VISIBLE);

            } else {
                itemViewHolder.RC_SessionName.setText("");
                itemViewHolder.RC_Session_Code.setText("");
                itemViewHolder.RC_Session_btn.setVisibility(View.GONE);
            }
            // Replaced on each bind, so a recycled holder never keeps a previous row's listener.
            // The captured objCc fixes which session the click opens.
            itemViewHolder.RC_Session_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two routes only: Teacher opens ReportCardByStudentActivity with the session
                    // id, and every other role opens ViewReportcardActivity with the session id
                    // and student code.
                    if(UserRole.equals("Teacher")){

                        Intent i = new Intent(ccontext, ReportCardByStudentActivity.class);
                        i.putExtra("SessionID",String.valueOf(objCc.AcademicSessionID));
                        // NEW_TASK is set so startActivity works from a context that may not be an
                        // Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ccontext.startActivity(i);

                    }else {
                        Intent i = new Intent(ccontext, ViewReportcardActivity.class);
                        i.putExtra("SessionID",String.valueOf(objCc.AcademicSessionID));
                        i.putExtra("StudentCode",prefManager.getStudentCode());
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ccontext.startActivity(i);

                    }
                }
            });
        }
    }

    /**
     * Sets isLoading back to false.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Item-row holder that caches the name and id text views and the select button for binding.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        Context ctx;
        List<StdReportCardView> clList;
        TextView RC_SessionName,RC_Session_Code;
        Button RC_Session_btn;
        Activity Activ;

        public ItemViewHolder(View v, Activity act, List<StdReportCardView> cl) {
            super(v);

            this.Activ = act;
            this.clList = cl;
            RC_SessionName = (TextView) v.findViewById(R.id.RC_SessionName);
            RC_Session_btn=(Button)v.findViewById(R.id.Select_Session_btn);
            RC_Session_Code=(TextView)v.findViewById(R.id.RC_sessionid_code);
        }
    }

    /**
     * Loading-row holder; onBindViewHolder skips it, so the row shows only the inflated progress
     * bar.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public loadingViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progresBars);
        }
    }

    /**
     * Holder with the same views as ItemViewHolder, taking a Context instead of an Activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        Context ctx;
        List<StdReportCardView> clList;
        TextView RC_SessionName,RC_Session_Code;
        Button RC_Session_btn;

        public ViewHolder(View v, Context ctxs, List<StdReportCardView> cl) {
            super(v);

            this.ctx = ctxs;
            this.clList = cl;
            RC_SessionName = (TextView) v.findViewById(R.id.RC_SessionName);
            RC_Session_btn=(Button)v.findViewById(R.id.Select_Session_btn);
            RC_Session_Code=(TextView)v.findViewById(R.id.RC_sessionid_code);
        }
    }
}
