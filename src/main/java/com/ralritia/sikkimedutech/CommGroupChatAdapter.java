/*
 * Binds a list of chat messages to list rows. A row uses the right-aligned layout when the
 * message's poster code matches the given user name, and the left-aligned one otherwise. For each
 * row, getView works out a day header ("Today", "Yesterday" or a formatted date) and shows the
 * posting time in 12-hour form. It then reveals the text, image, audio, video or file part
 * according to the content type. Click handlers pass on to listeners registered through the two
 * setters, and only when one has been set. CustomDateStr and getCalculatedDate turn yyyy-MM-dd
 * strings into "dd Mon yyyy" labels, so the header comparisons can be plain string equality.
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

public class CommGroupChatAdapter extends BaseAdapter{
    private Context mContext;
    private String mUserName;
    private String desg;
    String role;
    Date currentTime;

    private List<CommCommunications> mMessage;
    Button btnManage;

    /**
     * These row views are held in fields and reassigned on every getView call, so they only ever
     * refer to the row built most recently.
     */
    TextView lblFrom, txtMsg ,txtDate,txtDateHeader;
    RelativeLayout dateLayout;

    private CommChatAdapter.customImageListener ImageListener;
    private CommChatAdapter.customAudioPlayListener PlayListener;

    public interface customImageListener{
        public void onImageClickListner(String thumb,String path,String type);
    }
    public interface customAudioPlayListener{
        public void onAudioPlayListner(View view);
    }
    /**
     * The adapter keeps a reference to the caller's list rather than a copy, and getCount and
     * getView read that list directly.
     */
    public CommGroupChatAdapter(Context context,String userrole,String mUserName, List<CommCommunications> cChats) {
        this.mContext = context;
        this.role=userrole;
        this.mUserName=mUserName;
        this.mMessage=cChats;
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
        // The position doubles as the id, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommCommunications message = mMessage.get(position);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A fresh row is inflated on every call and the recycled convertView is never reused, so
        // the left or right layout always matches the poster.
        if (message.CommPostedByCode.equals(mUserName)) {
            convertView = inflater.inflate(R.layout.list_item_message_right, null);
        } else {
            convertView = inflater.inflate(R.layout.list_item_message_left, null);
        }


        lblFrom = (TextView) convertView.findViewById(R.id.lblMsgFrom);
        txtMsg = (TextView) convertView.findViewById(R.id.txtMsg);
        txtDate = (TextView) convertView.findViewById(R.id.lblDateFrom);
        dateLayout=(RelativeLayout)convertView.findViewById(R.id.layout_date);
        txtDateHeader=(TextView)convertView.findViewById(R.id.txt_date);

        currentTime = Calendar.getInstance().getTime();
        // Date1 is today, Date2 is the message's day and Date3 is yesterday, all in the same form.
        // For example, day 05 of month 03 becomes "05 Mar" followed by the year.
        String Date1 = CustomDateStr(new SimpleDateFormat("yyyy-MM-dd").format(currentTime));
        // CommPostedDateTime must start with a yyyy-MM-dd date of at least ten characters, or
        // substring or CustomDateStr throws.
        String Date2 = CustomDateStr(message.CommPostedDateTime.substring(0, 10));
        String Date3 = CustomDateStr(getCalculatedDate("yyyy-MM-dd", -1));

        String first =message.CommPostedDateTime;

        // the posted value is "date time"; skip the date part and keep the time
        StringTokenizer tokens = new StringTokenizer(first);
        // The timestamp needs at least two whitespace-separated tokens, otherwise nextToken throws
        // NoSuchElementException.
        tokens.nextToken();
        String posttime    = tokens.nextToken();

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
        Date dt = null;
        try {
            // For example, "14:05:00" is shown as "02:05 PM" in an English locale. A time that
            // fails to parse leaves the label unchanged and only logs the stack trace.
            dt = sdf.parse(posttime);
            txtDate.setText(sdfs.format(dt));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The first row always gets a header, since there is no earlier message to compare it
        // with.
        if(position == 0){
            if(Date2.equals(Date1)){
                txtDateHeader.setText("Today");
            }else if(Date3.equals(Date2)){
                txtDateHeader.setText("Yesterday");
            }else{
                txtDateHeader.setText(Date2);
            }
        } else{
            // Only the first ten characters, the calendar day, are compared. The header therefore
            // appears only on the first row of each run of consecutive same-day messages.
            String prevdate1 = mMessage.get(position-1).CommPostedDateTime.substring(0,10);
            String currdate1 = message.CommPostedDateTime.substring(0,10);
            // hide the date header when the previous message was posted on the same day
            if(compareDates(currdate1,prevdate1) == 1){
                dateLayout.setVisibility(View.GONE);
            } else if(Date2.equals(Date1)){
                txtDateHeader.setText("Today");
            } else if(Date3.equals(Date2)){
                txtDateHeader.setText("Yesterday");
            } else{
                txtDateHeader.setText(Date2);
            }
        }

        if (message.CommPostedByCode.equals(mUserName)) {
            lblFrom.setText("You");
        }else{
            lblFrom.setText(message.SenderName);
        }

        // show text
        if(message.CommContentType.equals("Text")){
            txtMsg.setVisibility(View.VISIBLE);
            txtMsg.setText(message.CommContent);
        }


        // show image
        if (message.CommContentType.equals("Image")) {
            final RelativeLayout imgLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
            final ImageView imgMessage = (ImageView) convertView.findViewById(R.id.img_message);
            Bitmap image = ImageConversion.StringToBitMap(message.CommFileThumb);

            int imgheight = image.getHeight();
            int imgwidth = image.getWidth();
            int frameWidth = 350;
            int frameHeight = 350;
            int newWidth = 0;
            int newHeight = 0;
            // The longer side is set to 350 px and the other keeps the aspect ratio, using integer
            // division. A 800x600 (width x height) image becomes 350x262, and a 600x800 one
            // becomes 262x350. A square image takes the else branch and becomes 350x350.
            if (imgheight > imgwidth){
                newHeight = frameHeight;
                newWidth = (imgwidth * newHeight) / imgheight;
            }else{
                newWidth = frameWidth;
                newHeight = (imgheight * newWidth) / imgwidth;
            }

            imgLayout.setVisibility(View.VISIBLE);

            imgMessage.requestLayout();
            // Change the height or width to scale the image
            imgMessage.getLayoutParams().height = newHeight;
            imgMessage.getLayoutParams().width = newWidth;

            imgMessage.setImageBitmap(image);

            // A click passes the encoded thumbnail, the file path and "Image" to the listener, and
            // does nothing when no listener is set.
            imgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ImageListener != null){
                        ImageListener.onImageClickListner(message.CommFileThumb, message.CommFilePath, "Image");
                    }
                }
            });
        }

        // show audio
        if(message.CommContentType.equals("Audio")){
            final RelativeLayout audioLayout = (RelativeLayout) convertView.findViewById(R.id.layout_audio);
            final TextView txtFileName = (TextView) convertView.findViewById(R.id.audio_filename);
            final TextView txtFilePath = (TextView) convertView.findViewById(R.id.audio_filepath);
            final ImageButton btnPlayAudio = (ImageButton) convertView.findViewById(R.id.btn_play_audio);

            // The file name is the text after the last slash. With no slash, lastIndexOf returns
            // -1 and the whole path is used.
            String filename = message.CommFilePath.substring(message.CommFilePath.lastIndexOf("/") + 1, message.CommFilePath.length());
            audioLayout.setVisibility(View.VISIBLE);
            txtFileName.setText(filename);
            txtFilePath.setText(message.CommFilePath);
            btnPlayAudio.setImageResource(android.R.drawable.ic_media_play);
            // The listener receives the audio layout rather than the button, and that layout
            // contains the file-name and file-path text views filled in above.
            btnPlayAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(PlayListener != null){
                        PlayListener.onAudioPlayListner(audioLayout);
                    }
                }
            });
        }

        // show video
        if(message.CommContentType.equals("Video")){
            // Video rows reuse the image area at a fixed 350x350 with a placeholder drawable, and
            // no thumbnail is decoded. CommFileThumb is still passed on click, with the type
            // "Video".
            final RelativeLayout imgLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
            final ImageView imgMessage = (ImageView) convertView.findViewById(R.id.img_message);
            int newWidth = 350;
            int newHeight = 350;

            imgLayout.setVisibility(View.VISIBLE);

            imgMessage.requestLayout();
            // Change the height or width to scale the image
            imgMessage.getLayoutParams().height = newHeight;
            imgMessage.getLayoutParams().width = newWidth;

            imgMessage.setImageResource(R.drawable.novideoimg);
            imgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ImageListener != null){
                        ImageListener.onImageClickListner(message.CommFileThumb, message.CommFilePath, "Video");
                    }
                }
            });
        }

        // show file
        if(message.CommContentType.equals("File")){
            // Works the same way as the video branch, but with the file icon and the type "File".
            final RelativeLayout imgLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
            final ImageView imgMessage = (ImageView) convertView.findViewById(R.id.img_message);
            int newWidth = 350;
            int newHeight = 350;

            imgLayout.setVisibility(View.VISIBLE);

            imgMessage.requestLayout();
            // Change the height or width to scale the image
            imgMessage.getLayoutParams().height = newHeight;
            imgMessage.getLayoutParams().width = newWidth;

            imgMessage.setImageResource(R.drawable.fileicon);
            imgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ImageListener != null){
                        ImageListener.onImageClickListner(message.CommFileThumb, message.CommFilePath, "File");
                    }
                }
            });
        }




        return convertView;
    }

    /**
     * Each setter stores one listener, and a later call replaces the earlier one. Passing null
     * turns click forwarding off.
     */
    public void setCustomImageListner(CommChatAdapter.customImageListener listener){
        this.ImageListener = listener;
    }

    public void setCustomAudioPlayListener(CommChatAdapter.customAudioPlayListener listener){
        this.PlayListener = listener;
    }

    /**
     * Returns 1 when the strings are equal and 0 otherwise; no ordering is computed.
     */
    private int compareDates(String date1,String date2)
    {
        int retVal=0;
        if(date1.equals(date2))retVal=1;

        return retVal;
    }


    /**
     * Splits on '-' and expects year, month and day in that order. The day text is kept as is,
     * leading zero included, and the year is reparsed as an int, which drops its leading zeros. A
     * month outside 1 to 12 throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    public String CustomDateStr(String dateStr){
        String[] strDate = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        String[] separatedDate= dateStr.split("-");
        int dateMonth = Integer.parseInt(separatedDate[1]);
        int dateYear = Integer.parseInt(separatedDate[0]);
        return  separatedDate[2] +" "+ strDate[dateMonth-1]+" "+dateYear;
    }

    /**
     * Shifts the current time by the given number of days, rolling over month and year boundaries.
     * It then formats the result in the default time zone. getView calls it with -1 to get
     * yesterday.
     */
    private static String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));
    }


}
