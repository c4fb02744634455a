/*
 * Exercises the attendance screen against the test service. Classes load into a spinner; picking
 * one and a session switch loads four students, all present. Toggling a row marks that student
 * absent, and sending posts to Mobile_Staff_MakeAttendance. Reloading shows the absence held by
 * the service. Failures show the no-connection message, back asks first, and "Select Class" loads
 * nothing.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {

    /** Picks an item of the spinner's drop-down as a tap on it does. */
    static void pick(MaterialSpinner spinner, String text) {
        // Goes through the spinner's own drop-down list so its item click listener runs, as with a
        // real tap.
        ListView list = spinner.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by toString, so class entries must be given with their tab, such
            // as VI, a tab and A.
            if (text.equals(list.getAdapter().getItem(i).toString())) {
                // A fresh row view from the adapter stands in for the tapped view; the id is
                // simply the position.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Lists the spinner's items so a missing or misspelt entry is easy to spot.
        throw new AssertionError("no item " + text + " in " + spinner.getItems());
    }

    /** The message of the dialog that ends a send (not the progress dialog). */
    static String sendResult() {
        return shadowOf(VoiceActivityTest.answer()).getMessage().toString();
    }

    static AttendanceActivity loaded() throws Exception {
        TestHost.registeredStaff();
        AttendanceActivity a = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        // Classes load asynchronously; four items, which include "Select Class", show the list has
        // arrived.
        TestHost.waitFor(() -> a.classSpinner.getItems() != null && a.classSpinner.getItems().size() == 4);
        return a;
    }

    @Test
    public void absentStudentIsSentAndHeldByTheService() throws Exception {
        AttendanceActivity a = loaded();
        pick(a.classSpinner, "VI\tA");
        // Turning on the morning session is what starts the student load for the picked class.
        a.morningSwitch.performClick();
        TestHost.waitFor(() -> a.attendanceList.getAdapter().getCount() == 4);
        // All four students start present, so the absent count is still empty or zero here.
        assertEquals("4", a.presentCountView.getText().toString());
        ToggleButton second = a.attendanceList.getAdapter().getView(1, null, a.attendanceList).findViewById(R.id.tButton);
        // Toggling the second row moves one student from present to absent: 4 becomes 3 present
        // and 1 absent.
        second.performClick();
        assertEquals("3", a.presentCountView.getText().toString());
        assertEquals("1", a.absentCountView.getText().toString());

        shadowOf(a).clickMenuItem(R.id.actionSend);
        // Waits for the success dialog by its message, since other dialogs may appear first.
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Successfully Updated!!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The post must carry today's date as dd-MM-yyyy; Locale.US keeps the digits ASCII
        // whatever the default locale.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        boolean sent = false;
        // The service may hold posts from other tests, so any matching post counts. Student 1002
        // is the second row.
        for (Map<String, String> p : TestHost.service().posted("Mobile_Staff_MakeAttendance")) {
            sent |= p.get("student_id").equals("1002") && p.get("status").equals("A") && p.get("date").equals(today)
                    && p.get("TypeOfAttendance").equals("M") && p.get("staff_id").equals(TestHost.STAFF_ID);
        }
        assertTrue(sent);

        // Off then on again reloads the list from the service rather than from the screen's
        // memory.
        a.morningSwitch.performClick();
        a.morningSwitch.performClick();
        TestHost.waitFor(() -> a.attendanceList.getAdapter().getCount() == 4);
        assertEquals("1", a.absentCountView.getText().toString());
        // A reloaded absent row shows its toggle unchecked.
        assertFalse(((ToggleButton) a.attendanceList.getAdapter().getView(1, null, a.attendanceList)
                .findViewById(R.id.tButton)).isChecked());
    }

    @Test
    public void markedStatusStaysWhenTheRowIsShownAgain() throws Exception {
        AttendanceActivity a = loaded();
        pick(a.classSpinner, "VI\tA");
        a.afternoonSwitch.performClick();
        TestHost.waitFor(() -> a.attendanceList.getAdapter().getCount() == 4);
        ToggleButton second = a.attendanceList.getAdapter().getView(1, null, a.attendanceList).findViewById(R.id.tButton);
        // The toggle's starting state is read instead of assumed, so the test holds for either
        // session default.
        boolean before = second.isChecked();
        second.performClick();
        // getView builds a new row view, so the flipped state must come from the adapter's data,
        // not the old view.
        assertEquals(!before, ((ToggleButton) a.attendanceList.getAdapter().getView(1, null, a.attendanceList)
                .findViewById(R.id.tButton)).isChecked());
    }

    @Test
    public void failedSendIsReportedAsAFailure() throws Exception {
        AttendanceActivity a = loaded();
        pick(a.classSpinner, "VI\tA");
        a.morningSwitch.performClick();
        TestHost.waitFor(() -> a.attendanceList.getAdapter().getCount() == 4);
        // Makes the service fail this method only; the finally block removes it even when the
        // assertion fails.
        TestHost.service().failing.add("Mobile_Staff_MakeAttendance");
        try {
            shadowOf(a).clickMenuItem(R.id.actionSend);
            assertEquals(TestHost.NO_CONNECTION, sendResult());
        } finally {
            TestHost.service().failing.remove("Mobile_Staff_MakeAttendance");
        }
    }

    @Test
    public void backKeyWaitsForTheAnswer() throws Exception {
        // Back after loading must wait for the answer and then lead to MenuActivity.
        TestHost.backAsksBeforeLeaving(loaded(), MenuActivity.class);
    }

    @Test
    public void selectClassLoadsNothing() throws Exception {
        AttendanceActivity a = loaded();
        pick(a.classSpinner, "VI\tA");
        // Picking a real class first shows that "Select Class" undoes it, not merely that nothing
        // was chosen yet.
        pick(a.classSpinner, "Select Class");
        a.fullDaySwitch.performClick();
        // Runs the main looper so the toast and any posted list update happen before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Please select class", ShadowToast.getTextOfLatestToast());
        // The list must be empty, not still showing VI A's students.
        assertEquals(0, a.attendanceList.getAdapter().getCount());
    }
}
