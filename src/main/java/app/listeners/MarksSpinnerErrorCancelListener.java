/*
 * Close-button handler for the offline alert raised by MarksExamTypeSelectListener; it cancels
 * that dialog.
 */
package app.listeners;

import android.content.DialogInterface;

public class MarksSpinnerErrorCancelListener implements DialogInterface.OnClickListener {
    public MarksSpinnerErrorCancelListener(MarksExamTypeSelectListener listener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
