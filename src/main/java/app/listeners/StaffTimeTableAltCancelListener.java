/*
 * Dialog button handler for fetching the staff timetable that closes its dialog through cancel(),
 * so any registered cancel listener runs.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.StaffTimeTableNew;

public class StaffTimeTableAltCancelListener implements DialogInterface.OnClickListener {
    public StaffTimeTableAltCancelListener(StaffTimeTableNew.TimetableFetchTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
