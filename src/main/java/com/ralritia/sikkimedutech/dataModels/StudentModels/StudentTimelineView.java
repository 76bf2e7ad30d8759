/*
 * Carries one student timeline entry and makes it Parcelable by flattening all ten fields into a
 * single string array, with the year stored as decimal text. writeToParcel and the private Parcel
 * constructor must agree on the slot order of that array, which differs from the field declaration
 * order. CREATOR is the only path that rebuilds an instance from a parcel.
 */
package com.ralritia.sikkimedutech.dataModels.StudentModels;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentTimelineView implements Parcelable {
    public String StudentCode;
    public int TimelineYear;
    public String KeyCode;
    public String SchoolName;
    public String InfoType;
    public String TimelineDate;
    public String TimelineDesc;
    public String AwardName;
    public String PresentedBy;
    public String SessionName;

    private StudentTimelineView(Parcel in) {
        // The length must equal the ten strings writeToParcel emits, because readStringArray fills
        // this preallocated array.
        String[] data = new String[10];

        in.readStringArray(data);
        this.KeyCode = data[0];
        this.InfoType = data[1];
        this.StudentCode = data[2];
        this.SchoolName = data[3];
        // Reverses the String.valueOf in writeToParcel: a year of 42 goes out as "42" and parses
        // back to 42.
        this.TimelineYear = Integer.parseInt(data[4]);
        this.TimelineDate = data[5];
        this.TimelineDesc = data[6];
        this.AwardName = data[7];
        this.PresentedBy = data[8];
        this.SessionName = data[9];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{
                this.KeyCode, this.InfoType, this.StudentCode, this.SchoolName, String.valueOf(this.TimelineYear),
                this.TimelineDate, this.TimelineDesc, this.AwardName, this.PresentedBy, this.SessionName
        });
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public StudentTimelineView createFromParcel(Parcel in) {
            return new StudentTimelineView(in);
        }

        @Override
        public StudentTimelineView[] newArray(int size) {
            return new StudentTimelineView[size];
        }
    };
}
