/*
 * Closes the success dialog shown after a reply is posted; the task argument is unused.
 */
package app.adapters;

import android.content.DialogInterface;

public class SuccessDialogListener implements DialogInterface.OnClickListener {
    public SuccessDialogListener(StudentPostAdapter.PostReplyTask postReplyTask) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
