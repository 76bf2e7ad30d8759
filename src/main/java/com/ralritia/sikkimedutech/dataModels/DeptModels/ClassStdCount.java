/*
 * Holds one class's male, female and total counts for a school and session, and implements
 * Parcelable. writeToParcel turns every value into a string array of seven entries, and the
 * private constructor parses them back by position. Declaring that private constructor removes
 * Java's implicit public no-argument constructor, so outside code gets instances only through
 * CREATOR or reflection.
 */
package com.ralritia.sikkimedutech.dataModels.DeptModels;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassStdCount implements Parcelable {
    public long SchoolID;
    public long AcademicSessionID;
    public long SchClassID;
    public String ClassName;
    public int MaleCount;
    public int FemaleCount;
    public int TotalCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Numbers travel as decimal strings. For example, SchoolID 12 is written as "12" and
        // parsed back to 12, so index order here must match the parse order below.
        dest.writeStringArray(
                new String[]{
                        String.valueOf(this.SchoolID),
                        String.valueOf(this.AcademicSessionID),
                        String.valueOf(this.SchClassID),
                        this.ClassName,
                        String.valueOf(this.MaleCount),
                        String.valueOf(this.FemaleCount),
                        String.valueOf(this.TotalCount)
                }
        );
    }

    private ClassStdCount(Parcel in) {
        // The size 7 must equal the number of entries written above, because readStringArray fills
        // this array in place.
        String[] data = new String[7];
        in.readStringArray(data);

        // parseLong and parseInt throw NumberFormatException if an entry is not a valid number,
        // which keeps the write and read sides tied to the same positions.
        this.SchoolID = Long.parseLong(data[0]);
        this.AcademicSessionID = Long.parseLong(data[1]);
        this.SchClassID = Long.parseLong(data[2]);
        this.ClassName = data[3];
        this.MaleCount = Integer.parseInt(data[4]);
        this.FemaleCount = Integer.parseInt(data[5]);
        // TotalCount is copied as written, not recomputed from MaleCount and FemaleCount, so the
        // two may differ if the source sent differing values.
        this.TotalCount = Integer.parseInt(data[6]);
    }

    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                @Override
                public ClassStdCount createFromParcel(Parcel in) {
                    return new ClassStdCount(in);
                }

                @Override
                public ClassStdCount[] newArray(int size) {
                    return new ClassStdCount[size];
                }

            };
}
