/*
 * Dialog button handler that leaves the history screen for VoiceActivity. It cancels the dialog,
 * finishes the activity held by the HistoryLoadTask, then starts VoiceActivity, with transition
 * animations turned off on both steps.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.branelix.staff.presidency.HistoryActivity;
import com.branelix.staff.presidency.VoiceActivity;

public class HistoryVoiceNavigateListener implements DialogInterface.OnClickListener {
    public final HistoryActivity.HistoryLoadTask host;

    public HistoryVoiceNavigateListener(HistoryActivity.HistoryLoadTask task) {
        this.host = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.host.activity.finish();
        this.host.activity.overridePendingTransition(0, 0);
        // The intent is built from the application context, but the start goes through the
        // activity.
        Intent intent = new Intent(this.host.activity.getApplicationContext(), VoiceActivity.class);
        this.host.activity.startActivity(intent);
        this.host.activity.overridePendingTransition(0, 0);
    }
}
