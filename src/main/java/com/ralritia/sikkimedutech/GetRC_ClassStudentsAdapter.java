/*
 * Lists a class's students for report-card entry. Each row shows photo, name, code and roll
 * number, plus first-term and second-term buttons and a link to view the report card. A term's
 * button reads Add when the student has no report-card code for that term and Edit otherwise. Add
 * opens AssignVernacularActivity; Edit opens RCFillScholasticAreaActivity with the existing code.
 * Every launch passes the session ID and the student code read from the row's text. Null list
 * entries render as loading rows. A scroll listener asks for more data through the load-more
 * callback and sets isLoading, which the owner clears with setLoaded.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.RCStudentInfo;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class GetRC_ClassStudentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes shared by getItemViewType and onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context ccontext;
    DateTimeHelper DateHelper;
    private List<RCStudentInfo> commLists;
    int lastVisibleItem, totalItemCount;
    /**
     * Blocks repeated load requests until setLoaded is called. It is set even when no callback is
     * registered.
     */
    boolean isLoading;
    /**
     * With 10 rows (positions 0 to 9), a load fires only when 10 <= last visible + 1, meaning row
     * 9 is visible.
     */
    int visibleThreshold = 1;
    ILoadCommList loadMore;
    Activity activity;
    Long currentsessionid;

    /**
     * Sent as the "SessionID" extra with every activity launch from a row.
     */
    String SessionID;

    public GetRC_ClassStudentsAdapter(Activity activity, RecyclerView recyclerView, List<RCStudentInfo> commList, Context context, String sessionid,
                                      Long selectedsessionid
    ) {
        this.activity = activity;
        commLists = commList;
        ccontext = context;
        SessionID = sessionid;
        currentsessionid = selectedsessionid;
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Removes every scroll listener on this RecyclerView, not only ones added by an earlier
        // adapter, before adding this adapter's own. Rebuilding the adapter on the same view
        // therefore leaves a single load trigger.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires once per loading cycle. isLoading stays true until the owner calls
                // setLoaded after adding the next page.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMore != null)
                        loadMore.ILoadCommList();
                    isLoading = true;
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are loading placeholders; any non-null entry is a student row.
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            // Uses the report-card row layout, whose view ids carry the rc_ prefix looked up in
            // ItemViewHolder.
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_rc_get_class_students, parent, false);


            return new ItemViewHolder(view, activity, commLists);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new loadingViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Includes any trailing null placeholder as a row.
        return commLists.size();
    }

    public void setLoadMore(ILoadCommList iLoadMore) {
        this.loadMore = iLoadMore;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows are left as inflated; only student rows are bound.
        if (holder instanceof ItemViewHolder) {
            RCStudentInfo objCc = commLists.get(position);
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final PrefManager prefManager = new PrefManager(ccontext);

            // All three branches set the thumbnail to 140 by 140 pixels through its layout params
            // and set an image. A recycled row therefore never keeps the previous student's size
            // or photo. A non-empty photo string goes through getBase64String before
            // StringToBitMap decodes it.
            if (objCc.StudentPhoto == null) {
                viewHolder.thumb.getLayoutParams().height = 140;
                viewHolder.thumb.getLayoutParams().width = 140;
                viewHolder.thumb.setImageResource(R.drawable.no_profile_pic);
            } else if (objCc.StudentPhoto.equals("")) {
                viewHolder.thumb.getLayoutParams().height = 140;
                viewHolder.thumb.getLayoutParams().width = 140;
                viewHolder.thumb.setImageResource(R.drawable.no_profile_pic);
            } else {
                String baseString = ImageConversion.getBase64String(objCc.StudentPhoto);
                Bitmap bitmap = ImageConversion.StringToBitMap(baseString);
                viewHolder.thumb.getLayoutParams().height = 140;
                viewHolder.thumb.getLayoutParams().width = 140;
                viewHolder.thumb.setImageBitmap(bitmap);
            }


            // A null or empty name shows "No Name"; the student code is shown in both cases.
            if (objCc.StudentName == null || objCc.StudentName.equals("")) {
                viewHolder.Name.setText("No Name");
                viewHolder.StudentCode.setText(objCc.StudentCode);
            } else {
                viewHolder.Name.setText(objCc.StudentName);
                viewHolder.StudentCode.setText(objCc.StudentCode);
            }
            // A roll number of 0 is treated as unassigned, so the label reads "Roll No: " with
            // nothing after it. For example, 12 gives "Roll No: 12".
            if (objCc.ClassRollNo == 0) {
                viewHolder.Rollno.setText("Roll No: ");

            } else {
                viewHolder.Rollno.setText("Roll No: " + objCc.ClassRollNo);
            }
            // Only null counts as "no report card yet"; any non-null code, even an empty one,
            // labels the button Edit. The click handlers below use the same test, so the label
            // always matches the screen that opens.
            if (objCc.FirstTermReportCardCode == null) {
                viewHolder.FirstTermButton.setText("Add");
            } else {
                viewHolder.FirstTermButton.setText("Edit");

            }
            if (objCc.SecondTermReportCardCode == null) {
                viewHolder.SecondTermButton.setText("Add");
            } else {
                viewHolder.SecondTermButton.setText("Edit");
            }


            // Both intents are built, but only one is started, chosen by whether a first-term
            // report-card code exists. The student code comes from the row's TextView, which this
            // bind has just set to objCc.StudentCode.
            viewHolder.FirstTermButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent1 = new Intent(ccontext, RCFillScholasticAreaActivity.class);
                    Intent intent2 = new Intent(ccontext, AssignVernacularActivity.class);
                    intent1.putExtra("Term", "First");
                    intent1.putExtra("SessionID", SessionID);

                    intent2.putExtra("Term", "First");
                    intent2.putExtra("SessionID", SessionID);

                    intent1.putExtra("StudentCode", viewHolder.StudentCode.getText().toString());
                    intent2.putExtra("StudentCode", viewHolder.StudentCode.getText().toString());

                    // Add path: starts AssignVernacularActivity with QueryType "Add", SubjectID
                    // "notselected" and fromfillscholastic "f", in addition to Term and SessionID.
                    if (objCc.FirstTermReportCardCode == null) {
                        intent1.putExtra("QueryType", "Add");
                        intent2.putExtra("QueryType", "Add");
                        intent2.putExtra("SubjectID", "notselected");
                        intent2.putExtra("fromfillscholastic", "f");
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ccontext.startActivity(intent2);

                    } else {
                        // Edit path: starts RCFillScholasticAreaActivity with the existing
                        // first-term code as RCCode, so that screen can find the card to edit.
                        intent1.putExtra("QueryType", "Edit");
                        intent1.putExtra("RCCode", objCc.FirstTermReportCardCode);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ccontext.startActivity(intent1);
                    }


                }
            });
            viewHolder.SecondTermButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores this row's student code through PrefManager before building the
                    // intents.
                    prefManager.setStudentCode(objCc.StudentCode);

                    Intent intent1 = new Intent(ccontext, RCFillScholasticAreaActivity.class);

                    Intent intent2 = new Intent(ccontext, AssignVernacularActivity.class);
                    intent1.putExtra("Term", "Second");
                    intent2.putExtra("Term", "Second");
                    intent1.putExtra("SessionID", SessionID);
                    intent1.putExtra("StudentCode", viewHolder.StudentCode.getText().toString());
                    intent2.putExtra("StudentCode", viewHolder.StudentCode.getText().toString());
                    intent2.putExtra("SessionID", SessionID);


                    // Same Add/Edit split as the first-term button, keyed on the second-term code
                    // and sending Term "Second".
                    if (objCc.SecondTermReportCardCode == null) {
                        intent1.putExtra("QueryType", "Add");
                        intent2.putExtra("QueryType", "Add");
                        intent2.putExtra("SubjectID", "notselected");
                        intent2.putExtra("fromfillscholastic", "f");
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ccontext.startActivity(intent2);
                    } else {

                        // NEW_TASK is needed because ccontext may not be an Activity; it is set
                        // before startActivity on every path.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("QueryType", "Edit");
                        intent1.putExtra("RCCode", objCc.SecondTermReportCardCode);

                        ccontext.startActivity(intent1);


                    }

                }
            });

            // Opens the report-card view with only the session and student code; no term is
            // passed.
            viewHolder.ViewReportCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefManager.setStudentCode(objCc.StudentCode);
                    Intent intent1 = new Intent(ccontext, ViewReportcardActivity.class);
                    intent1.putExtra("SessionID", SessionID);

                    intent1.putExtra("StudentCode", viewHolder.StudentCode.getText().toString());
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ccontext.startActivity(intent1);
                }
            });


        }
    }

    /**
     * The owner calls this after appending a requested page, so the next scroll to the end can
     * request another.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Caches the report-card row's views by their rc_ ids and button ids once per inflated layout.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView Name, datePosted;
        TextView Rollno, StudentCode;
        Button FirstTermButton, SecondTermButton;
        LinearLayout ViewReportCard;
        RelativeLayout llportfolio;
        TextView firsttermconfigured, secondtermconfigured;
        ImageView portfolioicon;
        Context ctx;
        List<RCStudentInfo> clList;
        Activity Activ;

        public ItemViewHolder(View itemView, Activity activity, List<RCStudentInfo> class_list) {
            super(itemView);
            Activ = activity;
            clList = class_list;
            thumb = itemView.findViewById(R.id.rc_class_student_image);
            Name = itemView.findViewById(R.id.rc_class_student_name);
            Rollno = itemView.findViewById(R.id.rc_class_student_rollno);
            StudentCode = itemView.findViewById(R.id.rc_class_studentcode);
            FirstTermButton = itemView.findViewById(R.id.firsttermbutton);
            SecondTermButton = itemView.findViewById(R.id.secondtermbutton);
            ViewReportCard = itemView.findViewById(R.id.llviewrcicon);
            firsttermconfigured = itemView.findViewById(R.id.firsttermconfigured);
            secondtermconfigured = itemView.findViewById(R.id.secondtermconfigured);

        }
    }

    /**
     * Holder for null placeholder entries, which show the item_loading progress bar.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public loadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progresBars);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView Name;
        TextView Rollno, StudentCode;
        Button FirstTermButton, SecondTermButton;
        LinearLayout ViewReportCard;
        TextView firsttermconfigured, secondtermconfigured;
        Context ctx;
        List<RCStudentInfo> clList;
        ImageView portfolioicon;
        RelativeLayout llportfolio;

        public ViewHolder(View itemView, Context context, List<RCStudentInfo> class_list) {
            super(itemView);
            ctx = context;
            clList = class_list;
            thumb = itemView.findViewById(R.id.rc_class_student_image);
            Name = itemView.findViewById(R.id.rc_class_student_name);
            Rollno = itemView.findViewById(R.id.rc_class_student_rollno);
            StudentCode = itemView.findViewById(R.id.rc_class_studentcode);
            FirstTermButton = itemView.findViewById(R.id.firsttermbutton);
            SecondTermButton = itemView.findViewById(R.id.secondtermbutton);
            ViewReportCard = itemView.findViewById(R.id.llviewrcicon);
            firsttermconfigured = itemView.findViewById(R.id.firsttermconfigured);
            secondtermconfigured = itemView.findViewById(R.id.secondtermconfigured);
        }
    }
}
