/*
 * Button handler for a dialog raised by SpecialClassHomeWorkActivity's subject-load task. A click
 * closes that dialog and does nothing else.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.SpecialClassHomeWorkActivity;

/**
 * Only cancels the dialog. The load task is not kept.
 */
public class CloseDismissListener implements DialogInterface.OnClickListener {
    public CloseDismissListener(SpecialClassHomeWorkActivity.LoadSubjectsTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
