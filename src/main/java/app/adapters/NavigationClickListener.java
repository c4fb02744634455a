/*
 * Routes taps on menu entries to other screens according to the clicked view's tag. Each known tag
 * finishes the adapter's current activity, turns off its transition animation and starts the
 * matching activity. The overridePendingTransition(0, 0) call at the end then also applies to the
 * newly started screen. An unknown tag returns before the activity is touched.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.branelix.staff.presidency.AttendanceActivity;
import com.branelix.staff.presidency.BookReservationActivity;
import com.branelix.staff.presidency.ChatMessangerActivity;
import com.branelix.staff.presidency.LeaveRequestActivity;
import com.branelix.staff.presidency.LessonPlanningActivity;
import com.branelix.staff.presidency.MainActivityVoice;
import com.branelix.staff.presidency.MarksActivity;
import com.branelix.staff.presidency.OnlinePackage;
import com.branelix.staff.presidency.ProfileActivity;
import com.branelix.staff.presidency.SpecialClassAttendanceActivity;
import com.branelix.staff.presidency.StaffTimeTableNew;
import com.branelix.staff.presidency.VoiceActivity;
import com.branelix.staff.presidency.classworkactivity.NewHomeWorkRoom;

public class NavigationClickListener implements View.OnClickListener {

    /**
     * Only its activity field is used, both as the screen to finish and as the context to start
     * from.
     */
    public final MenuAdapter adapter;

    public NavigationClickListener(MenuAdapter adapter) {

        this.adapter = adapter;

    }

    @Override
    public void onClick(View view) {

        // Tags are compared with Object.equals, so they must be Strings that match exactly,
        // including case. A null tag throws here.
        if (view.getTag().equals("profile")) {

            // finish only schedules the close, so the startActivity call below still runs from
            // this activity.
            adapter.activity.finish();
            // Passing 0 for both the enter and the exit animation turns the transition off.
            adapter.activity.overridePendingTransition(0, 0);
            adapter.activity.startActivity(new Intent(adapter.activity, ProfileActivity.class));
            // Only this branch also calls overridePendingTransition right after startActivity; the
            // call at the end repeats the same setting.
            adapter.activity.overridePendingTransition(0, 0);

        } else if (view.getTag().equals("attendance")) {

            adapter.activity.finish();
            adapter.activity.overridePendingTransition(0, 0);
            adapter.activity.startActivity(new Intent(adapter.activity, AttendanceActivity.class));

        } else if (view.getTag().equals("splattendance")) {

            adapter.activity.finish();
            adapter.activity.overridePendingTransition(0, 0);
            adapter.activity.startActivity(new Intent(adapter.activity, SpecialClassAttendanceActivity.class));

        } else if (view.getTag().equals("homework")) {

            adapter.activity.finish();
            adapter.activity.overridePendingTransition(0, 0);
            adapter.activity.startActivity(new Intent(adapter.activity, NewHomeWorkRoom.class));

        } else if (view.getTag().equals("marks")) {

            adapter.activity.finish();
            adapter.activity.overridePendingTransition(0, 0);
            adapter.activity.startActivity(new Intent(adapter.activity, MarksActivity.class));

        } else if (view.getTag().equals("online")) {

            adapter.activity.finish();
            adapter.activity.overridePendingTransition(0, 0);
            // The "online" tag opens StaffTimeTableNew, while "onlinetest" below opens
            // OnlinePackage.
            adapter.activity.startActivity(new Intent(adapter.activity, StaffTimeTableNew.class));

        } else if (view.getTag().equals("vsend")) {

            adapter.activity.finish();
            adapter.activity.overridePendingTransition(0, 0);
            adapter.activity.startActivity(new Intent(adapter.activity, VoiceActivity.class));

        } else if (view.getTag().equals("vreceive")) {

            adapter.activity.finish();
            adapter.activity.overridePendingTransition(0, 0);
            adapter.activity.startActivity(new Intent(adapter.activity, MainActivityVoice.class));

        } else if (view.getTag().equals("onlinetest")) {

            adapter.activity.finish();
            adapter.activity.overridePendingTransition(0, 0);
            adapter.activity.startActivity(new Intent(adapter.activity, OnlinePackage.class));

        } else if (view.getTag().equals("chat")) {

            adapter.activity.finish();
            adapter.activity.overridePendingTransition(0, 0);
            adapter.activity.startActivity(new Intent(adapter.activity, ChatMessangerActivity.class));

        } else if (view.getTag().equals("book")) {

            adapter.activity.finish();
            adapter.activity.overridePendingTransition(0, 0);
            adapter.activity.startActivity(new Intent(adapter.activity, BookReservationActivity.class));

        } else if (view.getTag().equals("lesson")) {

            adapter.activity.finish();
            adapter.activity.overridePendingTransition(0, 0);
            adapter.activity.startActivity(new Intent(adapter.activity, LessonPlanningActivity.class));

        } else if (view.getTag().equals("leave")) {

            adapter.activity.finish();
            adapter.activity.overridePendingTransition(0, 0);
            adapter.activity.startActivity(new Intent(adapter.activity, LeaveRequestActivity.class));

        } else {

            // Returns before the final transition call, because no activity was finished or
            // started.
            return;

        }

        // This call comes after startActivity so that the zero animation applies to the switch
        // into the new screen.
        adapter.activity.overridePendingTransition(0, 0);

    }
}
