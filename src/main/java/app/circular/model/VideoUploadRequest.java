package app.circular.model;

import app.prefs.ProgressRequestBody;

import c.i.a.a.staffapi.StaffNotificationApi;

import io.reactivex.FlowableEmitter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;

public class VideoUploadRequest implements CallbackMarker {
    public final StaffNotificationApi mService;

    /**
     * Wraps the file at path in a multipart part whose body reports upload progress to
     * progressEmitter.onNext as a fraction, not a percentage.
     */
    public final MultipartBody.Part createFilePart(String path, FlowableEmitter<Double> progressEmitter)
    {
        // Create File Object
        File file = new File(path);
        String fileName = file.getName();
        MediaType type = MediaType.parse("video/*");
        // Add Request Body
        RequestBody requestFile = RequestBody.create(type, file);
        // Add ProgressListener
        ProgressRequestBody fileBody = new ProgressRequestBody(requestFile,
                (bytesUploaded, totalBytes) -> {
                    // calculate progress for publish in activity
                    double progress = 1.0 * bytesUploaded / totalBytes;
                    // 1.0 * forces floating-point division. For example, 512 of 2048 bytes gives
                    // 0.25, where integer division would give 0.
                    progressEmitter.onNext(progress);
                });
        // The form field name is fixed as file_name, whatever the file is called.
        // Build and return
        return MultipartBody.Part.createFormData("file_name", fileName, fileBody);
    }

    public VideoUploadRequest(final StaffNotificationApi aService)
    {
        this.mService = aService;
    }

    public void uploadVideo(String path, String sections, String mediaType, String message, String userId, String schoolCode, String videoLink, final FlowableEmitter callback) {
        // The call runs on the calling thread. callback.onComplete is reached only when it returns without
        // throwing.
        try {
            // Any exception, including one raised while building the file part, goes to the catch
            // instead, and on to callback.onError.
            mService
                    .insertGeneralNotification(createFilePart(path, callback),
                            sections, mediaType, message, userId, schoolCode, videoLink).blockingFirst();
            callback.onComplete();
        }
        catch (Exception e)
        {
            callback.onError(e);
        }
    }

    /**
     * Same flow and callback rules as uploadVideo. The text fields follow path in exactly the
     * order of insertNewHomework's queries.
     */
    public void uploadVideoExtended(String path,
        String staffId,
        String classId,
        String sectionId,
        String subjectId,
        String assessmentId,
        String topicName,
        String topicTitle,
        String topicDescription,
        String assessmentType,
        String mediaType,
        String dueDate,
        String totalMarks,
        String schoolCode,
        String youtubeLink,
        final FlowableEmitter callback) {
        try {
            mService
                    .insertNewHomework(
                            createFilePart(
                                    path,
                                    callback),
                                    staffId,
                                    classId,
                                    sectionId,
                                    subjectId,
                                    assessmentId,
                                    topicName,
                                    topicTitle,
                                    topicDescription,
                                    assessmentType,
                                    mediaType,
                                    dueDate,
                                    totalMarks,
                                    schoolCode,
                                    youtubeLink)
                            .blockingFirst();
            callback.onComplete();

        }
        catch(Exception e)
        {
            callback.onError(e);
        }
    }
}
