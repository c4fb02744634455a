/*
 * Dialog button handler for the homework-stream fetch task. A click cancels the dialog, and the
 * task argument is ignored.
 */
package app.classwork.fragment;

import android.content.DialogInterface;

public class StreamDialogCancelListener implements DialogInterface.OnClickListener {
    public StreamDialogCancelListener(HomeworkStreamFragment.FetchHomeworkTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

    }
}
