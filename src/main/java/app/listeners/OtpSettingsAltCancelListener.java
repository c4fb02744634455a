/*
 * Dialog button handler for OTP verification that closes its dialog through cancel(), so any
 * registered cancel listener runs.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.OTPAuthentication;

public class OtpSettingsAltCancelListener implements DialogInterface.OnClickListener {
    public OtpSettingsAltCancelListener(OTPAuthentication.VerifyOtpTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
