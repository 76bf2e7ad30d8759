/*
 * Retrofit declarations for the study material drill-down: chapters grouped by class and subject,
 * then the topics of one class and subject, then the sub-topics of one chapter and topic, each
 * call answering with a list.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.StudyMaterialModels.ChapterTopicView;
import com.ralritia.sikkimedutech.dataModels.StudyMaterialModels.ClassSubjectView;
import com.ralritia.sikkimedutech.dataModels.StudyMaterialModels.SubTopicView;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StudyMaterialService {
    @GET("/api/operations/studymaterial/Chapters")
    Call<List<ClassSubjectView>> getChapters();

    @GET("/api/operations/studymaterial/Topics")
    Call<List<ChapterTopicView>> getTopics(
            @Query("Class") String Class,
            @Query("Subject") String Subject);

    /**
     * Takes the values chosen at the levels above; Retrofit leaves out a query parameter whose
     * value is null, so a missing level is simply not sent.
     */
    @GET("/api/operations/studymaterial/SubTopics")
    Call<List<SubTopicView>> getSubTopics(
            @Query("Class") String Class,
            @Query("Subject") String Subject,
            @Query("Chapter") String Chapter,
            @Query("Topic") String Topic);
}
