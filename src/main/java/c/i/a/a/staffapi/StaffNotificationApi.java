/*
 * Retrofit declarations for two multipart POST endpoints. Each call uploads one file part and
 * sends every text field as a URL query parameter. Each returns an RxJava Observable that emits
 * the raw response body, leaving parsing to the caller. No request is made until the Observable is
 * subscribed.
 */
package c.i.a.a.staffapi;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

// The staff notification and homework rest api
public interface StaffNotificationApi
{
    @Multipart
    @POST("Mobile_Staff_Insert_GeneralNotification")
    Observable<ResponseBody> insertGeneralNotification
        (
                @Part MultipartBody.Part general,
                @Query("SectionDetails") String sections,
                @Query("TypeOfMedia") String type,
                @Query("Msg") String message,
                @Query("UserId") String userId,
                @Query("SchoolCode") String schoolCode,
                @Query("YoutubeUrl") String videoLink
        );

    /**
     * Homework insert uses the same pattern with fourteen query values. Retrofit leaves out any
     * query whose value is null rather than sending it empty.
     */
    @Multipart
    @POST("Mobile_Staff_Insert_NewHomeWorkActivity")
    Observable<ResponseBody> insertNewHomework
        (
                @Part MultipartBody.Part homework,
                @Query("staff_id") String staffId,
                @Query("ClassId") String classId,
                @Query("SectionId") String sectionId,
                @Query("SubjectId") String subjectId,
                @Query("AssessmentId") String assessmentId,
                @Query("TopicName") String topicName,
                @Query("TopicTitle") String topicTitle,
                @Query("TopicDescription") String topicDescription,
                @Query("AssessmentType") String assessmentType,
                @Query("TypeOfMedia") String mediaType,
                @Query("DueDate") String dueDate,
                @Query("TotalMarks") String totalMarks,
                @Query("SchoolCode") String schoolCode,
                @Query("YoutubeUrl") String youtubeLink
        );

}
