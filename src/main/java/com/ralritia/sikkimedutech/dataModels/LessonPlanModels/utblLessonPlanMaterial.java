/*
 * Carries one lesson plan material and makes it Parcelable. writeToParcel turns both long IDs into
 * strings and writes them with the name, path and type as one five-element array; the private
 * constructor, reached through CREATOR, reads the array back by index and parses both IDs, so the
 * two sides must keep the same order and count.
 */
package com.ralritia.sikkimedutech.dataModels.LessonPlanModels;

import android.os.Parcel;
import android.os.Parcelable;

public class utblLessonPlanMaterial implements Parcelable{   /*used as model for storing Lesson Plan Material object*/
    public long LPMaterialID;
    public long LessonPlanID;
    public String LPMaterialName;
    public String LPMaterialFilePath;
    public String LPMaterialFileType;

    /**
     * Index 0 and 1 hold the IDs as text; any change in the order of writeToParcel must be
     * mirrored here.
     */
    private utblLessonPlanMaterial(Parcel in){
            String[] data = new String[5];
            in.readStringArray(data);
            // Each ID is parsed back from its String.valueOf form, so 7 is written as "7" and
            // restored as 7.
            this.LPMaterialID = Long.parseLong(data[0]);
            this.LessonPlanID = Long.parseLong(data[1]);
            this.LPMaterialName = data[2];
            this.LPMaterialFilePath = data[3];
            this.LPMaterialFileType = data[4];
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{String.valueOf(this.LPMaterialID),
                String.valueOf(this.LessonPlanID),
                this.LPMaterialName,
                this.LPMaterialFilePath,
                this.LPMaterialFileType
        });
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator(){
                @Override
                public utblLessonPlanMaterial createFromParcel(Parcel source) {
                    return new utblLessonPlanMaterial(source);
                }

                @Override
                public utblLessonPlanMaterial[] newArray(int size) {
                    return new utblLessonPlanMaterial[size];
                }
            };
}
