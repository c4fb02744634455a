package com.branelix.staff.presidency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordActivityTest {

    @Test
    public void attachedAudioIsCopiedAndUploadedToTickedClasses() throws Exception {
        VoiceRecordActivity screen = VoiceActivityTest.open(2, VoiceRecordActivity.class);
        byte[] audio = "RIFF audio of the poem".getBytes();
        VoiceActivityTest.choose(screen, 0);
        VoiceActivityTest.pickerReturns(screen, "poem.mp3", audio);
        String copy = ((TextView) screen.findViewById(R.id.fileName)).getText().toString();
        assertTrue(copy, copy.contains("/Branelix/Audio/"));
        VoiceActivityTest.tick(screen, 1);
        assertEquals("Successfully Sent.", VoiceActivityTest.send(screen));
        Map<String, String> sent = VoiceActivityTest.lastSent();
        assertEquals("Audio 62 0", sent.get("TypeOfMedia") + " " + sent.get("SectionDetails") + " " + sent.get("Msg"));
        assertArrayEquals(audio, VoiceActivityTest.file(sent));
    }

    @Test
    public void recordedAudioIsUploaded() throws Exception {
        VoiceRecordActivity screen = VoiceActivityTest.open(2, VoiceRecordActivity.class);
        VoiceActivityTest.choose(screen, 1);
        screen.findViewById(R.id.imageViewRecord).performClick();
        String recording = shadowOf(screen.recorder).getOutputPath();
        screen.findViewById(R.id.imageViewStop).performClick();
        assertEquals("Recording saved successfully.", ShadowToast.getTextOfLatestToast());
        byte[] audio = "AMR recording from the mic".getBytes();
        Files.write(Paths.get(recording), audio); // what the host's recorder wrote
        VoiceActivityTest.tick(screen, 0);
        assertEquals("Successfully Sent.", VoiceActivityTest.send(screen));
        assertArrayEquals(audio, VoiceActivityTest.file(VoiceActivityTest.lastSent()));
    }
}
