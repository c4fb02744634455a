/*
 * Checks StaffTimeTableNew. The day's periods from the service fill timetableList with period,
 * class and time columns, and a period with a link opens it in a view intent. The arrows fetch the
 * previous or next day and update the date text, edit confirms before opening EditStaffTimeTable,
 * and a failing day request shows the no-connection message. Every arrow step goes through tap,
 * which relies on each fetched day installing a new adapter.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StaffTimeTableNewTest {

    /**
     * Each test sets it before tap reads it.
     */
    private StaffTimeTableNew screen;

    /** Taps an arrow and waits for the day it fetched to be listed. */
    private void tap(View arrow) {
        // The adapter is compared by identity, so the wait ends even when the new day lists the
        // same periods.
        ListAdapter before = screen.timetableList.getAdapter();
        arrow.performClick();
        TestHost.waitFor(() -> screen.timetableList.getAdapter() != before);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void periodsOfTheDayShowInTheirColumnsAndTheArrowsChangeTheDay() throws Exception {
        TestHost.registeredStaff();
        screen = Robolectric.buildActivity(StaffTimeTableNew.class).setup().get();
        TestHost.waitFor(() -> screen.timetableList.getAdapter() != null);
        // Period 4 (the one with a link) runs on Mondays, Wednesdays and Fridays: at most two days on
        for (int i = 0; i < 2 && screen.timetableList.getAdapter().getCount() < 3; i++) {
            tap(screen.btnNext);
        }
        ListAdapter periods = screen.timetableList.getAdapter();
        // All three periods of the service data end up in the local table.
        assertEquals(3, DatabaseUtils.queryNumEntries(TestHost.database(), "TableTimetableMasterNewUpdate"));
        View first = periods.getView(0, null, screen.timetableList);
        assertEquals("P1", text(first, R.id.periodtext));
        assertEquals("VI A Mathematics", text(first, R.id.createClassName));
        assertEquals("09:00 - 09:45", text(first, R.id.createDateTime));
        // A period without a link hides its action button.
        assertEquals(View.GONE, first.findViewById(R.id.action_button_1).getVisibility());
        View linked = periods.getView(2, null, screen.timetableList);
        assertEquals("P4", text(linked, R.id.periodtext));
        assertEquals("11:30 - 12:15", text(linked, R.id.createDateTime));
        linked.findViewById(R.id.action_button_1).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The view intent carries the period's link as its data.
        assertEquals("https://www.schoolportal.example/files/circular.pdf", open.getDataString());

        Calendar day = Calendar.getInstance();
        // dateOffset is the screen's current offset in days from today; the expected day is one
        // before it and is worked out before the back arrow is tapped.
        day.add(Calendar.DATE, screen.dateOffset - 1);
        tap(screen.btnPrevious);
        String shown = new SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
        // The date text is the date and the full weekday name on two lines, both formatted in the
        // default locale.
        assertEquals(shown + "\n" + new SimpleDateFormat("EEEE").format(day.getTime()), screen.txtDate.getText().toString());
        List<Map<String, String>> asked = TestHost.service().posted("Mobile_Staff_getStaffTimeTableByDate");
        // Map.equals requires the request to carry exactly these three fields, so extra fields
        // would fail too.
        assertEquals(Map.of("staff_id", TestHost.STAFF_ID, "date", shown, "schoolcode", "SCH001"), asked.get(asked.size() - 1));
    }

    @Test
    public void editAsksThenOpensEditTimeTable() throws Exception {
        TestHost.registeredStaff();
        screen = Robolectric.buildActivity(StaffTimeTableNew.class).setup().get();
        TestHost.waitFor(() -> screen.timetableList.getAdapter() != null);
        screen.findViewById(R.id.editbtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to update time table?.", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click, so the started activity has been recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EditStaffTimeTable.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverErrorSaysTheConnectionFailed() throws Exception {
        TestHost.registeredStaff();
        TestHost.service().failing.add("Mobile_Staff_getStaffTimeTableByDate");
        try {
            screen = Robolectric.buildActivity(StaffTimeTableNew.class).setup().get();
            // dialogMessage reads the text of the latest dialog; the wait ends only when it is the
            // failure message.
            TestHost.waitFor(() -> TestHost.NO_CONNECTION.equals(LoginActivityTest.dialogMessage()));
        } finally {
            TestHost.service().failing.remove("Mobile_Staff_getStaffTimeTableByDate");
        }
    }
}
