package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void registeredMobileGetsAnOtpAndOpensVerification() throws Exception {
        TestHost.firstLaunch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtmobno)).setText(TestHost.MOBILE);
        login.findViewById(R.id.btnLogin).performClick();
        TestHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(OTPAuthentication.class.getName(), next.getComponent().getClassName());
        assertEquals(TestHost.MOBILE, login.getSharedPreferences("mobileno", 0).getString("mobileno", null));
    }
}
