/*
 * Dialog button handler for the OTP send flow that closes its dialog through cancel(), so
 * registered cancel listeners run.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.OTPAuthentication;

public class OtpAltCancelListener implements DialogInterface.OnClickListener {
    public OtpAltCancelListener(OTPAuthentication.SendOtpTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
