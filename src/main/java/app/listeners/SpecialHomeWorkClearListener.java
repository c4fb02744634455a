/*
 * Dialog button handler that cancels the dialog and then empties the special-class homework
 * activity's messageInput field, reaching the activity through the SaveHomeWorkTask it holds.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.SpecialClassHomeWorkActivity;

public class SpecialHomeWorkClearListener implements DialogInterface.OnClickListener {
    public final SpecialClassHomeWorkActivity.SaveHomeWorkTask host;

    public SpecialHomeWorkClearListener(SpecialClassHomeWorkActivity.SaveHomeWorkTask task) {
        this.host = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.host.activity.messageInput.setText("");
    }
}
