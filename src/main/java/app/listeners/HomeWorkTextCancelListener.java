/*
 * Dialog button handler for homework submission that closes its dialog through cancel(), so any
 * registered cancel listener also runs.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.HomeWorkActivity;

public class HomeWorkTextCancelListener implements DialogInterface.OnClickListener {
    public HomeWorkTextCancelListener(HomeWorkActivity.SubmitHomeworkTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
