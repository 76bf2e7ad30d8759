/*
 * Carries one teacher ranking row, eight strings in all, through an Android Parcel. The public
 * constructor takes the fields in parcel order. writeToParcel packs them into one string array,
 * and CREATOR passes the parcel to the private constructor, which assigns each field from its
 * fixed index.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

import android.os.Parcel;
import android.os.Parcelable;

public class TopTeachersAppView implements Parcelable {

    public String TeacherName;
    public String SchoolName;
    public String ContactNumber;
    public String Emailid;
    public String FeedCount;
    public String LessonCount;
    /**
     * TotalCount is stored as given; nothing here derives it from FeedCount and LessonCount.
     */
    public String TotalCount;
    public String TeacherRank;




    public TopTeachersAppView(String teacherName, String schoolName, String contactNumber, String emailid, String feedCount, String lessonCount, String totalCount, String teacherRank) {

        this.TeacherName = teacherName;
        this.SchoolName = schoolName;
        this.ContactNumber = contactNumber;
        this.Emailid = emailid;
        this.FeedCount = feedCount;
        this.LessonCount = lessonCount;
        this.TotalCount = totalCount;
        this.TeacherRank = teacherRank;

    }

    private TopTeachersAppView(Parcel in) {

        // Eight slots match the eight strings written; a different size makes readStringArray
        // fail.
        String [] data = new String[8];
        in.readStringArray(data);

        TeacherName = data[0];
        SchoolName = data[1];
        ContactNumber = data[2];
        Emailid = data[3];
        FeedCount = data[4];
        LessonCount = data[5];
        TotalCount = data[6];
        TeacherRank = data[7];

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Keep this order in step with the Parcel constructor: TeacherName is index 0, Emailid
        // index 3 and TeacherRank index 7.
        parcel.writeStringArray(new String[]{this.TeacherName,
                this.SchoolName, this.ContactNumber, this.Emailid, this.FeedCount, this.LessonCount,
                this.TotalCount, this.TeacherRank});
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override
        public TopTeachersAppView createFromParcel(Parcel in) {
            return new TopTeachersAppView(in);
        }

        @Override
        public TopTeachersAppView[] newArray(int size) {
            return new TopTeachersAppView[size];
        }
    };


}
