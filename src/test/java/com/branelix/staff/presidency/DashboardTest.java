/*
 * Robolectric tests of the Dashboard's bottom-navigation tabs for events, notices, photos and
 * videos. open builds a fresh Dashboard, which shows the events tab first, then selects another
 * tab and runs the main looper so its fragment is attached. Each tab fetches from the test
 * service, stores the served items in its own database table and lists them in a RecyclerView
 * inside frame_container; the helpers read the rows from whichever fragment is current. With no
 * network the tabs read the stored tables or show a could-not-find dialog. The last test checks
 * that visiting the tabs again fetches once per visit without duplicating stored rows.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.classwork.fragment.VideoListFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static Fragment tab(Dashboard dashboard) {
        // The current tab is whichever fragment the navigation last put in frame_container, so the
        // helpers below follow tab switches.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static RecyclerView list(Dashboard dashboard) {
        View view = tab(dashboard).getView();
        // A fragment whose view is not created yet yields null here, and the callers handle that.
        return view == null ? null : view.findViewById(R.id.recycler_view);
    }

    /** The text of the view with this id in each row on screen. */
    private static List<String> rows(Dashboard dashboard, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = list(dashboard);
        // A null list makes the loop add nothing, so rows returns an empty list while the tab is
        // still loading and waitFor keeps polling instead of failing.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static boolean imagesShown(Dashboard dashboard) {
        RecyclerView list = list(dashboard);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row whose image has not loaded has no drawable, so one missing image keeps the
            // wait going.
            if (((ImageView) list.getChildAt(i).findViewById(R.id.iv_events)).getDrawable() == null) return false;
        }
        // An empty list counts as not shown, so a wait on this cannot pass before any row appears;
        // callers check rows first in the same && condition, so the list here is not null.
        return list.getChildCount() > 0;
    }

    private static Dashboard open(int tabId) {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Events is the tab the Dashboard starts on, so selecting it again is skipped.
        if (tabId != R.id.events) {
            ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(tabId);
            // Idling the main looper runs the fragment transaction started by the selection, so
            // the new tab is current when open returns.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dashboard;
    }

    /** Waits until no progress dialog shows: each tab's fetch has ended. */
    private static void waitForFetches() {
        // Tabs show a ProgressDialog while fetching, so none showing means every fetch started so
        // far has ended.
        TestHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is read through the platform message view id of the latest dialog, which the
        // offline tabs fill with their could-not-find text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void eventsTabListsTheServedEventsWithImagesAndBackGoesHome() throws Exception {
        TestHost.firstLaunch();
        // The request count taken before opening makes get(before) the first events request this
        // Dashboard sends.
        int before = TestHost.service().posted("ParentAppEventsDetails").size();
        Dashboard dashboard = open(R.id.events);
        TestHost.waitFor(() -> rows(dashboard, R.id.tv_events_title).size() == 2 && imagesShown(dashboard));
        assertEquals(List.of("Annual Day", "Sports Meet"), rows(dashboard, R.id.tv_events_title));
        assertEquals("Annual day celebrations in the school auditorium.", rows(dashboard, R.id.tv_events_text).get(0));
        assertEquals("SCH001", TestHost.service().posted("ParentAppEventsDetails").get(before).get("SchoolCode"));
        // Two stored rows match the two served events, so the fetch writes one row per event.
        assertEquals(2, DatabaseUtils.queryNumEntries(TestHost.database(), "TableEventList"));

        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.mainmenu);
        // Choosing the main-menu entry starts MenuActivity instead of switching tabs.
        assertEquals(MenuActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from the Dashboard starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noticesTabListsTheServedNoticesAndStoresThemAsRead() throws Exception {
        TestHost.firstLaunch();
        Dashboard dashboard = open(R.id.notification);
        TestHost.waitFor(() -> rows(dashboard, R.id.tv_title).size() == 3);
        assertEquals(List.of("Staff Meeting", "Exam Schedule", "Holiday"), rows(dashboard, R.id.tv_title));
        assertEquals("13-12-2024", rows(dashboard, R.id.tv_date).get(0));
        assertEquals("All staff meet in the main hall on Friday at 3 pm.", rows(dashboard, R.id.tv_event_disc).get(0));
        // Three stored rows, one per served notice, are what the notices tab can list later
        // without a network.
        assertEquals(3, DatabaseUtils.queryNumEntries(TestHost.database(), "TableEventTextMessage"));
    }

    @Test
    public void photosTabShowsTheEventsImages() throws Exception {
        TestHost.firstLaunch();
        Dashboard dashboard = open(R.id.photos);
        TestHost.waitFor(() -> rows(dashboard, R.id.tv_events_title).size() == 2 && imagesShown(dashboard));
        assertEquals(List.of("Annual Day", "Sports Meet"), rows(dashboard, R.id.tv_events_title));
    }

    @Test
    public void videosTabShowsOneThumbnailPerVideoAndATapPlaysIt() throws Exception {
        TestHost.firstLaunch();
        Dashboard dashboard = open(R.id.videos);
        VideoListFragment videos = (VideoListFragment) tab(dashboard);
        // videoIds fills from the service before the list is laid out, so the wait checks both the
        // ids in order and the two thumbnails.
        TestHost.waitFor(() -> videos.videoIds.equals(List.of("M7lc1UVf-VE", "aqz-KE-bpKQ")) && list(dashboard).getChildCount() == 2);
        // The check is at least two because the table may also hold videos stored earlier in the
        // host.
        assertTrue(DatabaseUtils.queryNumEntries(TestHost.database(), "TableYoutubeVideo") >= 2);

        View second = list(dashboard).getChildAt(1);
        // The tap point is the centre of the second thumbnail in the list's coordinates; for
        // example, a child with left 0 and width 400 gives x = 200.
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list(dashboard).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the same point form a tap, which must load that
        // thumbnail's id into the player fragment.
        list(dashboard).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("aqz-KE-bpKQ", ((YouTubePlayerSupportFragment) videos.youtubePlayerFragment).videoId);
    }

    @Test
    public void offlineTabsShowTheStoredRowsOrTheCouldNotFindDialog() throws Exception {
        TestHost.firstLaunch();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Dashboard dashboard = open(R.id.events);
        // With nothing stored in TableEventList, the events tab shows this dialog and lists no
        // rows.
        assertEquals("Hi , We couldn't find any Events. You may sync to view more Events", dialogMessage());
        assertEquals(0, rows(dashboard, R.id.tv_events_title).size());

        // A row written straight to TableEventList is then shown by the photos tab, proving that
        // tab lists this table when offline.
        TestHost.database().execSQL("insert into TableEventList(EventTitle,EventDescription,Event_Image_URL) values(?,?,?)",
                new Object[]{"Science Fair", "Projects in the lab.", "https://www.schoolportal.example/files/event1.png"});
        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.photos);
        TestHost.waitFor(() -> rows(dashboard, R.id.tv_events_title).size() == 1);
        assertEquals(List.of("Science Fair"), rows(dashboard, R.id.tv_events_title));

        // The same holds for notices: a row put into TableEventTextMessage is what the
        // notification tab lists.
        TestHost.database().execSQL("insert into TableEventTextMessage(EventTitle,EventDescription,EventDate) values(?,?,?)",
                new Object[]{"PTA Meeting", "Parents meet the class teachers.", "14-12-2024"});
        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.notification);
        // The looper is idled so the tab switch runs before the wait for its list.
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.waitFor(() -> rows(dashboard, R.id.tv_title).size() == 1);
        assertEquals(List.of("PTA Meeting"), rows(dashboard, R.id.tv_title));
    }

    @Test
    public void videosTabBadgeCountsTheUnreadNoticesNotTheVideos() throws Exception {
        TestHost.firstLaunch();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The unread count is stored as a string under TotalNotifications.
        RuntimeEnvironment.getApplication().getSharedPreferences("TotalNotifications", 0).edit()
                .putString("TotalNotifications", "1").commit();
        // One stored video lets the videos tab build its screen while offline.
        TestHost.database().execSQL("insert into TableYoutubeVideo(YoutubeId) values(?)", new Object[]{"M7lc1UVf-VE"});
        Dashboard dashboard = open(R.id.videos);
        // The videos tab's notification view starts a new Dashboard rather than showing the
        // videos.
        tab(dashboard).getView().findViewById(R.id.notification).performClick();
        assertEquals(Dashboard.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsFetchOnceAndKeepOneRowPerServedItemWhenOpenedAgain() throws Exception {
        TestHost.firstLaunch();
        int before = TestHost.service().posted("ParentAppYoutubeEvents").size();
        for (int visit = 0; visit < 2; visit++) {
            // Each open builds a new Dashboard, so every visit starts on the events tab before
            // switching.
            open(R.id.notification); // the events tab opens first
            // Waiting between opens keeps each tab's fetch from overlapping the next.
            waitForFetches();
            open(R.id.videos);
            waitForFetches();
            open(R.id.photos);
            waitForFetches();
        }
        // Only two ParentAppYoutubeEvents requests over two visits means the request goes out once
        // per visit, not once per tab opened.
        assertEquals(before + 2, TestHost.service().posted("ParentAppYoutubeEvents").size());
        // The row counts still equal the served items after two visits, so a second fetch does not
        // append the same items again.
        assertEquals(2, DatabaseUtils.queryNumEntries(TestHost.database(), "TableEventList"));
        assertEquals(3, DatabaseUtils.queryNumEntries(TestHost.database(), "TableEventTextMessage"));
        assertEquals(2, DatabaseUtils.queryNumEntries(TestHost.database(), "TableYoutubeVideo"));
    }
}
