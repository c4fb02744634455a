/*
 * Dialog button handler for subject syncing on the voice screen that closes its dialog through
 * cancel(), so any registered cancel listener runs.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.VoiceActivity;

public class VoiceActivityCancelListener implements DialogInterface.OnClickListener {
    public VoiceActivityCancelListener(VoiceActivity.SubjectSyncTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
