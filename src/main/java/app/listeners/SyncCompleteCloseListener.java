/*
 * Button handler for a dialog raised by AttendanceActivity's save task. A click closes that dialog
 * and does nothing else.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.AttendanceActivity;

/**
 * Only cancels the dialog. The save task is not kept.
 */
public class SyncCompleteCloseListener implements DialogInterface.OnClickListener {
    public SyncCompleteCloseListener(AttendanceActivity.SaveAttendanceTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
