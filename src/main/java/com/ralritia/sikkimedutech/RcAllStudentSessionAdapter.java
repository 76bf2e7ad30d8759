/*
 * Lists a student's academic sessions in a vertical RecyclerView and opens the report card screen
 * for the session the user picks. The constructor installs a LinearLayoutManager on the
 * RecyclerView passed in, so the caller does not need to set one. Each list entry decides its own
 * row type: a null entry becomes a progress row, and any other entry becomes a session row with a
 * name, the numeric session ID and a select button. Binding fills a session row and wires its
 * button to launch ViewReportcardActivity with that session's ID and the student code given at
 * construction.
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

public class  RcAllStudentSessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String Term;

Activity activity;

    int lastVisibleItem,totalItemCount;


    boolean isLoading;
    ILoadCommList loadMore;
    DateTimeHelper DateHelper;
    String stdcode;
    String UserRole;
    PrefManager prefManager;
    String  studentCode;
    /**
     * Row-type codes returned by getItemViewType and checked in onCreateViewHolder. A null list
     * entry maps to 1 and any other entry maps to 0.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Shared with every ItemViewHolder. Entries are read by position when a row is bound, so a
     * null entry must sit at the position where a progress row should appear.
     */
    private List<StdReportCardView> commLists;
    private Context ccontext;

    public RcAllStudentSessionAdapter(Activity activity, RecyclerView recyclerView, List<StdReportCardView> commLists, Context ccontext,
                                      String UserRole, PrefManager prefManager,

                                      String  scode) {

        this.activity = activity;
        this.commLists = commLists;
        this.ccontext = ccontext;

        this.UserRole =UserRole;
        this.prefManager = prefManager;
        // The student code sent with every session button press; it is the same for all rows.
        studentCode=scode;

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);


    }

    @Override
    public int getItemViewType(int position) {
        // Example: a list of [session, session, null] yields types 0, 0 and 1, so the third row
        // inflates the item_loading layout and gets a loadingViewHolder.
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_rc_getsessionid, parent, false);
            return new ItemViewHolder(view, activity, commLists);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new loadingViewHolder(view);
        }

        return null;
    }


    @Override
    public int getItemCount() {
        return commLists.size();
    }

    public void setLoadMore(ILoadCommList loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
        final StdReportCardView objCc =  commLists.get(position);
            ItemViewHolder  cHolder = (ItemViewHolder) holder;

        final  PrefManager prefManager= new PrefManager(ccontext);

        // Both branches set all three views because holders are recycled. Without the else branch,
        // an entry with no session name would keep the text and the visible button of whatever row
        // that holder last showed.
        if(objCc.SessionName!=null && !objCc.SessionName.isEmpty()) {
            cHolder.RC_SessionName.setText(objCc.SessionName);
            cHolder.RC_Session_Code.setText(String.valueOf(objCc.AcademicSessionID));
            cHolder.RC_Session_btn.setVisibility(View.VISIBLE);
        } else {
            cHolder.RC_SessionName.setText("");
            cHolder.RC_Session_Code.setText("");
            cHolder.RC_Session_btn.setVisibility(View.GONE);
        }

            // For Navigation to get Report Card

        cHolder.RC_Session_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session ID is sent as a string, and the same student code is put under
                    // both the stdCode and StudentCode keys.
                    Intent intent = new Intent(ccontext, ViewReportcardActivity.class);
                    intent.putExtra("SessionID", String.valueOf(objCc.AcademicSessionID));
                    intent.putExtra("stdCode", studentCode);
                    intent.putExtra("StudentCode", studentCode);

                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when ccontext is not an
                    // Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ccontext.startActivity(intent);
                }
            });
        }

    }




    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Looks up the same three session views as ItemViewHolder but takes a Context.
     * onCreateViewHolder builds only ItemViewHolder and loadingViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView RC_SessionName;
        Button RC_Session_btn;
        TextView RC_Session_Code;
        Context ctx;
        List<StdReportCardView> clList;

        public ViewHolder(View itemView, Context ctx, List<StdReportCardView> clList) {
            super(itemView);
            this.ctx = ctx;
            this.clList = clList;
            RC_SessionName = (TextView) itemView.findViewById(R.id.RC_SessionName);
            RC_Session_btn =itemView.findViewById(R.id.Select_Session_btn);
            RC_Session_Code =itemView.findViewById(R.id.RC_sessionid_code);



        }
    }

    /**
     * Holds one row's session name, session ID and select button. They are found once when the
     * holder is created, so binding does not repeat the findViewById lookups.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {



        TextView RC_SessionName;
        Button RC_Session_btn;
        TextView RC_Session_Code;

        Context ctx;
        List<StdReportCardView> clList;

        Activity Activ;

        public ItemViewHolder(View itemView, Activity Activ, List<StdReportCardView> clList) {
            super(itemView);

            this.Activ = Activ;
            this.clList = clList;

            RC_SessionName = (TextView) itemView.findViewById(R.id.RC_SessionName);
            RC_Session_btn =itemView.findViewById(R.id.Select_Session_btn);
            RC_Session_Code =itemView.findViewById(R.id.RC_sessionid_code);
        }


    }

    /**
     * Holds the progress bar row that is shown for a null list entry.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public loadingViewHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progresBars);
        }
    }
}
