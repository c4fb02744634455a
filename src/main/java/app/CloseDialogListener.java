/*
 * Button handler for dialogs raised by the profile-sync and school-details tasks. Both
 * constructors ignore their argument, so either task can build one.
 */
package app;

import android.content.DialogInterface;

import com.branelix.staff.presidency.AboutUsActivity;
import com.branelix.staff.presidency.ProfileActivity;

/**
 * Only cancels the dialog. Serves the profile and the school-details tasks; neither is kept.
 */
public class CloseDialogListener implements DialogInterface.OnClickListener {
    public CloseDialogListener(ProfileActivity.ProfileSyncTask task) {}

    public CloseDialogListener(AboutUsActivity.SchoolDetailsTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() also runs any cancel listener set on the dialog before closing it, which a
        // plain dismiss() would not.
        dialog.cancel();
    }
}
