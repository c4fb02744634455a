/*
 * Exercises the OTP screen that the login flow opens. otpScreen does what a user would do: first
 * launch, a login with the test mobile number, and then the OTP screen built from the intent the
 * login started. The tests cover a correct code that stores the staff member and opens home, empty
 * and wrong codes, the resend countdown, failed service calls, and the back-key prompt.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chaos.view.PinView;
import com.google.firebase.provider.FirebaseInitProvider;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OTPAuthenticationTest {

    /** The login screen asks for an OTP and opens the verification screen, as a user gets there. */
    private OTPAuthentication otpScreen() throws Exception {
        TestHost.firstLaunch();
        // The host creates the manifest's providers at process start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.branelix.staff.presidency.firebaseinitprovider");
        // Enters the test mobile number and taps login, then waits until the login screen has
        // started its next activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtmobno)).setText(TestHost.MOBILE);
        login.findViewById(R.id.btnLogin).performClick();
        TestHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Builds the OTP screen from the intent the login started, so any extras the login set
        // reach it as they would on a device.
        return Robolectric.buildActivity(OTPAuthentication.class, next).setup().get();
    }

    @Test
    public void rightOtpStoresTheStaffAndOpensHome() throws Exception {
        OTPAuthentication otp = otpScreen();
        ((PinView) otp.findViewById(R.id.otp)).setText(TestHost.service().lastOtp(TestHost.MOBILE));
        otp.findViewById(R.id.verify).performClick();
        TestHost.waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        // A correct OTP must leave the staff member's name and TestHost.STAFF_ID in
        // Registration_Details.
        Cursor c = TestHost.database().rawQuery("SELECT Name,StaffId FROM Registration_Details", null);
        c.moveToFirst();
        assertEquals("Anitha Raman", c.getString(0));
        assertEquals(TestHost.STAFF_ID, c.getString(1));
        c.close();
        Map<String, String> sent = MainActivityTest.last(TestHost.service().posted("Mobile_Staff_OTP_Validation"));
        assertEquals(TestHost.MOBILE, sent.get("mobileno"));
        // Only the presence of fcmkey is checked, not its value.
        assertTrue(sent.containsKey("fcmkey"));
    }

    @Test
    public void emptyOrWrongOtpIsRefused() throws Exception {
        OTPAuthentication otp = otpScreen();
        PinView pin = otp.findViewById(R.id.otp);
        // Tapping verify with an empty pin must give a toast; no wrong-OTP dialog is awaited at
        // that point.
        otp.findViewById(R.id.verify).performClick();
        assertEquals("Please enter OTP Values", ShadowToast.getTextOfLatestToast());
        pin.setText("0999");
        // The keyboard's done action submits the pin just as the verify button does.
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestHost.waitFor(() -> "Sorry!!!Your OTP number is wrong!!".equals(LoginActivityTest.dialogMessage()));
        assertEquals("0999", MainActivityTest.last(TestHost.service().posted("Mobile_Staff_OTP_Validation")).get("otp"));
        assertNull(shadowOf(otp).getNextStartedActivity());
        // A rejected code must start no activity and store nothing.
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(TestHost.database(), "Registration_Details"));
    }

    @Test
    public void resendAfterTheCountdownAsksForANewOtp() throws Exception {
        OTPAuthentication otp = otpScreen();
        TextView resend = otp.findViewById(R.id.resend);
        // Resend is not clickable while the countdown runs.
        assertFalse(resend.isClickable());
        int before = LoginActivityTest.requests(TestHost.service(), TestHost.MOBILE);
        // Moves the main looper clock on by 121 seconds, after which the label must read "Resend"
        // and accept clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("Resend", resend.getText().toString());
        assertTrue(resend.isClickable());
        resend.performClick();
        TestHost.waitFor(() -> "Successfully Resent!!".equals(LoginActivityTest.dialogMessage()));
        assertEquals(before + 1, LoginActivityTest.requests(TestHost.service(), TestHost.MOBILE));
        // A resend must post one more OTP request for the number, with Version "1.0".
        assertEquals("1.0", MainActivityTest.last(TestHost.service().posted("Mobile_Staff_OTP_Creation")).get("Version"));
    }

    @Test
    public void failedVerifyOrResendSaysTheConnectionFailed() throws Exception {
        OTPAuthentication otp = otpScreen();
        // Both validation and creation fail for this test; the finally block removes them again so
        // later calls are not affected.
        TestHost.service().failing.addAll(java.util.List.of("Mobile_Staff_OTP_Validation", "Mobile_Staff_OTP_Creation"));
        try {
            ((PinView) otp.findViewById(R.id.otp)).setText(TestHost.service().lastOtp(TestHost.MOBILE));
            otp.findViewById(R.id.verify).performClick();
            TestHost.waitFor(() -> TestHost.NO_CONNECTION.equals(LoginActivityTest.dialogMessage()));
            // Keeps the verify failure's dialog so the later wait can tell a new resend dialog
            // from it; both carry the same message.
            AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
            // The countdown must end before resend can be clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
            otp.findViewById(R.id.resend).performClick();
            TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first
                    && TestHost.NO_CONNECTION.equals(LoginActivityTest.dialogMessage()));
        } finally {
            TestHost.service().failing.removeAll(java.util.List.of("Mobile_Staff_OTP_Validation", "Mobile_Staff_OTP_Creation"));
        }
    }

    @Test
    public void backAsksBeforeQuittingAndNoKeepsTheScreen() throws Exception {
        OTPAuthentication otp = otpScreen();
        TestHost.pressBack(otp);
        assertEquals("Are you quit the application?", LoginActivityTest.dialogMessage());
        // Answering no to the quit prompt must leave the screen open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(otp.isFinishing());
    }
}
