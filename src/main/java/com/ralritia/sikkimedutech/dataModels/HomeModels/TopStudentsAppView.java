/*
 * Carries one student ranking row, eight strings in all, through an Android Parcel. The public
 * constructor takes them in the same order the parcel uses. writeToParcel packs them into one
 * array, and CREATOR hands the parcel to the private constructor, which assigns them back by index
 * 0 to 7.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

import android.os.Parcel;
import android.os.Parcelable;

public class TopStudentsAppView implements Parcelable{

    public String StudentName;
    public String SchoolName;
    public String GuardianName;
    public String ContactNumber;
    /**
     * CommentCount, AssignmentCount and TotalCount are strings, and nothing here computes
     * TotalCount from the other two.
     */
    public String CommentCount;
    public String AssignmentCount;
    public String TotalCount;
    public String StudentRank;




    public TopStudentsAppView(String studentName, String schoolName, String guardianName, String contactNumber, String commentCount, String assignmentCount, String totalCount, String studentRank) {

        this.StudentName = studentName;
        this.SchoolName = schoolName;
        this.GuardianName = guardianName;
        this.ContactNumber = contactNumber;
        this.CommentCount = commentCount;
        this.AssignmentCount = assignmentCount;
        this.TotalCount = totalCount;
        this.StudentRank = studentRank;

    }

    private TopStudentsAppView(Parcel in) {

        // This must stay eight to match writeToParcel, because readStringArray throws when the
        // array length differs from the stored one.
        String [] data = new String[8];
        in.readStringArray(data);

        StudentName = data[0];
        SchoolName = data[1];
        GuardianName = data[2];
        ContactNumber = data[3];
        CommentCount = data[4];
        AssignmentCount = data[5];
        TotalCount = data[6];
        StudentRank = data[7];

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the contract with the Parcel constructor, from StudentName at index 0
        // through StudentRank at index 7.
        parcel.writeStringArray(new String[]{this.StudentName,
                this.SchoolName, this.GuardianName, this.ContactNumber, this.CommentCount, this.AssignmentCount,
                this.TotalCount, this.StudentRank});
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override
        public TopStudentsAppView createFromParcel(Parcel in) {
            return new TopStudentsAppView(in);
        }

        @Override
        public TopStudentsAppView[] newArray(int size) {
            return new TopStudentsAppView[size];
        }
    };


}
