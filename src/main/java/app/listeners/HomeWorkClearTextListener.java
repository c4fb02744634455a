/*
 * Dialog button handler that cancels the dialog and then empties the homework activity's
 * messageContent field, reaching the activity through the SubmitHomeworkTask it holds.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.HomeWorkActivity;

public class HomeWorkClearTextListener implements DialogInterface.OnClickListener {
    public final HomeWorkActivity.SubmitHomeworkTask host;

    public HomeWorkClearTextListener(HomeWorkActivity.SubmitHomeworkTask task) {
        this.host = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.host.activity.messageContent.setText("");
    }
}
