/*
 * Dialog button handler for subject loading that closes its dialog through cancel(), so any
 * registered cancel listener also runs.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.HomeWorkActivity;

public class HomeWorkCancelListener implements DialogInterface.OnClickListener {
    public HomeWorkCancelListener(HomeWorkActivity.LoadSubjectsTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
