/*
 * Checks that the menu shows thirteen rows in a fixed order, that tapping each one starts its own
 * screen, and that the back control starts MainActivity.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelix.staff.presidency.classworkactivity.NewHomeWorkRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void thirteenRowsEachOpenTheirScreen() throws Exception {
        TestHost.registeredStaff();
        // labels and screens are parallel arrays: index i pairs a row's text with the activity its
        // click must start.
        String[] labels = {"Profile", "Today Attendance", "Special Class Late Comers", "Homework/Activity", "Marks",
                "Class Time Table", "Voice/Photos/Pdf/Text(Send)", "Voice/Photos/Pdf/Text(Inbox)", "Online Package",
                "Chat Messenger", "Book Reservation", "Lesson Planning", "Apply For Leave"};
        Class<?>[] screens = {ProfileActivity.class, AttendanceActivity.class, SpecialClassAttendanceActivity.class,
                NewHomeWorkRoom.class, MarksActivity.class, StaffTimeTableNew.class, VoiceActivity.class,
                MainActivityVoice.class, OnlinePackage.class, ChatMessangerActivity.class, BookReservationActivity.class,
                LessonPlanningActivity.class, LeaveRequestActivity.class};
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        RecyclerView list = menu.findViewById(R.id.recycler_view);
        // Measures and lays the list out at 1000 by 20000 pixels so that every row is bound;
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        assertEquals(13, list.getAdapter().getItemCount());
        for (int i = 0; i < labels.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.tv_menu)).getText().toString());
            row.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        menu.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
