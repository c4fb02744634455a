/*
 * Dialog button handler for the timetable fetch that closes its dialog through cancel(), so any
 * registered cancel listener runs.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.StaffTimeTableNew;

public class StaffTimeTableCancelListener implements DialogInterface.OnClickListener {
    public StaffTimeTableCancelListener(StaffTimeTableNew.TimetableFetchTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
