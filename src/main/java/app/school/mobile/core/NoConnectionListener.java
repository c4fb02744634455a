/*
 * Button handler for a dialog raised by MainActivityVoice's voice-sync task. A click closes that
 * dialog and does nothing else.
 */
package app.school.mobile.core;

import android.content.DialogInterface;

import com.branelix.staff.presidency.MainActivityVoice;

/**
 * Only cancels the dialog. The sync task is not kept.
 */
public class NoConnectionListener implements DialogInterface.OnClickListener {
    public NoConnectionListener(MainActivityVoice.VoiceSyncTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
