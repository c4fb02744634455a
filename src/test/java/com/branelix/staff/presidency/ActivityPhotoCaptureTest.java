package com.branelix.staff.presidency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityPhotoCaptureTest {

    @Test
    public void pickedPhotoIsShownAndUploaded() throws Exception {
        ActivityPhotoCapture screen = VoiceActivityTest.open(3, ActivityPhotoCapture.class);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        VoiceActivityTest.choose(screen, 0);
        VoiceActivityTest.pickerReturns(screen, "board.png", png.toByteArray());
        ImageView shown = screen.findViewById(R.id.img_photos);
        TestHost.waitFor(() -> shown.getDrawable() != null);
        VoiceActivityTest.tick(screen, 0);
        assertEquals("Successfully Sent.", VoiceActivityTest.send(screen));
        Map<String, String> sent = VoiceActivityTest.lastSent();
        assertEquals("Image 61", sent.get("TypeOfMedia") + " " + sent.get("SectionDetails"));
        assertArrayEquals(png.toByteArray(), VoiceActivityTest.file(sent));
    }
}
