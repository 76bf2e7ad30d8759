/*
 * Carries one lesson plan comment and makes it Parcelable so Android can pass it between
 * components. writeToParcel flattens all seven fields into one string array, and the private
 * constructor, reached through CREATOR, reads that array back by index in the same order; the long
 * LessonPlanID travels as text and is parsed back.
 */
package com.ralritia.sikkimedutech.dataModels.LessonPlanModels;

import android.os.Parcel;
import android.os.Parcelable;

public class LPCommentView implements Parcelable{   /*used as model for storing Lesson Plan Comment object*/

    public String LPCommentID;
    public long LessonPlanID;
    public String LPComment;
    public String LPCommentDate;
    public String LPCommentedBy;
    public String LPCommentedByName;
    public String LPCommentedByType;

    /**
     * The array size and index order must match writeToParcel exactly; a new field needs a larger
     * array here and the same slot there.
     */
    private LPCommentView(Parcel in){
        String[] data = new String[7];
        in.readStringArray(data);
        this.LPCommentID = data[0];
        // Reverses the String.valueOf in writeToParcel, so 42 is written as "42" and parsed back
        // to 42.
        this.LessonPlanID = Long.parseLong(data[1]);
        this.LPComment = data[2];
        this.LPCommentDate = data[3];
        this.LPCommentedBy = data[4];
        this.LPCommentedByName = data[5];
        this.LPCommentedByType = data[6];
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{this.LPCommentID,
                                            String.valueOf(this.LessonPlanID),
                                            this.LPComment,
                                            this.LPCommentDate,
                                            this.LPCommentedBy,
                                            this.LPCommentedByName,
                                            this.LPCommentedByType
                });
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds instances through this static CREATOR field; newArray returns an array of
     * the requested size filled with nulls.
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator(){
                @Override
                public LPCommentView createFromParcel(Parcel source) {
                    return new LPCommentView(source);
                }

                @Override
                public LPCommentView[] newArray(int size) {
                    return new LPCommentView[size];
                }
            };
}
