/*
 * Checks VideoActivitySend with helpers from VoiceActivityTest. Choosing the file option and
 * having the picker return video bytes attaches them, and the upload carries them with the message
 * and the ticked sections. The link option takes a YouTube link in LinkInputDialog and posts it
 * without a file. The tests also check that a second send goes only to newly ticked classes, that
 * a video whose copy can't be written is refused, and that Back asks before returning to
 * VoiceActivity.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import app.prefs.LinkInputDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoActivitySendTest {

    @Test
    public void attachedVideoIsUploadedThroughRetrofit() throws Exception {
        VideoActivitySend screen = VoiceActivityTest.open(1, VideoActivitySend.class);
        // The uploaded file is compared byte for byte with this array below.
        byte[] video = new byte[100000];
        VoiceActivityTest.choose(screen, 0);
        VoiceActivityTest.pickerReturns(screen, "trip.mp4", video);
        ((EditText) screen.findViewById(R.id.editText)).setText("Science fair");
        // Ticking the first two classes makes the upload carry both section ids joined by ~.
        VoiceActivityTest.tick(screen, 0, 1);
        assertEquals("File has been uploaded successfully.", VoiceActivityTest.send(screen));
        Map<String, String> sent = VoiceActivityTest.lastSent();
        // The four fields are joined so that one assertion checks them all; the last is
        // TestHost.STAFF_ID.
        assertEquals("Video 61~62 Science fair 12", sent.get("TypeOfMedia") + " " + sent.get("SectionDetails") + " "
                + sent.get("Msg") + " " + sent.get("UserId"));
        assertArrayEquals(video, VoiceActivityTest.file(sent));
    }

    @Test
    public void youtubeLinkIsPostedWithoutAFile() throws Exception {
        VideoActivitySend screen = VoiceActivityTest.open(1, VideoActivitySend.class);
        // Option 1 opens the link dialog instead of the file picker.
        VoiceActivityTest.choose(screen, 1);
        LinkInputDialog link = (LinkInputDialog) ShadowDialog.getLatestDialog();
        assertEquals("Video Link", link.titleView.getText().toString());
        link.inputField.setText("https://youtu.be/abc123");
        link.doneButton.performClick();
        // The link is shown where a file name would be.
        assertEquals("https://youtu.be/abc123", ((TextView) screen.findViewById(R.id.fileName)).getText().toString());
        VoiceActivityTest.tick(screen, 2);
        assertEquals("Successfully Sent.", VoiceActivityTest.send(screen));
        Map<String, String> sent = VoiceActivityTest.lastSent();
        // A link goes out with media type Youtube and its URL in DownloadUrl, with no file
        // attached.
        assertEquals("Youtube 71 https://youtu.be/abc123", sent.get("TypeOfMedia") + " " + sent.get("SectionDetails") + " " + sent.get("DownloadUrl"));
    }

    @Test
    public void aSecondSendGoesOnlyToTheClassesTickedNow() throws Exception {
        VideoActivitySend screen = VoiceActivityTest.open(1, VideoActivitySend.class);
        VoiceActivityTest.choose(screen, 1);
        LinkInputDialog link = (LinkInputDialog) ShadowDialog.getLatestDialog();
        link.inputField.setText("https://youtu.be/xyz789");
        link.doneButton.performClick();
        VoiceActivityTest.secondSendGoesOnlyToTheClassesTickedNow(screen);
    }

    @Test
    public void aVideoWhoseCopyCannotBeWrittenIsNotAttached() throws Exception {
        VideoActivitySend screen = VoiceActivityTest.open(1, VideoActivitySend.class);
        // The video copy goes into this folder under external storage; a plain file with the same
        // name keeps the folder from being made.
        File folder = new File(Environment.getExternalStorageDirectory(), "Branelix/Video");
        folder.getParentFile().mkdirs();
        Files.write(folder.toPath(), new byte[0]); // the copy's folder can't be made: storage not writable
        try {
            VoiceActivityTest.choose(screen, 0);
            VoiceActivityTest.pickerReturns(screen, "trip.mp4", new byte[1000]);
        } finally {
            // Removing the blocking file lets later tests write videos there again.
            folder.delete();
        }
        assertEquals("Please select valid Video file", ShadowToast.getTextOfLatestToast());
        // filePath stays null, so a send would carry no video.
        assertNull(screen.filePath);
    }

    @Test
    public void backWaitsForTheAnswer() throws Exception {
        // Back on the video screen returns to VoiceActivity after Yes.
        TestHost.backAsksBeforeLeaving(VoiceActivityTest.open(1, VideoActivitySend.class), VoiceActivity.class);
    }
}
