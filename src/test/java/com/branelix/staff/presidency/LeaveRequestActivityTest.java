/*
 * Drives the leave-request form. The private pick helper fills a date field through its
 * DatePickerDialog, and open() registers staff and builds the activity. The tests check the exact
 * fields that Send posts, the rejection of a from date after the to date and the reverse, the
 * no-connection message on a failing endpoint, and that Back asks before discarding the form.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveRequestActivityTest {

    /** Taps a date field and picks the date in the DatePickerDialog it opens. */
    private static void pick(TextView field, int year, int month, int day) {
        // The click must open a DatePickerDialog for the cast to hold. Idling the main looper
        // afterwards runs the date listener, so the field text and any toast are up to date when
        // pick returns.
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LeaveRequestActivity open() throws Exception {
        TestHost.registeredStaff();
        return Robolectric.buildActivity(LeaveRequestActivity.class).setup().get();
    }

    @Test
    public void sendPostsTheLeaveRequestAndShowsTheResult() throws Exception {
        LeaveRequestActivity leave = open();
        // The to date is set first so that the from date picked next is checked against it.
        pick(leave.toDateView, 2031, 2, 14);
        pick(leave.fromDateView, 2031, 2, 12);
        leave.reasonView.performClick();
        // Item 1 of the reason list is expected to post as Casual Leave.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) leave.findViewById(R.id.apply_leave_note_edittext)).setText("Sister's wedding & travel");
        shadowOf(leave).clickMenuItem(R.id.actionSend);
        TestHost.waitFor(() -> "Successfully Updated!!".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        List<Map<String, String>> posted = TestHost.service().posted("Mobile_Staff_MakeLeaveRequest");
        // Map.of equality means the post must carry exactly these seven keys. Months appear one
        // higher than the values passed to pick because DatePicker months start at zero, so month
        // 2 is formatted as 03.
        assertEquals(Map.of("staff_id", TestHost.STAFF_ID, "schoolcode", "SCH001", "date_from", "12-03-2031",
                "date_to", "14-03-2031", "reason", "Casual Leave", "notes", "Sister's wedding & travel"),
                posted.get(posted.size() - 1));
    }

    @Test
    public void datesOutOfOrderAreSetBack() throws Exception {
        LeaveRequestActivity leave = open();
        pick(leave.toDateView, 2031, 2, 14);
        // A from date later than the to date is refused with a toast, and the from field is set
        // back to the to date.
        pick(leave.fromDateView, 2031, 2, 20);
        assertEquals("Sorry!!! From Date should not be higher than To Date", ShadowToast.getTextOfLatestToast());
        assertEquals("14-03-2031", leave.fromDateView.getText().toString());
        // A to date earlier than the from date is refused the same way, and the to field keeps its
        // previous value.
        pick(leave.toDateView, 2031, 2, 10);
        assertEquals("Sorry!!! To Date should not be Less than From Date", ShadowToast.getTextOfLatestToast());
        assertEquals("14-03-2031", leave.toDateView.getText().toString());
    }

    @Test
    public void serverErrorIsNotReportedAsSuccess() throws Exception {
        LeaveRequestActivity leave = open();
        TestHost.service().failing.add("Mobile_Staff_MakeLeaveRequest");
        try {
            // The form is sent as it stands; the test only requires the no-connection message to
            // appear while the endpoint fails.
            shadowOf(leave).clickMenuItem(R.id.actionSend);
            TestHost.waitFor(() -> TestHost.NO_CONNECTION.equals(LoginActivityTest.dialogMessage()));
        } finally {
            TestHost.service().failing.remove("Mobile_Staff_MakeLeaveRequest");
        }
    }

    @Test
    public void backAsksBeforeLeavingAndNoKeepsTheForm() throws Exception {
        LeaveRequestActivity leave = open();
        TestHost.pressBack(leave);
        assertEquals("If you leave before saving, your changes will be lost.", LoginActivityTest.dialogMessage());
        // Choosing the negative button dismisses the question and leaves the activity running with
        // its form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(leave.isFinishing());
    }
}
