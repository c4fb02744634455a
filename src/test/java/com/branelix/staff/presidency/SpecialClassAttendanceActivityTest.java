/*
 * Checks SpecialClassAttendanceActivity. Once the class spinner fills from the service, picking a
 * class loads its students, and toggling a row marks that student absent and updates the counts.
 * Submit then posts each student's status for today. The tests also check that a refused submit
 * reports the connection failure and that Back asks before leaving for MenuActivity. Spinner
 * picking and reading the send result come from AttendanceActivityTest.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SpecialClassAttendanceActivityTest {

    @Test
    public void lateComerIsSentAndHeldByTheService() throws Exception {
        TestHost.registeredStaff();
        SpecialClassAttendanceActivity a = Robolectric.buildActivity(SpecialClassAttendanceActivity.class).setup().get();
        // Four items are expected from the service data; waiting on the count keeps the test from
        // picking before the list is filled.
        TestHost.waitFor(() -> a.classSpinner.getItems() != null && a.classSpinner.getItems().size() == 4);
        AttendanceActivityTest.pick(a.classSpinner, "VI\tB");
        TestHost.waitFor(() -> a.studentListView.getAdapter().getCount() == 3);
        // The button comes from a freshly built view for position 1, the second student.
        ToggleButton second = a.studentListView.getAdapter().getView(1, null, a.studentListView).findViewById(R.id.tButton);
        second.performClick();
        // Building the row again from the adapter shows that the toggle was stored in the
        // adapter's data, not only on the view that was clicked.
        assertFalse(((ToggleButton) a.studentListView.getAdapter().getView(1, null, a.studentListView)
                .findViewById(R.id.tButton)).isChecked()); // the row shown again
        // With three students and one toggled off, two are present and one absent.
        assertEquals("2", a.presentStudentCountView.getText().toString());
        assertEquals("1", a.absentStudentCountView.getText().toString());

        a.findViewById(R.id.btnSubmit).performClick();
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Successfully Updated!!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Locale.US keeps the dd-MM-yyyy digits plain whatever the device locale; the posted date
        // must equal today.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        boolean sent = false;
        for (Map<String, String> p : TestHost.service().posted("Mobile_Staff_MakeSpecialClassAttendance")) {
            // Any recorded post may match, since other tests can post the same call to the shared
            // service.
            sent |= p.get("student_id").equals("1012") && p.get("status").equals("A") && p.get("date").equals(today);
        }
        assertTrue(sent);

        // Switching away and back checks what each section shows: section 71 has none absent, and
        // returning to section 62 shows its one absent student again.
        AttendanceActivityTest.pick(a.classSpinner, "VII\tA");
        TestHost.waitFor(() -> a.selectedSectionId == 71 && a.absentStudentCountView.getText().toString().equals("0"));
        AttendanceActivityTest.pick(a.classSpinner, "VI\tB");
        TestHost.waitFor(() -> a.selectedSectionId == 62 && a.absentStudentCountView.getText().toString().equals("1"));
    }

    @Test
    public void failedSubmitIsReportedAsAFailure() throws Exception {
        TestHost.registeredStaff();
        SpecialClassAttendanceActivity a = Robolectric.buildActivity(SpecialClassAttendanceActivity.class).setup().get();
        TestHost.waitFor(() -> a.classSpinner.getItems() != null && a.classSpinner.getItems().size() == 4);
        AttendanceActivityTest.pick(a.classSpinner, "VI\tB");
        TestHost.waitFor(() -> a.studentListView.getAdapter().getCount() == 3);
        TestHost.service().failing.add("Mobile_Staff_MakeSpecialClassAttendance");
        try {
            a.findViewById(R.id.btnSubmit).performClick();
            // sendResult waits for the screen's answer after submit; it must be the shared
            // no-connection message.
            assertEquals(TestHost.NO_CONNECTION, AttendanceActivityTest.sendResult());
        } finally {
            TestHost.service().failing.remove("Mobile_Staff_MakeSpecialClassAttendance");
        }
    }

    @Test
    public void backKeyWaitsForTheAnswer() throws Exception {
        TestHost.registeredStaff();
        SpecialClassAttendanceActivity a = Robolectric.buildActivity(SpecialClassAttendanceActivity.class).setup().get();
        TestHost.waitFor(() -> a.classSpinner.getItems() != null && a.classSpinner.getItems().size() == 4);
        // Back is tested only after the spinner has loaded.
        TestHost.backAsksBeforeLeaving(a, MenuActivity.class);
    }
}
