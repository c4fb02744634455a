/*
 * Opens the homework room list for a registered staff member. It checks that the list asks
 * Mobile_Staff_SpecialClass_Subjects for staff 12 and shows three class cards. It then checks that
 * tapping the first card starts ShowClassworkActivity with that class packed into one string
 * extra.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelix.staff.presidency.classworkactivity.NewHomeWorkRoom;
import com.branelix.staff.presidency.classworkactivity.ShowClassworkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewHomeWorkRoomTest {

    @Test
    public void roomsListTheStaffsClassesAndACardOpensItsClasswork() throws Exception {
        TestHost.registeredStaff();
        NewHomeWorkRoom room = Robolectric.buildActivity(NewHomeWorkRoom.class).setup().get();
        RecyclerView list = room.findViewById(R.id.pdf_rvCircularList);
        // Waits until three cards are attached as children, because the list fills only after the
        // service replies.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("12", MainActivityTest.last(TestHost.service().posted("Mobile_Staff_SpecialClass_Subjects")).get("staff_id"));
        assertEquals("VI|A", ((TextView) list.getChildAt(0).findViewById(R.id.className)).getText().toString());
        assertEquals("Mathematics", ((TextView) list.getChildAt(0).findViewById(R.id.subjectName)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(ShowClassworkActivity.class.getName(), next.getComponent().getClassName());
        // classValue joins the card's fields with "~" in a fixed order that the receiving screen
        // reads.
        assertEquals("61~301~Mathematics~A~VI~6", next.getStringExtra("classValue"));
    }
}
