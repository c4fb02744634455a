/*
 * Tests VoiceRecordActivity, reached as row 2 of the send menu through VoiceActivityTest's
 * helpers: popup item 0 attaches a picked file, item 1 records from the mic, and the ticked
 * classes are then sent. Successful sends are checked by the fields and bytes the service
 * received; failed recordings use MediaRecorder shadows, installed per test with @Config, that
 * throw from prepare() or stop(). Playback is checked through the screen's handler, whose progress
 * callbacks must be removed both when playback pauses and when the screen is destroyed.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordActivityTest {

    @Test
    public void attachedAudioIsCopiedAndUploadedToTickedClasses() throws Exception {
        VoiceRecordActivity screen = VoiceActivityTest.open(2, VoiceRecordActivity.class);
        byte[] audio = "RIFF audio of the poem".getBytes();
        VoiceActivityTest.choose(screen, 0);
        VoiceActivityTest.pickerReturns(screen, "poem.mp3", audio);
        String copy = ((TextView) screen.findViewById(R.id.fileName)).getText().toString();
        // The label shows a path under Branelix/Audio, not the picked file's own path, so the pick
        // was copied there.
        assertTrue(copy, copy.contains("/Branelix/Audio/"));
        VoiceActivityTest.tick(screen, 1);
        assertEquals("Successfully Sent.", VoiceActivityTest.send(screen));
        Map<String, String> sent = VoiceActivityTest.lastSent();
        // Position 1 is section 62; the audio goes with TypeOfMedia Audio and Msg 0.
        assertEquals("Audio 62 0", sent.get("TypeOfMedia") + " " + sent.get("SectionDetails") + " " + sent.get("Msg"));
        assertArrayEquals(audio, VoiceActivityTest.file(sent));
    }

    @Test
    public void aSecondSendGoesOnlyToTheClassesTickedNow() throws Exception {
        VoiceRecordActivity screen = VoiceActivityTest.open(2, VoiceRecordActivity.class);
        VoiceActivityTest.choose(screen, 0);
        VoiceActivityTest.pickerReturns(screen, "song.mp3", "song".getBytes());
        VoiceActivityTest.secondSendGoesOnlyToTheClassesTickedNow(screen);
    }

    @Test
    public void recordedAudioIsUploaded() throws Exception {
        VoiceRecordActivity screen = VoiceActivityTest.open(2, VoiceRecordActivity.class);
        VoiceActivityTest.choose(screen, 1);
        screen.findViewById(R.id.imageViewRecord).performClick();
        // The shadow recorder keeps the output path but writes nothing, so the test writes the
        // recording itself after Stop.
        String recording = shadowOf(screen.recorder).getOutputPath();
        screen.findViewById(R.id.imageViewStop).performClick();
        assertEquals("Recording saved successfully.", ShadowToast.getTextOfLatestToast());
        byte[] audio = "AMR recording from the mic".getBytes();
        Files.write(Paths.get(recording), audio); // what the host's recorder wrote
        VoiceActivityTest.tick(screen, 0);
        assertEquals("Successfully Sent.", VoiceActivityTest.send(screen));
        assertArrayEquals(audio, VoiceActivityTest.file(VoiceActivityTest.lastSent()));
    }

    @Test
    public void audioThatCannotBeReadIsNotAttached() throws Exception {
        VoiceRecordActivity screen = VoiceActivityTest.open(2, VoiceRecordActivity.class);
        VoiceActivityTest.choose(screen, 0);
        VoiceActivityTest.pickerReturnsUnreadable(screen);
        assertEquals("Please select valid Audio file", ShadowToast.getTextOfLatestToast());
        // The unreadable pick leaves filePath null, so there is nothing to send.
        assertNull(screen.filePath);
    }

    /** Records with the host's recorder, then taps Send to one class: the recording is refused as no file. */
    private static void recordingFailsAndIsNotSent() throws Exception {
        VoiceRecordActivity screen = VoiceActivityTest.open(2, VoiceRecordActivity.class);
        VoiceActivityTest.choose(screen, 1);
        screen.findViewById(R.id.imageViewRecord).performClick();
        // With UnwritableRecorder prepare() fails and Stop may never show; with
        // NothingCapturedRecorder Stop shows and its click makes stop() throw. Both must end in
        // the same toast.
        if (screen.stopButton.getVisibility() == View.VISIBLE) {
            screen.findViewById(R.id.imageViewStop).performClick();
        }
        assertEquals("Recording failed.", ShadowToast.getTextOfLatestToast());
        VoiceActivityTest.tick(screen, 0);
        // Send is refused before any dialog, so no upload starts and the toast can be read at
        // once.
        shadowOf(screen).clickMenuItem(R.id.actionSend);
        assertEquals("Please select valid Audio file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = UnwritableRecorder.class)
    public void aRecordingThatCannotStartIsNotSent() throws Exception {
        recordingFailsAndIsNotSent();
    }

    @Test
    @Config(shadows = NothingCapturedRecorder.class)
    public void aRecordingThatCapturedNothingIsNotSent() throws Exception {
        recordingFailsAndIsNotSent();
    }

    /** The host's recorder where the file can't be written: prepare() fails as the real one does. */
    @Implements(MediaRecorder.class)
    public static class UnwritableRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // This override declares no checked exception, so raise is used to throw the
            // IOException that MediaRecorder.prepare() declares.
            VoiceRecordActivityTest.<RuntimeException>raise(new IOException("open failed: EACCES (Permission denied)"));
        }
    }

    /** The host's recorder after a very short tap: stop() fails as the real one does when nothing was captured. */
    @Implements(MediaRecorder.class)
    public static class NothingCapturedRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            throw new RuntimeException("stop failed.");
        }
    }

    /**
     * With T inferred as RuntimeException the caller needs no throws clause; the cast to T is
     * erased, so the Throwable, checked or not, is thrown as it is.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> void raise(Throwable t) throws T {
        throw (T) t;
    }

    @Test
    public void playbackProgressStopsWithPlaybackAndWithTheScreen() throws Exception {
        // Built directly rather than through the menu, so it gets no intent from VoiceActivity.
        TestHost.registeredStaff();
        ActivityController<VoiceRecordActivity> controller = Robolectric.buildActivity(VoiceRecordActivity.class).setup();
        VoiceRecordActivity screen = controller.get();
        VoiceActivityTest.choose(screen, 1);
        screen.findViewById(R.id.imageViewRecord).performClick();
        screen.findViewById(R.id.imageViewStop).performClick();
        // Gives the recording a duration of 5000 ms and no preparation delay; ShadowMediaPlayer
        // needs media info for a data source before it can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen.filePath), new ShadowMediaPlayer.MediaInfo(5000, 0));
        View play = screen.findViewById(R.id.imageViewPlay);
        play.performClick();
        // The first tap starts playback and posts the progress runnable; the second pauses and
        // removes it.
        assertTrue(screen.handler.hasCallbacks(screen.progressRunnable));
        play.performClick();
        assertFalse(screen.handler.hasCallbacks(screen.progressRunnable));
        // Playback is started again so that the lifecycle teardown, not the pause, must remove the
        // callbacks.
        play.performClick();
        controller.pause().stop().destroy();
        assertFalse(screen.handler.hasCallbacks(screen.progressRunnable));
    }

    @Test
    public void backWaitsForTheAnswer() throws Exception {
        // TestHost.backAsksBeforeLeaving runs the check, given the screen and VoiceActivity as the
        // screen that Back leads to.
        TestHost.backAsksBeforeLeaving(VoiceActivityTest.open(2, VoiceRecordActivity.class), VoiceActivity.class);
    }
}
