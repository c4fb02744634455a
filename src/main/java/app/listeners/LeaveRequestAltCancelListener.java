/*
 * Dialog button handler for sending a leave request that closes its dialog through cancel(), so
 * any registered cancel listener also runs.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.LeaveRequestActivity;

public class LeaveRequestAltCancelListener implements DialogInterface.OnClickListener {
    public LeaveRequestAltCancelListener(LeaveRequestActivity.SendLeaveRequestTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
