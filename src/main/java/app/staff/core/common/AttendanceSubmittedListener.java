/*
 * Cancels the dialog whose button was tapped, so onClick depends only on that dialog and never on
 * the SpecialClassAttendanceActivity submit task handed to the constructor.
 */
package app.staff.core.common;

import android.content.DialogInterface;

import com.branelix.staff.presidency.SpecialClassAttendanceActivity;

/**
 * Only cancels the dialog. The submit task is not kept.
 */
public class AttendanceSubmittedListener implements DialogInterface.OnClickListener {
    public AttendanceSubmittedListener(SpecialClassAttendanceActivity.SubmitAttendanceTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
