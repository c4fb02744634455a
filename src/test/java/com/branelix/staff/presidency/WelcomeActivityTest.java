/*
 * Tests the screen a launcher opens first: on first launch it shows three slides and leads to
 * LoginActivity through Skip, or through Next to the last slide and then Get Started. The first
 * test also checks what launching sets up, the HIFISTAFF database with Registration_Details and a
 * CrashHandler as default uncaught-exception handler, and that Skip stores IsFirstTimeLaunch
 * false, so the next launch goes straight to LoginActivity.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private WelcomeActivity launch() {
        // Starts WelcomeActivity with the package's launch intent, as the launcher would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.branelix.staff.presidency");
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class, launcher);
        return c.setup().get();
    }

    @Test
    public void firstLaunchShowsSlidesAndSkipOpensLogin() {
        WelcomeActivity welcome = launch();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // One dot per slide, so both counts must be 3.
        assertEquals(3, ((LinearLayout) welcome.findViewById(R.id.layoutDots)).getChildCount());
        SQLiteDatabase db = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='Registration_Details'", null);
        assertTrue(c.moveToFirst());
        c.close();
        // The default handler is process-wide, so this shows that launching installed it.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof app.prefs.CrashHandler);

        welcome.findViewById(R.id.btn_skip).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The default of true makes a missing key fail, so the value must have been written as
        // false.
        assertFalse(welcome.getSharedPreferences("androidhive-welcome", 0).getBoolean("IsFirstTimeLaunch", true));

        // The preference written above persists, so this second launch starts LoginActivity at
        // once.
        WelcomeActivity again = launch();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextToTheEndThenGetStartedOpensLogin() {
        WelcomeActivity welcome = launch();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        View next = welcome.findViewById(R.id.btn_next);
        View getStarted = welcome.findViewById(R.id.get_started);
        assertEquals(View.GONE, getStarted.getVisibility());
        next.performClick();
        next.performClick();
        // Two taps from slide 0 reach slide 2, the last of three, where Next and Skip hide and Get
        // Started shows.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_skip).getVisibility());
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        getStarted.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
