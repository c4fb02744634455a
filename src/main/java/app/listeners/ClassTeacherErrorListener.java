/*
 * Button handler for a dialog raised by MainActivity's class-teacher task. A click closes that
 * dialog and does nothing else.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.MainActivity;

/**
 * Only cancels the dialog. The class-teacher task is not kept.
 */
public class ClassTeacherErrorListener implements DialogInterface.OnClickListener {
    public ClassTeacherErrorListener(MainActivity.ClassTeacherTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
