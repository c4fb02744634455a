/*
 * Drives ShowClassworkActivity through Robolectric against the service that TestHost starts. A
 * room is opened from its card intent and switched to the Classwork tab. The tests then check the
 * day's list, the date arrows and the picker, the row menus, and delete both when the service
 * accepts it and when it refuses. openClasswork is the shared entry point and records the first
 * row's title on the default tab in stream. fetchedDate wraps one user action and returns the date
 * of the day request it caused, by comparing the count of recorded
 * Mobile_Staff_Get_AllHomeworkActivity calls before and after. Every wait goes through
 * TestHost.waitFor because the screen loads on background threads.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelix.staff.presidency.classworkactivity.ClassHomeworkQuestionActivity;
import com.branelix.staff.presidency.classworkactivity.ClassHomeworkStudentPostActivity;
import com.branelix.staff.presidency.classworkactivity.ShowClassworkActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import staffservice.StaffService;

@RunWith(RobolectricTestRunner.class)
public class ShowClassworkActivityTest {
    /**
     * Passed as the card's classValue extra and expected back unchanged on the composer intent;
     * the class, section and subject ids asserted in the requests also appear as fields of it.
     */
    static final String ROOM = "61~301~Mathematics~A~VI~6";
    /**
     * Title of the first row on the tab shown before Classwork is selected, set by openClasswork;
     * the first test expects it to be the stream entry.
     */
    private String stream;

    /** The room opened from its card, on its Classwork tab once the day's list has come. */
    private ShowClassworkActivity openClasswork(int rows) {
        Intent card = new Intent().putExtra("classValue", ROOM);
        // setup runs create, start and resume, so the first day fetch is already under way when it
        // returns.
        ShowClassworkActivity show = Robolectric.buildActivity(ShowClassworkActivity.class, card).setup().get();
        // Waiting for a first child before switching tabs makes sure the default tab has loaded,
        // so the title captured next is not read from an empty list.
        TestHost.waitFor(() -> list(show).getAdapter() != null && list(show).getChildCount() > 0);
        stream = ((TextView) list(show).getChildAt(0).findViewById(R.id.streamtxtTitle)).getText().toString();
        ((BottomNavigationView) show.findViewById(R.id.navigation)).setSelectedItemId(R.id.classwork);
        // The caller's expected row count, not just a non-null adapter, marks the Classwork list
        // as loaded; a wrong count ends in waitFor's timeout rather than a failed assertion.
        TestHost.waitFor(() -> list(show).getAdapter() != null && list(show).getChildCount() == rows);
        return show;
    }

    private static RecyclerView list(ShowClassworkActivity show) {
        return show.findViewById(R.id.recycler_view);
    }

    /**
     * Today shifted by offset days in the dd-MM-yyyy form the requests carry, so day(-1) is
     * yesterday and day(1) tomorrow, by the device's default clock and zone.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    /** Clicks the item of the popup menu shown last, as a user taps it. */
    static void clickPopupItem(String title) {
        // Robolectric keeps the last popup window shown; the menu's content is a ListView whose
        // adapter items print as their titles.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                // Every item with a matching title is clicked; an absent title clicks nothing, and
                // the test then fails on its own later assertion.
                items.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void classworkOfTheDayIsListedAndTheArrowsChangeTheDay() throws Exception {
        TestHost.registeredStaff();
        ShowClassworkActivity show = openClasswork(1);
        assertEquals("Number line", stream);
        View row = list(show).getChildAt(0);
        assertEquals("Fractions", ((TextView) row.findViewById(R.id.streamtxtTitle)).getText().toString());
        assertEquals("4 Post(s)", ((TextView) row.findViewById(R.id.streamtxtComment)).getText().toString());
        StaffService service = TestHost.service();
        List<Map<String, String>> asked = service.posted("Mobile_Staff_Get_AllHomeworkActivity");
        // The last recorded request is the one made after the tab switch, since earlier loads of
        // the same call are recorded too.
        Map<String, String> last = asked.get(asked.size() - 1);
        assertEquals(List.of("12", day(0), "6", "61", "301"), List.of(last.get("staff_id"), last.get("date"),
                last.get("class_id"), last.get("section_id"), last.get("subject_id")));

        show.findViewById(R.id.timetable_back_arrow_imageview).performClick();
        // Both conditions are needed: a new request proves the back arrow fetched, and the empty
        // list shows the previous day has no classwork in the service data.
        TestHost.waitFor(() -> service.posted("Mobile_Staff_Get_AllHomeworkActivity").size() > asked.size()
                && list(show).getChildCount() == 0);
        // Index asked.size() is the first request made after the arrow, because asked was read
        // before the click.
        assertEquals(day(-1), service.posted("Mobile_Staff_Get_AllHomeworkActivity").get(asked.size()).get("date"));

        show.findViewById(R.id.timetable_date_textview).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so the 2 here is the third month, as the asserted
        // date string shows.
        picker.updateDate(2031, 2, 14);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The picker's request is the second one after asked was read, one past the arrow's
        // request.
        TestHost.waitFor(() -> service.posted("Mobile_Staff_Get_AllHomeworkActivity").size() > asked.size() + 1);
        assertEquals("14-03-2031", service.posted("Mobile_Staff_Get_AllHomeworkActivity").get(asked.size() + 1).get("date"));

        // The floating button opens the composer for the same room, carried in classValue.
        show.findViewById(R.id.fab22).performClick();
        Intent composer = shadowOf(show).getNextStartedActivity();
        assertEquals(ClassHomeworkQuestionActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals(ROOM, composer.getStringExtra("classValue"));
    }

    /** Runs what the user does and returns the date of the day fetch that it starts. */
    private static String fetchedDate(Runnable action) throws Exception {
        StaffService service = TestHost.service();
        // Counting before the action lets the wait spot the new request even when the same date is
        // fetched again.
        int before = service.posted("Mobile_Staff_Get_AllHomeworkActivity").size();
        action.run();
        TestHost.waitFor(() -> service.posted("Mobile_Staff_Get_AllHomeworkActivity").size() > before);
        List<Map<String, String>> asked = service.posted("Mobile_Staff_Get_AllHomeworkActivity");
        return asked.get(asked.size() - 1).get("date");
    }

    @Test
    public void onBothTabsTheArrowsStepFromThePickedDayAndFromTodayAfterARefresh() throws Exception {
        TestHost.registeredStaff();
        ShowClassworkActivity show = openClasswork(1);
        // The same sequence runs on both tabs, so the picked day, the arrow step and the refresh
        // must behave alike whichever tab is selected.
        for (int tab : new int[]{R.id.classwork, R.id.stream}) {
            fetchedDate(() -> ((BottomNavigationView) show.findViewById(R.id.navigation)).setSelectedItemId(tab));
            fetchedDate(() -> {
                show.findViewById(R.id.timetable_date_textview).performClick();
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                picker.updateDate(2031, 2, 14);
                picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            });
            // The forward arrow steps one day from the picked day, not from today.
            assertEquals("15-03-2031", fetchedDate(() -> show.findViewById(R.id.timetable_forward_arrow_imageview).performClick()));
            // Refresh returns to today, and the next forward arrow then gives tomorrow, so a
            // refresh also resets the day the arrows step from.
            assertEquals(day(0), fetchedDate(() -> shadowOf(show).clickMenuItem(R.id.actionRefresh)));
            assertEquals(day(1), fetchedDate(() -> show.findViewById(R.id.timetable_forward_arrow_imageview).performClick()));
        }
    }

    @Test
    public void activityMenuOpensItsPostsAndItsComposer() throws Exception {
        TestHost.registeredStaff();
        ShowClassworkActivity show = openClasswork(1);
        // btnNext on a row opens that row's popup menu; the same view is clicked again for the
        // second item.
        View menu = list(show).getChildAt(0).findViewById(R.id.btnNext);
        menu.performClick();
        clickPopupItem("View Post");
        Intent posts = shadowOf(show).getNextStartedActivity();
        assertEquals(ClassHomeworkStudentPostActivity.class.getName(), posts.getComponent().getClassName());
        // The first row's activity id is passed on to both the posts screen and the edit screen.
        assertEquals("Question~VIAMathematics01", posts.getStringExtra("activityid"));

        menu.performClick();
        clickPopupItem("Edit");
        Intent edit = shadowOf(show).getNextStartedActivity();
        assertEquals(ClassHomeworkQuestionActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Question~VIAMathematics01", edit.getStringExtra("activityid"));
    }

    @Test
    public void deleteRemovesTheActivityHereAndOnTheService() throws Exception {
        TestHost.registeredStaff();
        // The extra row is dated today, with the class, section and subject ids used in ROOM's
        // requests, so it lists as a second row and openClasswork(2) waits for both.
        TestHost.database().execSQL("insert into ClassActivityMaster(Activity_Id,Class_Id,Section_Id,Subject_Id,Activity_Topic,"
                + "Activity_Type,Activity_CreatedTime,Activity_CreatedDate,PostCount) values('VIADelete01',6,61,301,'Decimals',"
                + "'Assessment','',?,'0')", new Object[]{day(0)});
        ShowClassworkActivity show = openClasswork(2);
        View row = list(show).getChildAt(1);
        assertEquals("Decimals", ((TextView) row.findViewById(R.id.streamtxtTitle)).getText().toString());
        row.findViewById(R.id.btnNext).performClick();
        clickPopupItem("Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A successful delete restarts this screen, so a started activity is the sign that the
        // delete has finished.
        TestHost.waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
        assertEquals(ShowClassworkActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        List<Map<String, String>> deleted = TestHost.service().posted("Mobile_Staff_Delete_ActivityByAssessment");
        Map<String, String> last = deleted.get(deleted.size() - 1);
        assertEquals(List.of("12", "6", "61", "301", "VIADelete01"), List.of(last.get("staff_id"), last.get("class_id"),
                last.get("section_id"), last.get("subject_id"), last.get("activity_id")));
        // The local row must be gone too, not only the service told.
        Cursor left = TestHost.database().rawQuery("select * from ClassActivityMaster where Activity_Id='VIADelete01'", null);
        assertEquals(0, left.getCount());
        left.close();
    }

    @Test
    public void aDeleteTheServiceRefusesShowsTheFailureAndStaysOnTheList() throws Exception {
        TestHost.registeredStaff();
        StaffService service = TestHost.service();
        // The service refuses calls named in failing; the finally removes the name because the
        // service is shared by every test in the run.
        service.failing.add("Mobile_Staff_Delete_ActivityByAssessment");
        try {
            ShowClassworkActivity show = openClasswork(1);
            list(show).getChildAt(0).findViewById(R.id.btnNext).performClick();
            clickPopupItem("Delete");
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Either outcome ends the wait, so a wrong restart is caught by the assertion below
            // rather than by a timeout.
            TestHost.waitFor(() -> shadowOf(show).peekNextStartedActivity() != null || String.valueOf(
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Internet connectivity is failed"));
            // No started activity means the screen stays on its list after the refused delete.
            assertEquals(null, shadowOf(show).getNextStartedActivity());
        } finally {
            service.failing.remove("Mobile_Staff_Delete_ActivityByAssessment");
        }
    }
}
