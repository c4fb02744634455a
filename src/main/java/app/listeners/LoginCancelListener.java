/*
 * Dialog button handler for the login OTP send flow that closes its dialog through cancel(), so
 * registered cancel listeners run.
 */
package app.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.LoginActivity;

public class LoginCancelListener implements DialogInterface.OnClickListener {
    public LoginCancelListener(LoginActivity.OtpSendTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
