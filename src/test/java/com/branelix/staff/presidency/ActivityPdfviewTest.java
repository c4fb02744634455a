/*
 * Drives the PDF send screen, opened through VoiceActivityTest.open with 4, with
 * VoiceActivityTest's shared helpers. It checks that a picked PDF is copied under the Branelix Pdf
 * folder and sent to the ticked classes with its message. It also checks that a second send resets
 * the ticks, that an unreadable pick leaves no path, and that back asks before leaving.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityPdfviewTest {

    @Test
    public void pickedPdfIsCopiedAndUploaded() throws Exception {
        ActivityPdfview screen = VoiceActivityTest.open(4, ActivityPdfview.class);
        // The bytes only need to be distinguishable; the later assertion compares the uploaded
        // file with them byte for byte.
        byte[] pdf = "%PDF-1.4 timetable".getBytes();
        shadowOf(screen).clickMenuItem(R.id.actionAttach);
        assertEquals("application/pdf", VoiceActivityTest.pickerReturns(screen, "timetable.pdf", pdf).getType());
        String copy = ((TextView) screen.findViewById(R.id.txt_filename)).getText().toString();
        // The copied path is also the failure message, so a wrong folder shows up in the report.
        assertTrue(copy, copy.contains("/Branelix/Pdf/"));
        ((EditText) screen.findViewById(R.id.editText)).setText("Term 2 timetable");
        // Ticks rows 0, 1 and 2, whose section ids come back joined by "~" as 61~62~71.
        VoiceActivityTest.tick(screen, 0, 1, 2);
        assertEquals("Successfully Sent.", VoiceActivityTest.send(screen));
        Map<String, String> sent = VoiceActivityTest.lastSent();
        // One string checks the media type, the sections and the typed message together.
        assertEquals("Pdf 61~62~71 Term 2 timetable", sent.get("TypeOfMedia") + " " + sent.get("SectionDetails") + " " + sent.get("Msg"));
        assertArrayEquals(pdf, VoiceActivityTest.file(sent));
    }

    @Test
    public void aSecondSendGoesOnlyToTheClassesTickedNow() throws Exception {
        ActivityPdfview screen = VoiceActivityTest.open(4, ActivityPdfview.class);
        shadowOf(screen).clickMenuItem(R.id.actionAttach);
        VoiceActivityTest.pickerReturns(screen, "notice.pdf", "%PDF notice".getBytes());
        // Attachment must be in place before the shared second-send scenario runs on this screen.
        VoiceActivityTest.secondSendGoesOnlyToTheClassesTickedNow(screen);
    }

    @Test
    public void aPdfThatCannotBeReadIsNotAttached() throws Exception {
        ActivityPdfview screen = VoiceActivityTest.open(4, ActivityPdfview.class);
        shadowOf(screen).clickMenuItem(R.id.actionAttach);
        VoiceActivityTest.pickerReturnsUnreadable(screen);
        assertEquals("Please select valid Pdf file", ShadowToast.getTextOfLatestToast());
        // An unreadable pick must leave pdfPath unset, not holding a path to a copy that failed.
        assertNull(screen.pdfPath);
    }

    @Test
    public void backWaitsForTheAnswer() throws Exception {
        // Leaving must wait for the answer to the back prompt and then lead to VoiceActivity.
        TestHost.backAsksBeforeLeaving(VoiceActivityTest.open(4, ActivityPdfview.class), VoiceActivity.class);
    }
}
