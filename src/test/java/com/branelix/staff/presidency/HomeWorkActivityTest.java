/*
 * Covers the homework screen. loaded() registers staff, opens HomeWorkActivity and waits until the
 * class spinner holds its four entries; every test needs that list before it can pick. Entries are
 * chosen through AttendanceActivityTest.pick by their tab-separated class, section and subject
 * label. The tests check that a submit posts the homework with its ids, stores the text locally
 * and restores it per entry. They also check that missing input is refused with a toast, that a
 * failing post shows the no-connection message, and that Back asks first.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeWorkActivityTest {

    static HomeWorkActivity loaded() throws Exception {
        TestHost.registeredStaff();
        HomeWorkActivity a = Robolectric.buildActivity(HomeWorkActivity.class).setup().get();
        // The spinner fills in after setup, so waiting for exactly four items keeps a pick from
        // running against an empty or partial list.
        TestHost.waitFor(() -> a.classSpinner.getItems() != null && a.classSpinner.getItems().size() == 4);
        return a;
    }

    @Test
    public void homeworkIsStoredSentAndShownAgain() throws Exception {
        HomeWorkActivity a = loaded();
        AttendanceActivityTest.pick(a.classSpinner, "VI\tB\tMathematics");
        a.messageContent.setText("Sums 1 & 2, page 40");
        a.findViewById(R.id.btnSubmit).performClick();
        // The wait ends only when the latest dialog carries the success text; an earlier dialog
        // with a different message keeps it polling.
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Successfully Updated.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        boolean sent = false;
        // Scans every post to the homework endpoint, and one match on all five fields is enough;
        // the |= keeps sent true once a match has been found.
        for (Map<String, String> p : TestHost.service().posted("Mobile_Staff_MakeHomeWork")) {
            sent |= "Sums 1 & 2, page 40".equals(p.get("msg")) && "6".equals(p.get("class_id"))
                    && "62".equals(p.get("section_id")) && "301".equals(p.get("subject_id")) && TestHost.STAFF_ID.equals(p.get("staff_id"));
        }
        assertTrue(sent);
        // Reads the locally stored copy to prove that the submit also wrote the homework table,
        // not just the server.
        Cursor c = TestHost.database().rawQuery("select MSGCONTENT from HomeWork_Details where section_id=62", null);
        assertTrue(c.moveToFirst());
        assertEquals("Sums 1 & 2, page 40", c.getString(0));
        c.close();

        // Switching to another entry empties the box, and switching back refills it with the saved
        // text, so messages are kept per entry.
        AttendanceActivityTest.pick(a.classSpinner, "VII\tA\tScience");
        assertEquals("", a.messageContent.getText().toString());
        AttendanceActivityTest.pick(a.classSpinner, "VI\tB\tMathematics");
        assertEquals("Sums 1 & 2, page 40", a.messageContent.getText().toString());
    }

    @Test
    public void emptyMessageOrNoSubjectIsRefused() throws Exception {
        HomeWorkActivity a = loaded();
        a.messageContent.setText("Read chapter 2");
        a.findViewById(R.id.btnSubmit).performClick();
        // With text present but no entry picked, submit is still refused.
        assertEquals("Subject and Msg Content should not be empty", ShadowToast.getTextOfLatestToast());
        AttendanceActivityTest.pick(a.classSpinner, "VI\tA\tMathematics");
        a.findViewById(R.id.btnSubmit).performClick();
        // Picking an entry replaces the box with that entry's saved text, which is empty here. The
        // second submit is therefore refused too, and the toast count reaches two.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void failedPostIsReportedAsAFailure() throws Exception {
        HomeWorkActivity a = loaded();
        AttendanceActivityTest.pick(a.classSpinner, "VI\tB\tMathematics");
        a.messageContent.setText("Learn the 7 times table");
        TestHost.service().failing.add("Mobile_Staff_MakeHomeWork");
        try {
            a.findViewById(R.id.btnSubmit).performClick();
            // sendResult reads the message the failed submit produced; the finally block clears
            // the failure for later tests.
            assertEquals(TestHost.NO_CONNECTION, AttendanceActivityTest.sendResult());
        } finally {
            TestHost.service().failing.remove("Mobile_Staff_MakeHomeWork");
        }
    }

    @Test
    public void backKeyWaitsForTheAnswer() throws Exception {
        TestHost.backAsksBeforeLeaving(loaded(), MenuActivity.class);
    }
}
