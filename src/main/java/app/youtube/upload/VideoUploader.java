/*
 * Uploads a video stream to YouTube and reports the outcome through notification id 1001. It first
 * posts a started notification with a small thumbnail; tapping it opens ReviewActivity on the
 * video's Uri. It then builds the title and tags and runs a resumable insert. A Play Services
 * failure or any other IOException replaces the notification with a failure message. A recoverable
 * auth error is instead broadcast locally for the UI to resolve, and the method returns early.
 * Every path returns null.
 */
package app.youtube.upload;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.g.a.b.c.o.UploadHelper;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;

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
     * The stream must yield exactly filesize bytes. The upload runs synchronously, so callers must
     * call this off the main thread.
     */
    public static String uploadVideo(YouTube youtube, InputStream is, long filesize,
                                     Uri videoUri, String videoPath, Context context) {

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Intent reviewIntent = new Intent(context, ReviewActivity.class);
        reviewIntent.setData(videoUri);
        reviewIntent.setAction(Intent.ACTION_VIEW);

        // createVideoThumbnail returns null if the file at videoPath cannot be decoded, and the
        // big picture is then empty.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);

        // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent and creates a fresh one
        // carrying this video's Uri.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, reviewIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // errMsg starts as the generic retry message and is cleared only after execute succeeds.
        // Any IOException not caught more specifically therefore leaves it set and triggers the
        // failure notification.
        String errMsg = context.getString(R.string.please_try_again);
        builder.setContentTitle(context.getString(R.string.youtube_upload));
        builder.setContentText(context.getString(R.string.youtube_upload_started));
        builder.setSmallIcon(R.drawable.ic_stat_device_access_video);
        builder.setContentIntent(pendingIntent);

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.bigPicture(thumbnail);

        builder.setStyle(style);

        // The failure path reuses id 1001, so it replaces this notification instead of adding a
        // second one.
        manager.notify(1001, builder.build());

        try {
            Video videoObjectDefiningMetadata = new Video();
            new VideoStatus();
            VideoSnippet snippet = new VideoSnippet();
            Calendar cal = Calendar.getInstance();
            // The title appends the current time as rendered by Date.toString.
            snippet.setTitle("mCampus " + cal.getTime());
            String title1 = "mCampus Video Library on " + cal.getTime();
            List<String> tags = Arrays.asList("mcampus", UploadHelper.playlistKeyword("PLmikGb5Ws7oPnhxisajQJYqHPyOY_UOea"));
            snippet.setTags(tags);

            videoObjectDefiningMetadata.setSnippet(snippet);
            InputStreamContent mediaContent =
                    new InputStreamContent("video/*", new BufferedInputStream(is));
            // The declared length must match what the stream actually delivers, or the upload
            // cannot complete.
            mediaContent.setLength(filesize);

            YouTube.Videos.Insert videoInsert =
                    youtube.videos().insert("snippet,statistics,status",
                            videoObjectDefiningMetadata, mediaContent);

            MediaHttpUploader uploader = videoInsert.getMediaHttpUploader();

            // Turning off direct upload makes MediaHttpUploader use the resumable protocol and
            // send the media in chunks.
            uploader.setDirectUploadEnabled(false);
            uploader.setProgressListener(progressUploader -> {});
            // execute blocks until the whole video is sent or an exception is thrown.
            Video returnedVideo = videoInsert.execute();

            errMsg = null;
        } catch (GooglePlayServicesAvailabilityIOException errorException) {
            // This catch must stay ahead of the UserRecoverableAuthIOException catch, because this
            // exception is a subclass of it.
            errMsg = context.getString(R.string.cant_access_play);

        } catch (UserRecoverableAuthIOException e) {
            // The recovery intent is wrapped in a local RequestAuth broadcast so that a registered
            // receiver can launch the consent screen. The early return leaves the started
            // notification in place.
            final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
            Intent intent = e.getIntent();
            intent = new Intent("com.branelix.staff.presidency.RequestAuth")
                    .putExtra("com.branelix.staff.presidency.RequestAuth.param",
                            intent);
            broadcastManager.sendBroadcast(intent);
            return null;
        } catch (IOException e) {
        }

        // Reached on success with errMsg null, so no failure notification is posted, or on a
        // caught Play Services or other IOException error.
        if (errMsg != null) {
            builder.setContentTitle(context.getString(R.string.yt_upload_failed));
            builder.setContentText(errMsg);
            manager.notify(1001, builder.build());
        }
        return null;
    }
}
