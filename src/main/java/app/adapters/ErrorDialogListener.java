/*
 * Closes the connectivity-error dialog shown by StudentPostAdapter's reply task; the task argument
 * is ignored.
 */
package app.adapters;

import android.content.DialogInterface;

public class ErrorDialogListener implements DialogInterface.OnClickListener {
    public ErrorDialogListener(StudentPostAdapter.PostReplyTask postReplyTask) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
