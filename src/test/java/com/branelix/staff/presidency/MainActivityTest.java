/*
 * Tests the home screen MainActivity and the notification badge shared by several screens. The
 * first test lets home sync teacher details, profile and photo, checks the staff card, the posts
 * and the stored class row, then rebuilds offline and expects the same card from local data. The
 * other tests cover where the buttons lead and the exit dialog, the badge count and its target
 * before and after notices are stored locally, and one no-connection dialog per failing sync.
 * offline, card and last are reused by other test classes.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.nikartm.support.ImageBadgeView;
import staffservice.StaffService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Sets the shadow ConnectivityManager's active network to null, which makes the app see no
     * connection for the rest of the test.
     */
    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The staff card as the list shows it: name, designation, staff code, mobile, classes. */
    static String card(MainActivity home) {
        // findViewHolderForAdapterPosition gives null until the list has been laid out, so card
        // first measures and lays the list out at a fixed 1000 by 2000 pixels.
        RecyclerView list = home.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The five fields are joined with slashes, so one string comparison checks the whole card.
        return ((TextView) row.findViewById(R.id.tv_student_name)).getText() + "/"
                + ((TextView) row.findViewById(R.id.tv_designation)).getText() + "/"
                + ((TextView) row.findViewById(R.id.tv_reg_no)).getText() + "/"
                + ((TextView) row.findViewById(R.id.tv_roll_no)).getText() + "/"
                + ((TextView) row.findViewById(R.id.tv_class_name)).getText();
    }

    /**
     * Returns the final element; an empty list throws IndexOutOfBoundsException.
     */
    static <T> T last(java.util.List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void homeFetchesTeacherDataProfileAndPhotoThenShowsThemOffline() throws Exception {
        TestHost.registeredStaff();
        StaffService service = TestHost.service();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the photo is the last of the home screen's requests
        TestHost.waitFor(() -> home.getSharedPreferences("StudentPic", 0).contains("StudentPic"));
        // Each field carries its label prefix, and the class field joins class and section with a
        // bar.
        String expected = "Name : Anitha Raman/Designation : PG Assistant/Staff Code : ST012/Mobile No : 9876543210/Class Name : VI|A";
        assertEquals(expected, card(home));
        assertTrue(TestHost.loaded(home.findViewById(R.id.student_pic)));
        // All three sync requests must carry the registered staff id.
        for (String endpoint : new String[]{"Mobile_Staff_Class_Teacher_Details", "Mobile_Staff_Profile_School", "Mobile_Staff_Get_Photo"}) {
            assertEquals(TestHost.STAFF_ID, last(service.posted(endpoint)).get("staff_id"));
        }
        Map<String, String> version = last(service.posted("Mobile_Staff_Version_Check"));
        assertEquals(TestHost.STAFF_ID + " 2.28", version.get("staff_id") + " " + version.get("Version"));
        Cursor c = TestHost.database().rawQuery("SELECT class_name,section,class_id,section_id FROM Class_Teacher_Details", null);
        assertTrue(c.moveToFirst());
        // The class teacher row is stored with its ids as integers beside the class and section
        // names.
        assertEquals("VI A 6 61", c.getString(0) + " " + c.getString(1) + " " + c.getInt(2) + " " + c.getInt(3));
        c.close();

        // Going offline and building a new instance must show the same card and photo, which
        // proves the first run stored them locally.
        offline();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(expected, card(again));
        assertTrue(TestHost.loaded(again.findViewById(R.id.student_pic)));
    }

    @Test
    public void buttonsLeadWhereTheCodeSaysAndExitAsksFirst() throws Exception {
        TestHost.registeredStaff();
        offline();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Parallel arrays: clicking button i must start screen i.
        int[] buttons = {R.id.dashboard, R.id.menu, R.id.settings};
        Class<?>[] screens = {Dashboard.class, MenuActivity.class, AboutUsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // At least one of these clicks also finishes the home screen.
        assertTrue(home.isFinishing());

        // A fresh instance is needed because the first one is already finishing.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit Teacher App ?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal finish, so the dialog is closed and the activity stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing() || other.isFinishing());
        other.findViewById(R.id.exit).performClick();
        // The exit button raises a confirmation too, and its positive button finishes the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void badgeCountsUnreadNoticesAndOpensDashboardOrNoAlerts() throws Exception {
        TestHost.registeredStaff();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both preferences must be written before the badge is read; the photo is stored last, so
        // waiting on it too ensures that home has finished syncing.
        TestHost.waitFor(() -> home.getSharedPreferences("TotalNotifications", 0).contains("TotalNotifications")
                && home.getSharedPreferences("StudentPic", 0).contains("StudentPic"));
        assertEquals(3, ((ImageBadgeView) home.findViewById(R.id.notification)).badgeValue);
        offline();
        // While the badge count is positive, the badge on each of these four screens opens
        // Dashboard.
        Class<?>[] screens = {MainActivity.class, MenuActivity.class, ProfileActivity.class, AboutUsActivity.class};
        for (Class<?> screen : screens) {
            assertEquals(Dashboard.class.getName(), tapBadge(screen));
        }
        for (int i = 0; i < 3; i++) {
            // Stores three notices locally; the test then expects the badge to read 0 and every
            // badge to open NoAlertsActivity instead.
            TestHost.database().execSQL("insert into TableEventTextMessage(EventTitle,EventDescription,EventDate) values(?,?,?)",
                    new Object[]{"Notice " + i, "Read", "10-12-2024"});
        }
        assertEquals(0, ((ImageBadgeView) Robolectric.buildActivity(ProfileActivity.class).setup().get()
                .findViewById(R.id.notification)).badgeValue);
        for (Class<?> screen : screens) {
            assertEquals(NoAlertsActivity.class.getName(), tapBadge(screen));
        }
        NoAlertsActivity none = Robolectric.buildActivity(NoAlertsActivity.class).setup().get();
        none.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the given screen, taps its badge and returns the class name of the activity started;
     * asSubclass throws if the class is not an Activity.
     */
    private static String tapBadge(Class<?> screen) {
        Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
        a.findViewById(R.id.notification).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void failedSyncsSayTheConnectionFailed() throws Exception {
        TestHost.registeredStaff();
        java.util.List<String> syncs = java.util.List.of("Mobile_Staff_Class_Teacher_Details", "Mobile_Staff_Profile_School", "Mobile_Staff_Get_Photo");
        TestHost.service().failing.addAll(syncs);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Counts shown AlertDialogs carrying the no-connection message; three are expected,
            // one per failed sync.
            TestHost.waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                    && TestHost.NO_CONNECTION.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count() == 3);
        } finally {
            // removeAll restores all three endpoints even if the wait times out.
            TestHost.service().failing.removeAll(syncs);
        }
    }
}
