/*
 * Each test opens one of the five web screens as the registered staff and hands the shared helper
 * the exact URL it must load, with a query built from the staff's id and school code; the expected
 * hosts differ between screens, so each screen's base URL is checked on its own. The helper then
 * calls the screen's WebViewClient as if the page had loaded and checks that the loading dialog
 * closes.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The five screens that show a page of the staff service in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /** Opens the screen, checks the page it loads, then has the host report the page loaded: the loading dialog closes. */
    private static void loadsAndClosesItsDialog(Class<? extends Activity> screen, String url) throws Exception {
        TestHost.registeredStaff();
        // setup() runs through onResume, by which time the screen has loaded its URL and shown its
        // loading dialog.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // No page really loads under Robolectric, so onPageFinished is called by hand on the
        // client the screen installed.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertFalse(loading.isShowing());
    }

    @Test
    public void editTimeTable() throws Exception {
        // Only this screen adds staff_name, and the name goes into the query unencoded, space
        // included.
        loadsAndClosesItsDialog(EditStaffTimeTable.class, "https://www.schoolportal.example/StaffMobile/Mobile_Staff_Time_Table"
                + "?staff_id=12&schoolcode=SCH001&staff_name=Anitha Raman");
    }

    @Test
    public void lessonPlanning() throws Exception {
        loadsAndClosesItsDialog(LessonPlanningActivity.class,
                "https://www.school-portal.example/StaffMobile/Lesson_Planning?staff_id=12&schoolcode=SCH001");
    }

    @Test
    public void bookReservation() throws Exception {
        loadsAndClosesItsDialog(BookReservationActivity.class,
                "https://www.staff-portal.example/StaffMobile/Book_Reservation?staff_id=12&schoolcode=SCH001");
    }

    @Test
    public void chatMessenger() throws Exception {
        loadsAndClosesItsDialog(ChatMessangerActivity.class,
                "https://www.staff-portal.example/StaffMobile/Chat_Messanger?staff_id=12&schoolcode=SCH001");
    }

    @Test
    public void onlinePackage() throws Exception {
        loadsAndClosesItsDialog(OnlinePackage.class,
                "https://www.staffportal.example/StaffMobile/Mobile_Staff_OnlinePackage?staff_id=12&schoolcode=SCH001");
    }
}
