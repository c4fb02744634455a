/*
 * Countdown that drives the OTP resend label on OTPAuthentication. Each tick shows the remaining
 * whole seconds, and on finish the label reads "Resend" and becomes clickable and focusable.
 */
package app.listeners;

import android.os.CountDownTimer;

import com.branelix.staff.presidency.OTPAuthentication;

public class OtpResendTimer extends CountDownTimer {
    public final OTPAuthentication activity;

    public OtpResendTimer(OTPAuthentication activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        this.activity.resendView.setText("Resend");
        this.activity.resendView.setClickable(true);
        this.activity.resendView.setFocusable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates; for example, 29,800 ms left shows "29 sec".
        this.activity.resendView.setText("OTP Auto resend in " + String.valueOf(millisUntilFinished / 1000L) + " sec");
    }
}
