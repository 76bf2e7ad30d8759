/*
 * Declares one endpoint that returns the routine entries for a school and class, with both
 * identifiers sent as query parameters.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.ClassRoutineModels.ClassRoutineView;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ClassRoutineService {
    @GET("/api/operations/classroutine/routine")
    Call<List<ClassRoutineView>> getClassRoutine(@Query("SchoolID") long SchoolID, @Query("ClassID") long ClassID);

}
