/*
 * Shared helpers for the Robolectric tests: one web service for the whole run, a wait loop that
 * runs the main looper while the app's own threads work, access to the app's HIFISTAFF database,
 * and setup for a first launch and a registered staff member. A test normally calls
 * registeredStaff, builds a screen and waits with waitFor for every result. Failure tests add a
 * call name to the service's failing set and remove it in finally, because every test shares the
 * same service.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import staffservice.StaffService;

/** What the tests share: the stand-in web service, waiting for the app's background tasks, a registered staff member. */
final class TestHost {
    static final String MOBILE = "9876543210";
    /**
     * Stored in Registration_Details by registeredStaff; tests expect it back as staff_id in
     * requests.
     */
    static final String STAFF_ID = "12";
    /** What the screens say when a request to the service fails. */
    static final String NO_CONNECTION = "Internet connectivity is failed...Please check your internet connection.";
    /**
     * Kept across tests so that every test talks to the same running service.
     */
    private static StaffService service;

    private TestHost() {
    }

    /** The stand-in web service, started once for the test run and stopped when it ends. */
    static synchronized StaffService service() throws Exception {
        // The method is synchronized, so together with this null check the service is started only
        // once even if several threads ask.
        if (service == null) {
            service = StaffService.start();
            // No test stops the service, so the shutdown hook stops it when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(service::stop));
        }
        return service;
    }

    /** Runs the main looper until the condition holds: the app's tasks work on real background threads. */
    static void waitFor(BooleanSupplier done) {
        // A 20-second limit turns a result that never comes into a failed test instead of a hang.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Idling runs the callbacks that background threads have posted to the main thread;
            // without it their results would not reach the views.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the background threads time to work between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle after the condition holds runs callbacks posted at the same moment, so the
        // assertions see a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True once the view shows a loaded picture, not the app's placeholder art (R.drawable.ic_recycle1). */
    static boolean loaded(ImageView view) {
        Drawable shown = view.getDrawable();
        // Both the placeholder and a loaded picture can be BitmapDrawables, so their constant
        // states are compared to tell them apart.
        return shown instanceof BitmapDrawable && shown.getConstantState()
                != view.getContext().getDrawable(R.drawable.ic_recycle1).getConstantState();
    }

    static SQLiteDatabase database() {
        // Opens the app's database file and creates it if missing, so tables exist only after
        // firstLaunch.
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
    }

    /** The stand-in started, the permissions the app asks for granted, and the app's first launch (it creates HIFISTAFF). */
    static void firstLaunch() throws Exception {
        service();
        // Granting these up front keeps the screens from stopping at permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Running the welcome screen once makes the app create HIFISTAFF and its tables.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
    }

    /** The first launch, then the staff row that a verified OTP stores. */
    static void registeredStaff() throws Exception {
        firstLaunch();
        // Writing the registration row directly skips the OTP screens.
        database().execSQL("insert into Registration_Details(Name,StaffId) values(?,?)", new Object[]{"Anitha Raman", STAFF_ID});
    }

    /** Presses and releases Back as the device sends it. */
    static void pressBack(Activity screen) {
        // Both key events are sent because the screen may act on either the press or the release.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back only asks; the screen stays until Yes, which leaves for the next screen. */
    static void backAsksBeforeLeaving(Activity screen, Class<? extends Activity> next) {
        pressBack(screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("If you leave before saving, your changes will be lost.", shadowOf(dialog).getMessage().toString());
        // The screen must keep running until the dialog is answered.
        assertFalse(screen.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Yes must both finish the screen and start the next one.
        assertEquals(next.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
