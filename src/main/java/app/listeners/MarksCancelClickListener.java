/*
 * Dialog button handler for fetching exam types that closes its dialog through cancel(), so any
 * registered cancel listener runs.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.MarksActivity;

public class MarksCancelClickListener implements DialogInterface.OnClickListener {
    public MarksCancelClickListener(MarksActivity.FetchExamTypesTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
