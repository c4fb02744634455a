/*
 * Handles OK on MediaUploadTask's success alert. It cancels the dialog, finishes the task's
 * activity and starts VoiceActivity, with zero transition animations on both sides.
 */
package app.homework;

import android.content.DialogInterface;
import android.content.Intent;

import com.branelix.staff.presidency.VoiceActivity;

public class VoiceNavigationListener implements DialogInterface.OnClickListener {
    public final MediaUploadTask host;

    public VoiceNavigationListener(MediaUploadTask aHost)
    {
        this.host = aHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // The finishing activity is still used as the context for the new intent and for
        // startActivity.
        host.activity.finish();
        host.activity.overridePendingTransition(0, 0);
        Intent intent = new Intent(host.activity, VoiceActivity.class);
        host.activity.startActivity(intent);
        host.activity.overridePendingTransition(0, 0);
    }
}
