package app.circular.model;

import app.prefs.ProgressRequestBody;

import c.i.a.a.staffapi.StaffNotificationApi;

import e.c.q.e.a.b_2;

import i.d0;
import i.h0;
import i.w;

import java.io.File;

public class VideoUploadRequest implements CallbackMarker {
    public final StaffNotificationApi mService;

    /**
     * Wraps the file at path in a multipart part whose body reports upload progress to
     * researchCallback.b as a fraction, not a percentage.
     */
    public final w.b_2 createFilePart(String path, e.c.d_2<Double> researchCallback)
    {
        // Create File Object
        File file = new File(path);
        String fileName = file.getName();
        i.v type = i.v.b("video/*");
        // Add Request Body
        d0 requestFile = new d0(type, file);
        // Add ProgressListener
        ProgressRequestBody fileBody = new ProgressRequestBody(requestFile,
                (bytesUploaded, totalBytes) -> {
                    // calculate progress for publish in activity
                    double progress = 1.0 * bytesUploaded / totalBytes;
                    // 1.0 * forces floating-point division. For example, 512 of 2048 bytes gives
                    // 0.25, where integer division would give 0.
                    researchCallback.b(progress);
                });
        // Build the Content-Disposition header of the form part
        StringBuilder disposition = new StringBuilder("form-data; name=");
        // The form field name is fixed as file_name, whatever the file is called.
        w.d(disposition, "file_name");
        // The filename parameter is added only when a name exists. Otherwise the header carries
        // just name=.
        if (fileName != null) {
            disposition.append("; filename=");
            w.d(disposition, fileName);
        }
        // Build and return
        return w.b_2.a(i.s.f("Content-Disposition", disposition.toString()), fileBody);
    }

    public VideoUploadRequest(final StaffNotificationApi aService)
    {
        this.mService = aService;
    }

    public void uploadVideo(String path, String schoolcode, String userid, String name, String yy, String mm, String dd, final e.c.d_2 callback) {
        // The call runs on the calling thread. callback.a is reached only when it returns without
        // throwing.
        try {
            // Any exception, including one raised while building the file part, goes to the catch
            // instead, so callback must also be a b_2.a_2 for that cast to succeed.
            final h0 response = mService
                    .insertGeneralNotification(createFilePart(path, callback),
                            schoolcode, userid, name, yy, mm, dd).a();
            callback.a();
        }
        catch (Exception e)
        {
            ((b_2.a_2) callback).f(e);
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
        final e.c.d_2 callback) {
        try {
            final h0 response = mService
                    .insertDetailedNotification(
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
                            .a();
            callback.a();

        }
        catch(Exception e)
        {
            ((b_2.a_2) callback).f(e);
        }
    }
}
