/*
 * Dialog button handler for sending marks that closes its dialog through cancel(), so any
 * registered cancel listener runs.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.MarksActivity;

public class MarksTermCancelListener implements DialogInterface.OnClickListener {
    public MarksTermCancelListener(MarksActivity.SendMarksTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
