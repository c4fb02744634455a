package c.i.a.a.classwork;

import android.content.DialogInterface;

import com.branelix.staff.presidency.classworkactivity.NewHomeWorkRoom;

// cancel on click listener
public class HomeWorkRoomCancelListener implements DialogInterface.OnClickListener {

    public HomeWorkRoomCancelListener(NewHomeWorkRoom.FetchSubjectsTask task)
    {
    }

    /**
     * cancel is used instead of dismiss, so any cancel listener set on the dialog also runs.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // the user has clicked on the cancel button, close the dialog
        dialogInterface.cancel();
    }
}
