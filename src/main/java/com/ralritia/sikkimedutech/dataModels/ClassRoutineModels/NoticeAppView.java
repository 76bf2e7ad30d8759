/*
 * Carries one notice's title, date, number and total as strings, and implements Parcelable so
 * Android can rebuild it on the other side of an Intent or Bundle. writeToParcel packs the four
 * fields into one string array, and the private Parcel constructor unpacks them by position. The
 * two lists must keep the same order and length. The public constructor only copies its arguments.
 */
package com.ralritia.sikkimedutech.dataModels.ClassRoutineModels;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeAppView implements Parcelable{
    public String NoticeTitle;
    public String NoticeDate;
    public String NoticeNo;
    public String NoticeTotal;

    public NoticeAppView(String noticetitle, String noticedate, String noticeno, String noticetotal){
        this.NoticeTitle = noticetitle;
        this.NoticeDate = noticedate;
        this.NoticeNo = noticeno;
        this.NoticeTotal = noticetotal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array order here is the contract: index 0 title, 1 date, 2 number, 3 total, and the
        // private constructor below reads them back in that order.
        dest.writeStringArray(
                new String[]{
                        this.NoticeTitle,
                        this.NoticeDate,
                        this.NoticeNo,
                        this.NoticeTotal
                }
        );
    }

    private NoticeAppView(Parcel in) {
        // The size 4 must equal the length of the array written above, because readStringArray
        // fills this array in place rather than returning a new one.
        String[] data = new String[4];
        in.readStringArray(data);

        this.NoticeTitle = data[0];
        this.NoticeDate = data[1];
        this.NoticeNo = data[2];
        this.NoticeTotal = data[3];
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, so it must stay
     * public, static and named exactly this.
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                @Override
                public NoticeAppView createFromParcel(Parcel in) {
                    return new NoticeAppView(in);
                }

                @Override
                public NoticeAppView[] newArray(int size) {
                    return new NoticeAppView[size];
                }

            };
}
