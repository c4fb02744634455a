/*
 * Covers the text-message screen, reached through helpers shared with VoiceActivityTest that open
 * it, tick class rows, press send and read the last post. The tests check what is posted, that OK
 * on the success dialog returns to VoiceActivity, that a second send uses only the classes ticked
 * then, that empty input is refused, and the back-key prompt.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SMSSendActivityTest {

    @Test
    public void textToTickedClassesIsSentAndOkReturnsToTheMenu() throws Exception {
        SMSSendActivity screen = VoiceActivityTest.open(0, SMSSendActivity.class);
        ((EditText) screen.findViewById(R.id.editText)).setText("Bring {your} atlas & ruler");
        // Ticks rows 0 and 2, which the post lists as sections "61~71".
        VoiceActivityTest.tick(screen, 0, 2);
        assertEquals("Successfully Sent.", VoiceActivityTest.send(screen));
        Map<String, String> sent = VoiceActivityTest.lastSent();
        assertEquals("Msg", sent.get("TypeOfMedia"));
        assertEquals("61~71", sent.get("SectionDetails"));
        // The posted text loses the braces and the ampersand: "Bring {your} atlas & ruler" goes
        // out as "Bring your atlas  ruler", with two spaces where "&" stood.
        assertEquals("Bring your atlas  ruler", sent.get("Msg"));
        assertEquals(TestHost.STAFF_ID, sent.get("UserId"));
        // OK on the success dialog must start VoiceActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(VoiceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondSendGoesOnlyToTheClassesTickedNow() throws Exception {
        SMSSendActivity screen = VoiceActivityTest.open(0, SMSSendActivity.class);
        ((EditText) screen.findViewById(R.id.editText)).setText("Holiday tomorrow");
        // Text is entered first so that the shared check tests only how the ticked classes change
        // between two sends.
        VoiceActivityTest.secondSendGoesOnlyToTheClassesTickedNow(screen);
    }

    @Test
    public void noClassOrNoTextIsRefused() throws Exception {
        SMSSendActivity screen = VoiceActivityTest.open(0, SMSSendActivity.class);
        // Empty text is reported before a missing class. Only after text is entered does the
        // missing class give its own toast.
        shadowOf(screen).clickMenuItem(R.id.actionSend);
        assertEquals("Please enter at least one line text.", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.editText)).setText("Holiday tomorrow");
        shadowOf(screen).clickMenuItem(R.id.actionSend);
        assertEquals("Please select any one class", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWaitsForTheAnswer() throws Exception {
        // Back on this screen must prompt first and then lead to VoiceActivity.
        TestHost.backAsksBeforeLeaving(VoiceActivityTest.open(0, SMSSendActivity.class), VoiceActivity.class);
    }
}
