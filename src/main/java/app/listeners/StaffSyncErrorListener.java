/*
 * Button handler for a dialog raised by MainActivity's staff-profile task. A click closes that
 * dialog and does nothing else.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.MainActivity;

/**
 * Only cancels the dialog. The profile task is not kept.
 */
public class StaffSyncErrorListener implements DialogInterface.OnClickListener {
    public StaffSyncErrorListener(MainActivity.StaffProfileTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
