/*
 * Button handler for a dialog raised by MainActivityVoice's media-update task. A click closes that
 * dialog and does nothing else.
 */
package app.school.mobile.core;

import android.content.DialogInterface;

import com.branelix.staff.presidency.MainActivityVoice;

/**
 * Only cancels the dialog. The update task is not kept.
 */
public class MediaNoRecordsListener implements DialogInterface.OnClickListener {
    public MediaNoRecordsListener(MainActivityVoice.MediaUpdateTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
