/*
 * Drives the photo send screen, opened through VoiceActivityTest.open with 3, with
 * VoiceActivityTest's helpers. It checks that a picked PNG is displayed, then uploaded unchanged
 * to the first ticked class. A second send must go only to classes ticked again. If a later pick
 * resolves to a media store row without a file path, sending refuses with a toast instead of
 * reusing the earlier photo.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityPhotoCaptureTest {

    @Test
    public void pickedPhotoIsShownAndUploaded() throws Exception {
        ActivityPhotoCapture screen = VoiceActivityTest.open(3, ActivityPhotoCapture.class);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8x8 PNG, so the screen can decode it and the ImageView gets a drawable to wait
        // for.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        VoiceActivityTest.choose(screen, 0);
        VoiceActivityTest.pickerReturns(screen, "board.png", png.toByteArray());
        ImageView shown = screen.findViewById(R.id.img_photos);
        // The image is set asynchronously, so the test polls instead of asserting at once.
        TestHost.waitFor(() -> shown.getDrawable() != null);
        VoiceActivityTest.tick(screen, 0);
        assertEquals("Successfully Sent.", VoiceActivityTest.send(screen));
        Map<String, String> sent = VoiceActivityTest.lastSent();
        // Only row 0 was ticked, so exactly one section id, 61, is sent.
        assertEquals("Image 61", sent.get("TypeOfMedia") + " " + sent.get("SectionDetails"));
        assertArrayEquals(png.toByteArray(), VoiceActivityTest.file(sent));
    }

    @Test
    public void aSecondSendGoesOnlyToTheClassesTickedNow() throws Exception {
        ActivityPhotoCapture screen = VoiceActivityTest.open(3, ActivityPhotoCapture.class);
        VoiceActivityTest.choose(screen, 0);
        VoiceActivityTest.pickerReturns(screen, "chart.png", "PNG chart".getBytes());
        VoiceActivityTest.secondSendGoesOnlyToTheClassesTickedNow(screen);
    }

    @Test
    public void anImageWithoutAFilePathIsNotTakenForTheLastOne() throws Exception {
        ActivityPhotoCapture screen = VoiceActivityTest.open(3, ActivityPhotoCapture.class);
        VoiceActivityTest.choose(screen, 0);
        // This first pick succeeds, so a stale image path exists when the second pick arrives.
        VoiceActivityTest.pickerReturns(screen, "first.png", "PNG first".getBytes());
        VoiceActivityTest.choose(screen, 0);
        // Registering under MediaStore.AUTHORITY routes the screen's media queries to NoPathStore
        // for the rest of this test.
        Robolectric.setupContentProvider(NoPathStore.class, MediaStore.AUTHORITY);
        // The result answers the picker intent the screen just started, pointing at external files
        // row 8.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), "8")));
        VoiceActivityTest.tick(screen, 0);
        shadowOf(screen).clickMenuItem(R.id.actionSend);
        // Send must reject the missing path instead of uploading first.png again.
        assertEquals("Please select valid Image file", ShadowToast.getTextOfLatestToast());
    }

    /** A media store whose row has no file path (_data is null), as many providers give. */
    public static class NoPathStore extends VoiceActivityTest.HostMediaStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever the Uri or projection, gets one row whose single DATA column
            // is null.
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            row.addRow(new Object[]{null});
            return row;
        }
    }

    @Test
    public void backWaitsForTheAnswer() throws Exception {
        // Back on the photo screen must wait for the answer and then lead to VoiceActivity.
        TestHost.backAsksBeforeLeaving(VoiceActivityTest.open(3, ActivityPhotoCapture.class), VoiceActivity.class);
    }
}
