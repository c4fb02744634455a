package c.i.a.a.classwork;

import android.content.DialogInterface;
import android.content.Intent;

import com.branelix.staff.presidency.MenuActivity;
import com.branelix.staff.presidency.classworkactivity.NewHomeWorkRoom;

// closes the dialog and returns the user to the menu activity
public class ExitToMenuListener implements DialogInterface.OnClickListener {

    private final NewHomeWorkRoom.FetchSubjectsTask room;

    public ExitToMenuListener(NewHomeWorkRoom.FetchSubjectsTask room)
    {
        this.room = room;
    }

    @Override
    public void onClick(DialogInterface inter, int which)
    {
        // cancel the current dialog window
        inter.cancel();
        // finish the current activity and return the user to the menu activity
        room.activity.finish();
        // Passing 0, 0 turns off the closing animation.
        room.activity.overridePendingTransition(0, 0);
        // we therefore return to the menu activity
        Intent menuIntent = new Intent(room.activity.getApplicationContext(), MenuActivity.class);
        // finish only marks the activity to end, so it can still start the menu activity here.
        room.activity.startActivity(menuIntent);
        // Passing 0, 0 again turns off the opening animation of the menu.
        room.activity.overridePendingTransition(0, 0);
    }
}
