/*
 * Builds the row views for a chat conversation from a list of CommCommunications. getView places a
 * message on the right when its poster code equals mUserName and on the left otherwise. It shows
 * the time as "hh:mm a" and shows a date header only where a message's day differs from the row
 * before it, labelled "Today", "Yesterday" or "dd Mon yyyy". It then fills the content by
 * CommContentType: text, scaled image thumbnail, audio file name, or placeholder icons for video
 * and file. Media taps go to the listeners registered through the two setters. CommPostedDateTime
 * is expected to start with "yyyy-MM-dd", then a space and "HH:mm:ss".
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommCommunications;
import com.ralritia.sikkimedutech.helpers.ImageConversion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class CommChatAdapter extends BaseAdapter {
    private List<CommCommunications> mMessage;
    private Context mContext;
    private String desg, mUserName;
    Button btnManage;
    private customImageListener ImageListener;
    private customAudioPlayListener PlayListener;
    /**
     * These view fields are overwritten on every getView call, so they only ever point at the most
     * recently built row.
     */
    TextView lblFrom,txtMsg, txtDate,txtDateHeader;
    RelativeLayout dateLayout;
    Date currentTime;
    String role;


    public CommChatAdapter(Context context, String prole,String userName,List<CommCommunications> message) {
        mContext = context;
        role=prole;
        mUserName=userName;
        mMessage = message;
    }
    @Override
    public int getCount() {
        return mMessage.size();
    }
    @Override
    public Object getItem(int position) {
        return mMessage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int pPosition, View pConvertView, ViewGroup parent){
        final CommCommunications message = mMessage.get(pPosition);
        LayoutInflater messageInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;
        if (message.CommPostedByCode.equals(mUserName))
            v = messageInflater.inflate(R.layout.list_item_message_right,
                    null);
        else
           v = messageInflater.inflate(R.layout.list_item_message_left,null);

        lblFrom = (TextView) v.findViewById(R.id.lblMsgFrom);
        txtMsg = (TextView) v.findViewById(R.id.txtMsg);
        txtDate = (TextView) v.findViewById(R.id.lblDateFrom);
        dateLayout=(RelativeLayout)v.findViewById(R.id.layout_date);
        txtDateHeader=(TextView)v.findViewById(R.id.txt_date);

        currentTime = Calendar.getInstance().getTime();
        // Today is formatted the same way as the message's date prefix, so CustomDateStr produces
        // strings that can be compared directly.
        final String today= new SimpleDateFormat("yyyy-MM-dd").format(currentTime);
        final String todayDate=CustomDateStr(today);
        String messageDate = CustomDateStr(message.CommPostedDateTime.substring(0,10));
        String yesterday=CustomDateStr(getCalculatedDate("yyyy-MM-dd", -1));

        String dateString=message.CommPostedDateTime;
        // The tokenizer splits on whitespace, so the second token is the time; for example,
        // "14:05:00" is shown as "02:05 PM".
        StringTokenizer tk = new StringTokenizer(dateString);
        // skip the date part, keep the time part
        tk.nextToken();
        String time = tk.nextToken();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
        Date dt = null;
        try {
            dt = sdf.parse(time);
            txtDate.setText(sdfs.format(dt));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The first row always shows a date header because it has no earlier row to compare with.
        if(pPosition ==0){

            if (todayDate.equals(messageDate)) {
                txtDateHeader.setText("Today");
            }

            
            else if (yesterday.equals(messageDate)) {
                txtDateHeader.setText("Yesterday");
            }

            else
                txtDateHeader.setText((messageDate));

        }

        else{
            String previousDate =mMessage.get(pPosition-1).CommPostedDateTime.substring(0,10);

            // Only the first ten characters are compared, so two messages from the same day share
            // a single header.
            if(compareDates(message.CommPostedDateTime.substring(0,10),previousDate)==1){
                dateLayout.setVisibility(View.GONE);
            }
            else {
                if (todayDate.equals(messageDate)) {
                    txtDateHeader.setText("Today");
                }
                else if (yesterday.equals(messageDate)) {
                    txtDateHeader.setText("Yesterday");
                }
                else
                    txtDateHeader.setText((messageDate));
            }

        }


        if (message.CommPostedByCode.equals(mUserName)){
            lblFrom.setText("You");

        }
        else
            lblFrom.setVisibility(View.GONE);

        if (message.CommContentType.equals("Text")) {
            txtMsg.setVisibility(View.VISIBLE);
            txtMsg.setText(message.CommContent);
        }

        if (message.CommContentType.equals("Image")) {

            RelativeLayout imgLayout = (RelativeLayout) v.findViewById(R.id.image_layout);
            ImageView imgPhoto = (ImageView) v.findViewById(R.id.img_message);


            // The longer side is scaled to 350 and the other side keeps the aspect ratio using
            // integer division. For example, width 700 and height 1400 gives width 700*350/1400 =
            // 175 and height 350. A square image takes the else branch and becomes 350 by 350.
            int thumbnail = 350;
            Bitmap bitmap = ImageConversion.StringToBitMap(message.CommFileThumb);

            int nh = bitmap.getHeight();
            int nw = bitmap.getWidth();

            if(nh>nw) {
                nw=((nw * thumbnail)/nh);
                nh=thumbnail;
            }
            else {
                nh=((nh * thumbnail)/nw);
                nw=thumbnail;
            }
            imgLayout.setVisibility(View.VISIBLE);
            imgPhoto.requestLayout();
            imgPhoto.getLayoutParams().height = nh;
            imgPhoto.getLayoutParams().width = nw;
            imgPhoto.setImageBitmap(bitmap);

            imgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ImageListener != null) {

                        ImageListener.onImageClickListner(message.CommFileThumb,message.CommFilePath,"Image");
                    }

                }
            });


        }

        if (message.CommContentType.equals("Audio")) {
            RelativeLayout audioLayout = (RelativeLayout) v.findViewById(R.id.layout_audio);
            TextView audioName = (TextView) v.findViewById(R.id.audio_filename);
            TextView filePath = (TextView) v.findViewById(R.id.audio_filepath);
            ImageButton  btnPlay = (ImageButton)v.findViewById(R.id.btn_play_audio);

            // Takes the text after the last "/"; a path with no slash gives lastIndexOf -1 + 1 =
            // 0, so the whole path is used as the name.
            String name =message.CommFilePath.substring(message.CommFilePath.lastIndexOf("/")+1,message.CommFilePath.length());

            audioLayout.setVisibility(View.VISIBLE);
            audioName.setText(name);
            filePath.setText(message.CommFilePath);
            btnPlay.setImageResource(android.R.drawable.ic_media_play);

            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (PlayListener != null) {

                        // The whole audio layout is passed, and its hidden path text view carries
                        // CommFilePath for the listener.
                        PlayListener.onAudioPlayListner(audioLayout);
                    }

                }
            });
        }


        // Video and File rows use a fixed 350 square with a bundled icon; the click passes the
        // type string so one image listener can handle all three kinds.
        if (message.CommContentType.equals("Video")) {

            RelativeLayout imgLayout = (RelativeLayout) v.findViewById(R.id.image_layout);
            ImageView imgPhoto = (ImageView) v.findViewById(R.id.img_message);

            int thumbnail = 350;
            int width= thumbnail;
            int height=thumbnail;
            imgLayout.setVisibility(View.VISIBLE);
            imgPhoto.requestLayout();
            imgPhoto.getLayoutParams().height = height;
            imgPhoto.getLayoutParams().width = width;
            imgPhoto.setImageResource(R.drawable.novideoimg);

            imgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ImageListener != null) {

                        ImageListener.onImageClickListner(message.CommFileThumb,message.CommFilePath,"Video");
                    }

                }
            });


        }

        if (message.CommContentType.equals("File")) {

            RelativeLayout imgLayout = (RelativeLayout) v.findViewById(R.id.image_layout);
            ImageView imgPhoto = (ImageView) v.findViewById(R.id.img_message);

            int thumbnail = 350;
            int width= thumbnail;
            int height=thumbnail;
            imgLayout.setVisibility(View.VISIBLE);
            imgPhoto.requestLayout();
            imgPhoto.getLayoutParams().height = height;
            imgPhoto.getLayoutParams().width = width;
            imgPhoto.setImageResource(R.drawable.fileicon);

            imgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ImageListener != null) {

                        ImageListener.onImageClickListner(message.CommFileThumb,message.CommFilePath,"File");
                    }

                }
            });


        }

        return v;
    }

    public void setCustomImageListner(customImageListener listener) {

        this.ImageListener = listener;
    }

    public void setCustomAudioPlayListener(customAudioPlayListener listener) {

        this.PlayListener = listener;
    }

    public interface customImageListener {

        void onImageClickListner(String thumb, String fpath, String type);
    }

    public interface customAudioPlayListener {

        void onAudioPlayListner(View audioLayout);
    }

    /**
     * Returns 1 when the two date strings are equal and 0 otherwise; getView hides the header on
     * 1.
     */
    private int compareDates(String messageDate,String previousDate){
        boolean flag=false;
        int status=0;

        flag= messageDate.equals(previousDate);

        if (flag==true) {
            status = 1;
        }

        return status;
    }

    /**
     * Splits "yyyy-MM-dd" on "-" and uses the month number, minus one, as an index into the
     * abbreviation array. For example, "yyyy-03-07" becomes "07 Mar yyyy", and the day keeps its
     * leading zero. A month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
     */
    public String CustomDateStr(String strdate){
        String[] dataVar = strdate.split("-");
        String[] monthsArray=new String[] {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

        int month=0;
        int year=0;
        String day,Stringmonth;

        month= Integer.parseInt(dataVar[1]);
        year=Integer.parseInt(dataVar[0]);
        day=dataVar[2];
        Stringmonth=monthsArray[--month];

        return day + " " + Stringmonth+ " " + year;
    }
    /**
     * Shifts the current time by the given number of days, negative for the past, and formats it
     * with the given pattern. Calendar.add carries across month and year boundaries, so -1 on the
     * first day of a year gives the last day of the previous year.
     */
    public static String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));
    }
}
