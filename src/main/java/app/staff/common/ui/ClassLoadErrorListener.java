/*
 * Button handler for a dialog raised by AttendanceActivity's class-load task. A click closes that
 * dialog and does nothing else.
 */
package app.staff.common.ui;

import android.content.DialogInterface;

import com.branelix.staff.presidency.AttendanceActivity;

/**
 * Only cancels the dialog. The load task is not kept.
 */
public class ClassLoadErrorListener implements DialogInterface.OnClickListener {
    public ClassLoadErrorListener(AttendanceActivity.LoadClassesTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
