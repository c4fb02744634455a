/*
 * Dialog button handler for loading student marks that closes its dialog through cancel(), so any
 * registered cancel listener runs.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.MarksActivity;

public class MarksReportCancelListener implements DialogInterface.OnClickListener {
    public MarksReportCancelListener(MarksActivity.LoadStudentMarksTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
