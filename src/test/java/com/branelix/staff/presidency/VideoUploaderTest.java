/*
 * Runs VideoUploader.uploadVideo against a YouTube client whose root URL points at TestHost's
 * service, then checks what reached the service and the notification posted under id 1001. Each
 * test asserts as soon as uploadVideo returns, so the upload and its notifications are done on the
 * calling thread; only the consent broadcast needs the main looper idled. The three cases are an
 * upload that completes and whose notification opens ReviewActivity, a host that can't be reached,
 * and a credential that throws a recoverable auth error before any request is sent.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.youtube.upload.VideoUploader;

import com.branelix.staff.presidency.youtubeupload.ReviewActivity;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.services.youtube.YouTube;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoUploaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The YouTube client as the caller hands it in, its root URL on the stand-in, with no sign-in. */
    private static YouTube youtube(String rootUrl) {
        // A null request initializer adds no credential to requests; the consent test builds its
        // own client with a throwing initializer instead. setRootUrl sends every request to the
        // given host rather than to the public API.
        return new YouTube.Builder(new NetHttpTransport(), AndroidJsonFactory.getDefaultInstance(), null)
                .setRootUrl(rootUrl).setApplicationName("presidency").build();
    }

    private File video() throws Exception {
        File file = new File(app.getFilesDir(), "assembly.mp4");
        // The bytes are plain text, not a real MP4: the test only checks that they arrive
        // unchanged.
        Files.write(file.toPath(), "a short clip of the morning assembly".getBytes());
        return file;
    }

    private Notification notification() {
        // Reads the notification posted under id 1001; a later post with the same id replaces an
        // earlier one, so this gives the upload's latest state.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
    }

    @Test
    public void videoReachesTheUploadEndpointAndTheNotificationOpensItsReview() throws Exception {
        File file = video();
        Uri uri = Uri.fromFile(file);
        // Counting from the current size keeps the check true when the service already holds
        // youtube posts made before this test.
        int before = TestHost.service().posted("youtube").size();
        VideoUploader.uploadVideo(youtube("https://api.school.example/"), new FileInputStream(file), file.length(), uri,
                file.getPath(), app);

        List<Map<String, String>> uploads = TestHost.service().posted("youtube");
        assertEquals(before + 1, uploads.size());
        Map<String, String> upload = uploads.get(before);
        // The service stores the upload's body under its id plus .mp4, and those bytes must equal
        // the file's.
        assertArrayEquals(Files.readAllBytes(file.toPath()), TestHost.service().files.get(upload.get("id") + ".mp4"));
        String metadata = upload.get("metadata");
        assertTrue(metadata, metadata.contains("\"title\":\"mCampus "));
        assertTrue(metadata, metadata.contains("\"tags\":[\"mcampus\",\"mcampusmikGb5Ws7oPnhxisajQJYqH\"]"));
        Notification n = notification();
        assertEquals("YouTube upload", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your video is being uploaded to YouTube.", n.extras.getString(Notification.EXTRA_TEXT));

        // Building ReviewActivity from the intent saved in the notification's PendingIntent shows
        // that tapping the notification plays the same Uri.
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, shadowOf(n.contentIntent).getSavedIntent())
                .setup().get();
        assertEquals(uri.toString(), shadowOf(review.videoView).getVideoURIString());
    }

    @Test
    public void uploadThatCannotReachTheServerShowsTheFailureNotification() throws Exception {
        // The returned service isn't used; the call is made for its setup before the upload runs.
        TestHost.service();
        File file = video();
        // a host name that the hosts file does not know: the connection fails
        VideoUploader.uploadVideo(youtube("https://unreachable.example/"), new FileInputStream(file), file.length(),
                Uri.fromFile(file), file.getPath(), app);
        Notification n = notification();
        assertEquals("YouTube upload failed", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Please try again.", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void uploadThatNeedsConsentAsksForItByLocalBroadcast() throws Exception {
        TestHost.service();
        File file = video();
        Intent consent = new Intent("com.google.android.gms.auth.CONSENT");
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.branelix.staff.presidency.RequestAuth"));
        // Google sign-in, standing for the caller's credential, wants the user's consent before it gives a token
        YouTube youtube = new YouTube.Builder(new NetHttpTransport(), AndroidJsonFactory.getDefaultInstance(), request -> {
            // Thrown on every request, so nothing is sent; the wrapped exception carries the
            // consent intent, which the test expects back in the broadcast.
            throw new UserRecoverableAuthIOException(new UserRecoverableAuthException("NeedPermission", consent));
        }).setRootUrl("https://api.school.example/").setApplicationName("presidency").build();
        VideoUploader.uploadVideo(youtube, new FileInputStream(file), file.length(), Uri.fromFile(file), file.getPath(), app);
        // LocalBroadcastManager delivers through a handler on the main looper, so the receiver
        // runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        Intent asked = received.get(0).getParcelableExtra("com.branelix.staff.presidency.RequestAuth.param");
        assertEquals(consent.getAction(), asked.getAction());
        // The notification still has the in-progress title: the consent path does not replace it
        // with the failure notification.
        assertEquals("YouTube upload", notification().extras.getString(Notification.EXTRA_TITLE));
    }
}
