/*
 * Dialog button handler for saving special-class homework that closes its dialog through cancel(),
 * so any registered cancel listener runs.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.SpecialClassHomeWorkActivity;

public class SpecialHomeWorkCancelListener implements DialogInterface.OnClickListener {
    public SpecialHomeWorkCancelListener(SpecialClassHomeWorkActivity.SaveHomeWorkTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
