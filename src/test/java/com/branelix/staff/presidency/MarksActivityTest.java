/*
 * Drives the marks-entry screen under Robolectric against the stubbed service that TestHost
 * supplies. examOf takes a registered staff member to a loaded marks list by picking a subject and
 * then an exam type. row builds list rows, and the tests type into them. sent presses send and
 * reads back what was posted for one student. The exam type picked decides the adapter: "Quarterly
 * Exam" gives a MarksAdapter with internal, practical, external and total fields, while "Unit Test
 * 1" gives a MarksStudentAdapter with one mark field per student.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.adapters.MarksAdapter;
import app.adapters.MarksStudentAdapter;

@RunWith(RobolectricTestRunner.class)
public class MarksActivityTest {

    /**
     * Opens the screen for class VI A Mathematics with the given exam. Each wait must come before
     * the next pick because the spinners and the list fill asynchronously: picking before the
     * subject spinner holds its four items, or the exam spinner its three, would find nothing to
     * select.
     */
    static MarksActivity examOf(String exam) throws Exception {
        TestHost.registeredStaff();
        MarksActivity a = Robolectric.buildActivity(MarksActivity.class).setup().get();
        TestHost.waitFor(() -> a.subjectSpinner.getItems() != null && a.subjectSpinner.getItems().size() == 4);
        AttendanceActivityTest.pick(a.subjectSpinner, "VI\tA\tMathematics");
        TestHost.waitFor(() -> a.examTypeSpinner.getItems() != null && a.examTypeSpinner.getItems().size() == 3);
        AttendanceActivityTest.pick(a.examTypeSpinner, exam);
        TestHost.waitFor(() -> a.marksList.getAdapter() != null);
        return a;
    }

    /**
     * Asks the adapter for a new view with no recycled view to reuse, so a second call for the
     * same position shows whether edits were kept by the adapter rather than only in the first
     * view.
     */
    static View row(MarksActivity a, int position) {
        return a.marksList.getAdapter().getView(position, null, a.marksList);
    }

    /**
     * Sends every mark, waits for the success dialog, then keeps the last Mobile_Staff_MakeMark
     * post matching both this student and the screen's current examTypeId; returns null if none
     * matches.
     */
    static Map<String, String> sent(MarksActivity a, String student) throws Exception {
        a.findViewById(R.id.btnSendMarks).performClick();
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Successfully Updated!!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        Map<String, String> last = null;
        // Scanning all posts and keeping the last match means a test that sends twice reads its
        // newest values.
        for (Map<String, String> p : TestHost.service().posted("Mobile_Staff_MakeMark")) {
            if (p.get("student_id").equals(student) && p.get("exam_type_id").equals(String.valueOf(a.examTypeId))) last = p;
        }
        return last;
    }

    @Test
    public void detailedMarksAreCappedTotalledAndSent() throws Exception {
        // Detailed exam for student 1001: internal 15, practical 18, and an external 70 that the
        // field cuts to 60, giving 15 + 18 + 60 = 93.0 both on screen and in the post with subject
        // 301.
        MarksActivity a = examOf("Quarterly Exam");
        assertTrue(a.marksList.getAdapter() instanceof MarksAdapter);
        View first = row(a, 0);
        assertEquals("Internal/20", ((TextView) first.findViewById(R.id.viewInternalMark)).getText().toString());
        ((EditText) first.findViewById(R.id.txtInternalMark)).setText("15");
        ((EditText) first.findViewById(R.id.txtPracticalMark)).setText("18");
        EditText external = first.findViewById(R.id.txtExternalMark);
        external.setText("70");
        // The clamp happens in the field itself as the text is set, before the total is worked
        // out; the test never reads 70 back.
        assertEquals("60", external.getText().toString());
        // The total is shown with one decimal, so the sum 93 appears as "93.0", and that same
        // string is what gets posted.
        assertEquals("93.0", ((EditText) first.findViewById(R.id.txtTotalMark)).getText().toString());

        Map<String, String> p = sent(a, "1001");
        assertEquals("15", p.get("internalmarks"));
        assertEquals("18", p.get("practicalmarks"));
        assertEquals("60", p.get("externalmarks"));
        assertEquals("93.0", p.get("totalmarks"));
        assertEquals("301", p.get("subject_id"));
    }

    @Test
    public void totalMarkIsCappedSentAndAnAbsenceComesBackAsA() throws Exception {
        // The single-mark exam caps an entry of 30 at 25.
        MarksActivity a = examOf("Unit Test 1");
        assertTrue(a.marksList.getAdapter() instanceof MarksStudentAdapter);
        EditText first = row(a, 0).findViewById(R.id.txtMarks);
        first.setText("30");
        assertEquals("25", first.getText().toString());
        // The capped value must also come back when the row is built again, so it is held by the
        // adapter and not only by the first view.
        assertEquals("25", ((EditText) row(a, 0).findViewById(R.id.txtMarks)).getText().toString()); // the row shown again
        ((EditText) row(a, 1).findViewById(R.id.txtMarks)).setText("A");
        assertEquals("25", sent(a, "1001").get("totalmarks"));

        // Switching to the other exam and back reloads the list, after which row 0 must read 25,
        // row 1 "A", and the label "Total Mark:25".
        AttendanceActivityTest.pick(a.examTypeSpinner, "Quarterly Exam");
        TestHost.waitFor(() -> a.marksList.getAdapter() instanceof MarksAdapter);
        AttendanceActivityTest.pick(a.examTypeSpinner, "Unit Test 1");
        TestHost.waitFor(() -> a.marksList.getAdapter() instanceof MarksStudentAdapter);
        assertEquals("25", ((EditText) row(a, 0).findViewById(R.id.txtMarks)).getText().toString());
        assertEquals("A", ((EditText) row(a, 1).findViewById(R.id.txtMarks)).getText().toString());
        assertEquals("Total Mark:25", ((TextView) row(a, 1).findViewById(R.id.viewTotalMark)).getText().toString());

        // With no active network reported, a reload must still show 25 and its label, so these
        // values are expected without the service answering.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AttendanceActivityTest.pick(a.examTypeSpinner, "Quarterly Exam");
        AttendanceActivityTest.pick(a.examTypeSpinner, "Unit Test 1");
        TestHost.waitFor(() -> a.marksList.getAdapter() instanceof MarksStudentAdapter);
        assertEquals("Total Mark:25", ((TextView) row(a, 0).findViewById(R.id.viewTotalMark)).getText().toString());
        assertEquals("25", ((EditText) row(a, 0).findViewById(R.id.txtMarks)).getText().toString());
    }

    @Test
    public void rowShownAgainKeepsItsEdits() throws Exception {
        // Editing the internal mark to 12 and building row 0 again must give the same internal
        // mark and the same total as the first view.
        MarksActivity a = examOf("Quarterly Exam");
        View first = row(a, 0);
        ((EditText) first.findViewById(R.id.txtInternalMark)).setText("12");
        View again = row(a, 0);
        assertEquals("12", ((EditText) again.findViewById(R.id.txtInternalMark)).getText().toString());
        assertEquals(((EditText) first.findViewById(R.id.txtTotalMark)).getText().toString(),
                ((EditText) again.findViewById(R.id.txtTotalMark)).getText().toString());
    }

    @Test
    public void absentExternalKeepsTheTotalAbsentWhenPracticalIsEdited() throws Exception {
        // An "A" in external stays ahead of a later practical entry of 10: the total keeps showing
        // "A" instead of a number.
        MarksActivity a = examOf("Quarterly Exam");
        View first = row(a, 0);
        ((EditText) first.findViewById(R.id.txtExternalMark)).setText("A");
        ((EditText) first.findViewById(R.id.txtPracticalMark)).setText("10");
        assertEquals("A", ((EditText) first.findViewById(R.id.txtTotalMark)).getText().toString());
    }

    @Test
    public void failedSendIsReportedAsAFailure() throws Exception {
        MarksActivity a = examOf("Unit Test 1");
        // Marks the send call as failing for the stub; the finally block removes it so later calls
        // through the same service are not failed.
        TestHost.service().failing.add("Mobile_Staff_MakeMark");
        try {
            a.findViewById(R.id.btnSendMarks).performClick();
            assertEquals(TestHost.NO_CONNECTION, AttendanceActivityTest.sendResult());
        } finally {
            TestHost.service().failing.remove("Mobile_Staff_MakeMark");
        }
    }

    @Test
    public void backKeyWaitsForTheAnswer() throws Exception {
        // Waits for the four subjects before pressing back, so the check runs on a fully loaded
        // screen and expects MenuActivity next.
        TestHost.registeredStaff();
        MarksActivity a = Robolectric.buildActivity(MarksActivity.class).setup().get();
        TestHost.waitFor(() -> a.subjectSpinner.getItems() != null && a.subjectSpinner.getItems().size() == 4);
        TestHost.backAsksBeforeLeaving(a, MenuActivity.class);
    }
}
