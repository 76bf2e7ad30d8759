/*
 * Declares the school calendar endpoints: one asks which dates in a given month and year have
 * events for a school, and the other fetches the events on one date.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.CalendarModels.CalendarView;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CalendarService {
    @GET("/api/operations/schoolcalendar/eventdates")
    Call<List<String>> getEventDates(
            @Query("SchoolID") long SchoolID,
            @Query("Month") int Month,
            @Query("Year") int Year);

    @GET("/api/operations/schoolcalendar/eventbydate")
    Call<List<CalendarView>> getEventByDate(
            @Query("SchoolID") long SchoolID,
            @Query("Date") String Date);

}
