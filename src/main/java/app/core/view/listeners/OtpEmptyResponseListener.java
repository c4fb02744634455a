/*
 * Button handler for a dialog raised by OTPAuthentication's verify task. A click closes that
 * dialog and does nothing else.
 */
package app.core.view.listeners;

import android.content.DialogInterface;

import com.branelix.staff.presidency.OTPAuthentication;

/**
 * Only cancels the dialog. The verify task is not kept.
 */
public class OtpEmptyResponseListener implements DialogInterface.OnClickListener {
    public OtpEmptyResponseListener(OTPAuthentication.VerifyOtpTask task) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
