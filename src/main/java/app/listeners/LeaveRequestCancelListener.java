/*
 * Dialog button handler for the leave request flow that closes its dialog through cancel(), so any
 * registered cancel listener runs.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.LeaveRequestActivity;

public class LeaveRequestCancelListener implements DialogInterface.OnClickListener {
    public LeaveRequestCancelListener(LeaveRequestActivity.SendLeaveRequestTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
