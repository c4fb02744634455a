/*
 * Dialog button handler for history loading that closes its dialog through cancel(), which also
 * runs any cancel listener set on it.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.HistoryActivity;

public class HistoryCancelListener implements DialogInterface.OnClickListener {
    public HistoryCancelListener(HistoryActivity.HistoryLoadTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
