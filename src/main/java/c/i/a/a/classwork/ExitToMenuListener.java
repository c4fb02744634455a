package c.i.a.a.classwork;

import android.content.DialogInterface;
import android.content.Intent;

import com.branelix.staff.presidency.MenuActivity;
import com.branelix.staff.presidency.classworkactivity.NewHomeWorkRoom;

// closes the dialog and returns the user to the menu activity
public class ExitToMenuListener implements DialogInterface.OnClickListener {

    private final NewHomeWorkRoom.FetchSubjectsTask task;

    public ExitToMenuListener(NewHomeWorkRoom.FetchSubjectsTask task)
    {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // cancel the current dialog window
        dialog.cancel();
        // finish the current activity and return the user to the menu activity
        task.activity.finish();
        // Passing 0, 0 turns off the closing animation.
        task.activity.overridePendingTransition(0, 0);
        // we therefore return to the menu activity
        Intent menuIntent = new Intent(task.activity.getApplicationContext(), MenuActivity.class);
        // finish only marks the activity to end, so it can still start the menu activity here.
        task.activity.startActivity(menuIntent);
        // Passing 0, 0 again turns off the opening animation of the menu.
        task.activity.overridePendingTransition(0, 0);
    }
}
