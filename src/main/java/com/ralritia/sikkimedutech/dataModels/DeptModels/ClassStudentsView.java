/*
 * Holds one class's male, female and total counts and implements Parcelable through a five-entry
 * string array. The numbers are written with String.valueOf and parsed back by position in the
 * private constructor. That private constructor means Java provides no implicit public no-argument
 * constructor here.
 */
package com.ralritia.sikkimedutech.dataModels.DeptModels;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassStudentsView implements Parcelable {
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
        // Index order is 0 class ID, 1 name, 2 male, 3 female, 4 total; the constructor below
        // depends on exactly this order.
        dest.writeStringArray(
                new String[]{
                        String.valueOf(this.SchClassID),
                        this.ClassName,
                        String.valueOf(this.MaleCount),
                        String.valueOf(this.FemaleCount),
                        String.valueOf(this.TotalCount)
                }
        );
    }

    private ClassStudentsView(Parcel in) {
        // The size 5 must equal the written array length, because readStringArray fills this array
        // in place.
        String[] data = new String[5];
        in.readStringArray(data);

        // Parsing throws NumberFormatException if a numeric entry is not a valid number.
        this.SchClassID = Long.parseLong(data[0]);
        this.ClassName = data[1];
        this.MaleCount = Integer.parseInt(data[2]);
        this.FemaleCount = Integer.parseInt(data[3]);
        this.TotalCount = Integer.parseInt(data[4]);
    }

    public static final Parcelable.Creator CREATOR =
        new Parcelable.Creator() {
            @Override
            public ClassStudentsView createFromParcel(Parcel in) {
                return new ClassStudentsView(in);
            }

            @Override
            public ClassStudentsView[] newArray(int size) {
                return new ClassStudentsView[size];
            }

        };
}
