/*
 * Carries one school ranking row through an Android Parcel, with the counts and the rank held as
 * strings rather than numbers. writeToParcel writes the five fields as one string array. CREATOR
 * passes the parcel to the private constructor, which reads them back by index.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

import android.os.Parcel;
import android.os.Parcelable;

public class TopSchoolsAppView implements Parcelable {

    public String SchoolName;
    public String DistrictName;
    /**
     * The counts are strings here, unlike the int counts in PerformerSchool, so any conversion
     * happens outside this class.
     */
    public String FeedCount;
    public String LessonCount;
    public String SchoolRank;




    public TopSchoolsAppView(String schoolName, String districtName, String feedCount, String lessonCount, String schoolRank) {

        this.SchoolName = schoolName;
        this.DistrictName = districtName;
        this.FeedCount = feedCount;
        this.LessonCount = lessonCount;
        this.SchoolRank = schoolRank;

    }

    private TopSchoolsAppView(Parcel in) {

        // Five slots match the five strings written, so adding a field means changing this size,
        // the index reads and writeToParcel together.
        String [] data = new String[5];
        in.readStringArray(data);

        SchoolName = data[0];
        DistrictName = data[1];
        FeedCount = data[2];
        LessonCount = data[3];
        SchoolRank = data[4];

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringArray(new String[]{this.SchoolName,
                this.DistrictName, this.FeedCount, this.LessonCount, this.SchoolRank});
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override
        public TopSchoolsAppView createFromParcel(Parcel in) {
            return new TopSchoolsAppView(in);
        }

        @Override
        public TopSchoolsAppView[] newArray(int size) {
            return new TopSchoolsAppView[size];
        }
    };


}
