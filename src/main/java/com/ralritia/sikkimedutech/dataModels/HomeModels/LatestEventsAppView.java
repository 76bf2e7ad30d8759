/*
 * Carries four event text fields so they can be passed through an Android Parcel. The public
 * constructor fills them directly. writeToParcel packs them into one string array in a fixed
 * order, and CREATOR rebuilds an object through the private Parcel constructor, which unpacks that
 * array in the same order.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

import android.os.Parcel;
import android.os.Parcelable;

public class LatestEventsAppView implements Parcelable{

    public String EventName;
    public String EventDesc;
    public String StartDate;
    public String EndDate;


    public LatestEventsAppView(String eventName, String eventDesc, String startDate, String endDate) {

        this.EventName = eventName;
        this.EventDesc = eventDesc;
        this.StartDate = startDate;
        this.EndDate = endDate;

    }

    private LatestEventsAppView(Parcel in) {

        // The size must equal the four entries written, since readStringArray rejects an array of
        // a different length.
        String [] data = new String[4];
        in.readStringArray(data);

        EventName = data[0];
        EventDesc = data[1];
        StartDate = data[2];
        EndDate = data[3];

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringArray(new String[]{this.EventName,
                this.EventDesc, this.StartDate, this.EndDate});
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override
        public LatestEventsAppView createFromParcel(Parcel in) {
            return new LatestEventsAppView(in);
        }

        @Override
        public LatestEventsAppView[] newArray(int size) {
            return new LatestEventsAppView[size];
        }
    };


}
