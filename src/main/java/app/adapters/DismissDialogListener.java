/*
 * Closes the connectivity-failure dialog shown by DeleteActivityTask by cancelling it; the task is
 * not kept.
 */
package app.adapters;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(ActivityStreamAdapter.DeleteActivityTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
