/*
 * Covers the login screen, which asks the server for an OTP for a mobile number. Tests start from
 * firstLaunch or registeredStaff and read the posts that TestHost.service() records. dialogMessage
 * and requests are shared helpers that other test classes call. The cases are: a registered number
 * leads to OTPAuthentication and is saved, an unregistered number sent with the Done key is
 * refused, a wrong length sends nothing, offline asks for internet, registered staff skip ahead,
 * Back asks first, and a failing request reports the connection failure.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import staffservice.StaffService;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Returns null while no AlertDialog has been shown, so callers can poll it inside waitFor
     * before any dialog exists.
     */
    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    static int requests(StaffService service, String mobile) {
        // Counts only the OTP-creation posts whose mobileno equals the given number; posts for
        // other numbers are ignored.
        return (int) service.posted("Mobile_Staff_OTP_Creation").stream().filter(p -> mobile.equals(p.get("mobileno"))).count();
    }

    @Test
    public void registeredMobileGetsAnOtpAndOpensVerification() throws Exception {
        TestHost.firstLaunch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtmobno)).setText(TestHost.MOBILE);
        login.findViewById(R.id.btnLogin).performClick();
        // The next screen is started only after the OTP request returns, so the test polls for it.
        TestHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(OTPAuthentication.class.getName(), next.getComponent().getClassName());
        // The number is saved under key mobileno in the preferences file of the same name.
        assertEquals(TestHost.MOBILE, login.getSharedPreferences("mobileno", 0).getString("mobileno", null));
        List<Map<String, String>> posted = TestHost.service().posted("Mobile_Staff_OTP_Creation");
        // Reads the most recent OTP post and checks that it carries the app version string.
        assertEquals("2.28", posted.get(posted.size() - 1).get("Version"));
    }

    @Test
    public void doneKeyWithAnUnregisteredNumberShowsNotRegistered() throws Exception {
        TestHost.firstLaunch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = login.findViewById(R.id.edtmobno);
        mobile.setText("9000000001");
        // The keyboard's Done action triggers the same request as the login button.
        mobile.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestHost.waitFor(() -> "Sorry!!!Your mobile number is not registered!!".equals(dialogMessage()));
        // Exactly one request shows that the Done key sent once.
        assertEquals(1, requests(TestHost.service(), "9000000001"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongLengthSendsNothingAndOfflineAsksForInternet() throws Exception {
        TestHost.firstLaunch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = login.findViewById(R.id.edtmobno);
        // Nine digits are too short: neither the button nor Done sends anything, no dialog appears
        // and nothing is saved.
        mobile.setText("900000002");
        login.findViewById(R.id.btnLogin).performClick();
        mobile.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(login.getSharedPreferences("mobileno", 0).getString("mobileno", null));

        // Clearing the active network makes the app treat the device as offline, so a valid
        // ten-digit number gets the internet prompt.
        MainActivityTest.offline();
        mobile.setText("9000000022");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please Enable Internet Connection!!", dialogMessage());
    }

    @Test
    public void registeredStaffGoesStraightHome() throws Exception {
        TestHost.registeredStaff();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A registered staff member is forwarded to MainActivity during setup, without touching
        // the form.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeQuittingAndNoKeepsTheScreen() throws Exception {
        TestHost.firstLaunch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestHost.pressBack(login);
        assertEquals("Are you quit the application?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(login.isFinishing());
    }

    @Test
    public void failedOtpRequestSaysTheConnectionFailed() throws Exception {
        TestHost.firstLaunch();
        // The endpoint is made to fail before the activity is built, and the finally block
        // restores it even if the wait times out.
        TestHost.service().failing.add("Mobile_Staff_OTP_Creation");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.edtmobno)).setText(TestHost.MOBILE);
            login.findViewById(R.id.btnLogin).performClick();
            TestHost.waitFor(() -> TestHost.NO_CONNECTION.equals(dialogMessage()));
        } finally {
            TestHost.service().failing.remove("Mobile_Staff_OTP_Creation");
        }
    }
}
