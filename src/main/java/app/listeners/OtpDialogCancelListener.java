/*
 * Dialog button handler for the OTP send dialog that closes it through cancel(), so registered
 * cancel listeners run.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.OTPAuthentication;

public class OtpDialogCancelListener implements DialogInterface.OnClickListener {
    public OtpDialogCancelListener(OTPAuthentication.SendOtpTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
