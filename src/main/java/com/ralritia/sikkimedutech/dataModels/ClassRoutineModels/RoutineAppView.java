/*
 * Carries one period for display, with its name, times and subject text, and implements Parcelable
 * through a four-string array. The public constructor trims the subject text before storing it.
 * The Parcel path stores the value as written, so a rebuilt copy keeps the already trimmed text.
 */
package com.ralritia.sikkimedutech.dataModels.ClassRoutineModels;

import android.os.Parcel;
import android.os.Parcelable;

public class RoutineAppView implements Parcelable {
    public String PeriodName;
    public String StartTime;
    public String EndTime;
    public String Subjects;

    public RoutineAppView(String pPeriodName, String pStartTime, String pEndTime, String pSubjects){
        this.PeriodName = pPeriodName;
        this.StartTime = pStartTime;
        this.EndTime = pEndTime;
        // A null pSubjects skips the split and leaves Subjects null, so readers must allow for
        // null.
        if(pSubjects != null) {
            // Keeps only the text before the first "@". For example, "Maths@T01@X" becomes
            // "Maths". Text with no "@" stays whole, and "" gives "". The -1 limit keeps trailing
            // empty pieces, but only index 0 is used.
            this.Subjects = pSubjects.split("@", -1)[0];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(
                new String[]{
                    this.PeriodName,
                    this.StartTime,
                    this.EndTime,
                    this.Subjects
                }
        );
    }

    /**
     * Reads fields by the same positions writeToParcel used, and does not re-split Subjects
     * because it was trimmed before writing.
     */
    private RoutineAppView(Parcel in) {
        String[] data = new String[4];
        in.readStringArray(data);

        this.PeriodName = data[0];
        this.StartTime = data[1];
        this.EndTime = data[2];
        this.Subjects = data[3];
    }

    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                @Override
                public RoutineAppView createFromParcel(Parcel in) {
                    return new RoutineAppView(in);
                }

                @Override
                public RoutineAppView[] newArray(int size) {
                    return new RoutineAppView[size];
                }

            };
}
