/*
 * Button handler for a dialog raised by MainActivity's staff-photo task. A click closes that
 * dialog and does nothing else.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.MainActivity;

/**
 * Only cancels the dialog. The photo task is not kept.
 */
public class PhotoErrorListener implements DialogInterface.OnClickListener {
    public PhotoErrorListener(MainActivity.StaffPhotoTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
