/*
 * Carries one timetable period through an Android Parcel, with the period and subject names and
 * the start and end times as strings. writeToParcel packs the four fields into a string array in a
 * fixed order. CREATOR calls the private Parcel constructor, which reads that array back by
 * position.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentRoutineAppView implements Parcelable {

    public String PeriodName;
    public String SubjectName;
    public String StartTime;
    public String EndTime;


    public StudentRoutineAppView(String periodName, String subjectName, String startTime, String endTime) {

        this.PeriodName = periodName;
        this.SubjectName = subjectName;
        this.StartTime = startTime;
        this.EndTime = endTime;

    }

    private StudentRoutineAppView(Parcel in) {

        // Sized four to match the written array; readStringArray fails if the lengths differ.
        String [] data = new String[4];
        in.readStringArray(data);

        PeriodName = data[0];
        SubjectName = data[1];
        StartTime = data[2];
        EndTime = data[3];

    }

    @Override
    public int describeContents() {
        // Zero flags, because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringArray(new String[]{this.PeriodName,
                this.SubjectName, this.StartTime, this.EndTime});
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override
        public StudentRoutineAppView createFromParcel(Parcel in) {
            return new StudentRoutineAppView(in);
        }

        @Override
        public StudentRoutineAppView[] newArray(int size) {
            return new StudentRoutineAppView[size];
        }
    };


}
