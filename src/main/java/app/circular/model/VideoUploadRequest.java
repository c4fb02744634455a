package app.circular.model;

import app.prefs.ProgressRequestBody;

import c.i.a.a.staffapi.StaffNotificationApi;

import io.reactivex.FlowableEmitter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.File;

public class VideoUploadRequest implements CallbackMarker {
    public final StaffNotificationApi mService;

    /**
     * Wraps the file at path in a multipart part whose body reports upload progress to
     * researchCallback.onNext as a fraction, not a percentage.
     */
    public final MultipartBody.Part createFilePart(String path, FlowableEmitter<Double> researchCallback)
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
                    researchCallback.onNext(progress);
                });
        // The form field name is fixed as file_name, whatever the file is called.
        // Build and return
        return MultipartBody.Part.createFormData("file_name", fileName, fileBody);
    }

    public VideoUploadRequest(final StaffNotificationApi aService)
    {
        this.mService = aService;
    }

    public void uploadVideo(String path, String schoolcode, String userid, String name, String yy, String mm, String dd, final FlowableEmitter callback) {
        // The call runs on the calling thread. callback.onComplete is reached only when it returns without
        // throwing.
        try {
            // Any exception, including one raised while building the file part, goes to the catch
            // instead, and on to callback.onError.
            final ResponseBody response = mService
                    .insertGeneralNotification(createFilePart(path, callback),
                            schoolcode, userid, name, yy, mm, dd).blockingFirst();
            callback.onComplete();
        }
        catch (Exception e)
        {
            callback.onError(e);
        }
    }

    /**
     * Same flow and callback rules as uploadVideo. The extra text fields follow dd in exactly this
     * order.
     */
    public void uploadVideoExtended(String path,
        String schoolcode,
        String userid,
        String name,
        String yy,
        String mm,
        String dd,
        String msg,
        String youtube,
        String section,
        String title,
        String topic,
        String stageofstudy,
        String subject,
        String classroom,
        final FlowableEmitter callback) {
        try {
            final ResponseBody response = mService
                    .insertNewHomework(
                            createFilePart(
                                    path,
                                    callback),
                                    schoolcode,
                                    userid,
                                    name,
                                    yy,
                                    mm,
                                    dd,
                                    msg,
                                    youtube,
                                    section,
                                    title,
                                    topic,
                                    stageofstudy,
                                    subject,
                                    classroom)
                            .blockingFirst();
            callback.onComplete();

        }
        catch(Exception e)
        {
            callback.onError(e);
        }
    }
}
