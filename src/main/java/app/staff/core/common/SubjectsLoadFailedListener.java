/*
 * Cancels the dialog whose button was tapped; the SpecialClassAttendanceActivity subject load task
 * given to the constructor is never used by onClick.
 */
package app.staff.core.common;

import android.content.DialogInterface;

import com.branelix.staff.presidency.SpecialClassAttendanceActivity;

/**
 * Only cancels the dialog. The load task is not kept.
 */
public class SubjectsLoadFailedListener implements DialogInterface.OnClickListener {
    public SubjectsLoadFailedListener(SpecialClassAttendanceActivity.LoadSubjectsTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
