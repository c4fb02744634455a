package app.youtube.upload;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import b.g.e.g_2;
import b.g.e.i_2;

import c.g.a.b.c.o.r;
import c.g.b.a.a.a.a.b.a.d_2;
import c.g.b.a.b.w;
import c.g.b.b.a.c.c_2;

import com.branelix.staff.presidency.R;
import com.branelix.staff.presidency.youtubeupload.ReviewActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class VideoUploader {

    /**
     * Always returns null. The outcome shows only as notification 1001 or, when authorization is
     * needed, as a local broadcast. The caller supplies filesize; the stream is not measured here.
     */
    public static String uploadVideo(c.g.b.b.a.a_2 youtube, InputStream is, long filesize,
                                     Uri videoUri, String title, Context context) {

        NotificationManager manager =
                (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        i_2 builder = new i_2(context, null);

        Intent reviewActivity = new Intent(context, ReviewActivity.class);
        reviewActivity.setData(videoUri);
        reviewActivity.setAction(Intent.ACTION_VIEW);

        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(title, MediaStore.Images.Thumbnails.MICRO_KIND);

        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent, so tapping
        // the notification opens the review screen for this videoUri.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, reviewActivity, PendingIntent.FLAG_CANCEL_CURRENT);

        // This starts as the retry message and is cleared only after the upload call returns. An
        // IOException therefore still ends in the failure notification.
        String errMsg = context.getString(R.string.please_try_again);
        builder.e(context.getString(R.string.youtube_upload));
        builder.d(context.getString(R.string.youtube_upload_started));
        builder.x.icon = R.drawable.ic_stat_device_access_video;
        builder.f = pendingIntent;

        g_2 style = new g_2();
        style.d = thumbnail;

        builder.h(style);

        // This uses the same id 1001 as the failure notice below, so that notice replaces this one
        // instead of adding a second.
        manager.notify(1001, builder.a());

        try {
            c.g.b.b.a.c.a_2 videoObjectDefiningMetadata = new c.g.b.b.a.c.a_2();
            new c_2();
            c.g.b.b.a.c.b_2 status = new c.g.b.b.a.c.b_2();
            Calendar cal = Calendar.getInstance();
            status.e = "mCampus " + cal.getTime();
            String title1 = "mCampus Video Library on " + cal.getTime();
            List<String> tags = Arrays.asList("mcampus", r.l0("PLmikGb5Ws7oPnhxisajQJYqHPyOY_UOea"));

            videoObjectDefiningMetadata.e = status;
            w mediaContent =
                    new w("video/*", new BufferedInputStream(is));
            mediaContent.c = filesize;

            c.g.b.a.a.d.c_2 videoInsert =
                    youtube.new b_2().a("snippet,statistics,status",
                            videoObjectDefiningMetadata, mediaContent);

            c.g.b.a.a.c.a_2 uploader = videoInsert.j;

            uploader.k = false;
            uploader.l = new c.g.b.a.a.c.b_2() {};
            c.g.b.b.a.c.a_2 returnedVideo = (c.g.b.b.a.c.a_2) videoInsert.e();

            // On success the started notification stays in place.
            errMsg = null;
        } catch (c.g.b.a.a.a.a.b.a.c_2 errorException) {
            errMsg = context.getString(R.string.cant_access_play);

        } catch (d_2 e) {
            // Authorization is required here. The inner intent goes to a local broadcast, or null
            // if the cause carries none, and the method returns without posting a failure notice.
            final b.p.a.a_2 broadcastManager = b.p.a.a_2.a(context);
            Intent intent = e.getCause().b == null ? null :
                    new Intent(e.getCause().b);
            intent = new Intent("com.branelix.staff.presidency.RequestAuth")
                    .putExtra("com.branelix.staff.presidency.RequestAuth.param",
                            intent);
            broadcastManager.b(intent);
            return null;
        } catch (IOException e) {
        }

        if (errMsg != null) {
            builder.e(context.getString(R.string.yt_upload_failed));
            builder.d(errMsg);
            manager.notify(1001, builder.a());
        }
        return null;
    }
}
