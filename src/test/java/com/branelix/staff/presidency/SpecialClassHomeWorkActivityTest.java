/*
 * Checks SpecialClassHomeWorkActivity. The class, section and subject spinner fills from the
 * service, and send posts the typed message with the picked ids. Closing the success dialog clears
 * the text, refresh restarts the screen, and a refused send reports the connection failure. When
 * the subject request fails, the spinner falls back to rows kept in Special_Class_Subject_Details.
 * loaded is the shared setup for the tests that need a filled spinner.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SpecialClassHomeWorkActivityTest {

    /**
     * Registers staff, builds the screen and waits until the spinner holds four entries; it is
     * package-visible, so other tests in the package can reuse it.
     */
    static SpecialClassHomeWorkActivity loaded() throws Exception {
        TestHost.registeredStaff();
        SpecialClassHomeWorkActivity a = Robolectric.buildActivity(SpecialClassHomeWorkActivity.class).setup().get();
        TestHost.waitFor(() -> a.classSpinner.getItems() != null && a.classSpinner.getItems().size() == 4);
        return a;
    }

    @Test
    public void homeworkIsSentAndCloseClearsTheText() throws Exception {
        SpecialClassHomeWorkActivity a = loaded();
        // Items are tab-joined class, section and subject names; this pick must reach the post as
        // class 7, section 71 and subject 302.
        AttendanceActivityTest.pick(a.classSpinner, "VII\tA\tScience");
        a.messageInput.setText("Draw a plant cell");
        shadowOf(a).clickMenuItem(R.id.actionSend);
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Successfully Updated.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        boolean sent = false;
        // Any matching post counts, since the shared service may hold earlier posts of the same
        // call.
        for (Map<String, String> p : TestHost.service().posted("Mobile_Staff_MakeHomeWork")) {
            sent |= "Draw a plant cell".equals(p.get("msg")) && "7".equals(p.get("class_id")) && "71".equals(p.get("section_id"))
                    && "302".equals(p.get("subject_id"));
        }
        assertTrue(sent);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The text is cleared only after the dialog's positive button, so this wait follows that
        // click.
        TestHost.waitFor(() -> a.messageInput.getText().length() == 0);
    }

    @Test
    public void refreshRestartsTheScreen() throws Exception {
        SpecialClassHomeWorkActivity a = loaded();
        shadowOf(a).clickMenuItem(R.id.actionRefresh);
        // Refresh is checked only through the activity it starts, which is this same screen again.
        assertEquals(SpecialClassHomeWorkActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedPostIsReportedAsAFailure() throws Exception {
        SpecialClassHomeWorkActivity a = loaded();
        AttendanceActivityTest.pick(a.classSpinner, "VII\tA\tScience");
        a.messageInput.setText("Label the parts of a leaf");
        TestHost.service().failing.add("Mobile_Staff_MakeHomeWork");
        try {
            shadowOf(a).clickMenuItem(R.id.actionSend);
            assertEquals(TestHost.NO_CONNECTION, AttendanceActivityTest.sendResult());
        } finally {
            TestHost.service().failing.remove("Mobile_Staff_MakeHomeWork");
        }
    }

    @Test
    public void subjectsKeptOnTheDeviceAreOfferedWhenTheServerFails() throws Exception {
        TestHost.registeredStaff();
        // The local row is inserted before the screen starts, so it is present when the subject
        // request fails.
        TestHost.database().execSQL("insert into Special_Class_Subject_Details(class_id,class_name,section_id,section_name,subject_id,subject_name)"
                + " values(7,'VII',71,'A',302,'Science')");
        TestHost.service().failing.add("Mobile_Staff_SpecialClass_Subjects");
        try {
            SpecialClassHomeWorkActivity a = Robolectric.buildActivity(SpecialClassHomeWorkActivity.class).setup().get();
            // The wait ends once the latest dialog, shown while the failed load ran, is no longer
            // showing.
            TestHost.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // The local table holds a single row, and the pick below confirms that this row is
            // among the two entries.
            assertEquals(2, a.classSpinner.getItems().size());
            AttendanceActivityTest.pick(a.classSpinner, "VII\tA\tScience");
            // The subject id comes from the stored row's subject_id.
            assertEquals(302, a.subjectId);
        } finally {
            TestHost.service().failing.remove("Mobile_Staff_SpecialClass_Subjects");
        }
    }

    @Test
    public void backKeyWaitsForTheAnswer() throws Exception {
        // Uses loaded so Back is pressed only after the spinner has filled.
        TestHost.backAsksBeforeLeaving(loaded(), MenuActivity.class);
    }
}
