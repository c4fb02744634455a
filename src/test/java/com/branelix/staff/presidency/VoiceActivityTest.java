/*
 * Tests the send menu (VoiceActivity) and holds the helpers shared by the screen tests reached
 * from it. openMenu registers staff and waits until the recipients refresh fills
 * Special_Class_Subject_Details; open clicks a menu row and builds the screen from the intent the
 * menu started; tick, choose and pickerReturns prepare a message; send taps Send and waits for the
 * closing dialog; lastSent and file read what the service received. HostMediaStore reads the
 * static file that pickerReturns sets before registering it, so each pick serves the file set
 * last.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {

    @Test
    public void refreshesRecipientsAndEachOfSixRowsOpensItsScreen() throws Exception {
        VoiceActivity menu = openMenu();
        // Ordering by section_id puts the three recipients in row order: position 0 is VI A 61,
        // and the other tests show position 1 sending 62 and position 2 sending 71.
        Cursor c = TestHost.database().rawQuery("SELECT class_name,section_name,section_id FROM Special_Class_Subject_Details order by section_id", null);
        c.moveToFirst();
        assertEquals("VI A 61", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        assertEquals(3, c.getCount());
        RecyclerView rows = menu.findViewById(R.id.recycler_view);
        String[] captions = {"Text Message", "Video Message", "Voice Call", "Send Images", "Send PDF", "History"};
        Class<?>[] screens = {SMSSendActivity.class, VideoActivitySend.class, VoiceRecordActivity.class,
                ActivityPhotoCapture.class, ActivityPdfview.class, HistoryActivity.class};
        assertEquals(6, rows.getAdapter().getItemCount());
        // getNextStartedActivity removes the intent it returns, so each iteration sees only the
        // screen its own click started.
        for (int i = 0; i < 6; i++) {
            // This needs all six rows laid out after setup, since the call gives null for a
            // position that has no bound holder.
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            assertEquals(captions[i], ((TextView) row.itemView.findViewById(R.id.tv_menu)).getText().toString());
            row.itemView.performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The registered staff opens the send menu and waits for its recipients refresh. */
    static VoiceActivity openMenu() throws Exception {
        TestHost.registeredStaff();
        VoiceActivity menu = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        // The refresh is still running when setup returns, so the menu is handed back only once
        // the table has at least one row.
        TestHost.waitFor(() -> DatabaseUtils.queryNumEntries(TestHost.database(), "Special_Class_Subject_Details") > 0);
        return menu;
    }

    /** The send menu's row opens its screen, as the app starts it. */
    static <T extends Activity> T open(int row, Class<T> screen) throws Exception {
        VoiceActivity menu = openMenu();
        ((RecyclerView) menu.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(row).itemView.performClick();
        // Building from the started intent passes on whatever extras the menu put in it, as a real
        // start would.
        return Robolectric.buildActivity(screen, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** Ticks the recipient rows at these positions (VI-A, VI-B, VII-A). */
    static void tick(Activity screen, int... positions) {
        RecyclerView list = screen.findViewById(R.id.recyclerview_sec);
        for (int p : positions) {
            // The click goes to tv_main inside the row, not to the row itself;
            // secondSendGoesOnlyToTheClassesTickedNow clicks position 0 twice and expects it no
            // longer sent.
            list.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.tv_main).performClick();
        }
    }

    /** Picks an item of the attach popup that the toolbar's Attach opened. */
    static void choose(Activity screen, int item) {
        shadowOf(screen).clickMenuItem(R.id.actionAttach);
        // The Attach action shows a popup whose content view is the ListView of choices; in the
        // screen tests item 0 picks a file and item 1 records.
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A null view is enough here; position and id are both the item index.
        popup.performItemClick(null, item, item);
    }

    /** Taps Send and waits for the dialog that ends the upload; returns its message. */
    static String send(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.actionSend);
        return shadowOf(answer()).getMessage().toString();
    }

    /** Sends to the first class while the stand-in answers the upload with a server error, then to the third alone. */
    static void secondSendGoesOnlyToTheClassesTickedNow(Activity screen) throws Exception {
        tick(screen, 0);
        // While the endpoint name is in failing the service answers it with a server error; the
        // finally removes it even if send throws, so the second send reaches the endpoint
        // normally.
        TestHost.service().failing.add("Mobile_Staff_Insert_GeneralNotification");
        try {
            send(screen);
        } finally {
            TestHost.service().failing.remove("Mobile_Staff_Insert_GeneralNotification");
        }
        // Position 0 is clicked a second time and position 2 once, so only section 71 should go
        // out; an id kept from the failed send would also show in SectionDetails.
        tick(screen, 0, 2);
        assertEquals("Successfully Sent.", send(screen));
        assertEquals("71", lastSent().get("SectionDetails"));
    }

    /** Waits for the dialog that follows the progress dialog of a background task. */
    static AlertDialog answer() {
        // A ProgressDialog is itself an AlertDialog, so while the task runs the latest dialog is
        // the progress one; the wait skips it until the answer dialog takes its place.
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The host's picker returns a file the test made, as a content Uri of the host's media store; returns the pick request. */
    static Intent pickerReturns(Activity screen, String name, byte[] content) throws Exception {
        // Set before the provider is registered, since query and openFile both read this static
        // field.
        HostMediaStore.file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(HostMediaStore.file.toPath(), content);
        // Registering under MediaStore.AUTHORITY makes the picked media-store Uri resolve to
        // HostMediaStore.
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), "7")));
        return pick;
    }

    /** The host's picker returns a content Uri whose file is gone, so it can't be opened. */
    static void pickerReturnsUnreadable(Activity screen) {
        // The file is never written, so query still returns its path but openFile throws
        // FileNotFoundException.
        HostMediaStore.file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone");
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), "7")));
    }

    /** Stands for the host's media store: the row of the picked file, with its path in _data, and its content. */
    public static class HostMediaStore extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and Uri are ignored: every query gets one row holding the
            // file's path in _data.
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            row.addRow(new Object[]{file.getPath()});
            return row;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file as it is on disk; when it is missing this throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // These return null or 0 and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The file the stand-in stored for a notification. */
    static byte[] file(Map<String, String> sent) throws Exception {
        String url = sent.get("DownloadUrl");
        // The key is the DownloadUrl's last path segment: a URL ending in /files/x.mp3 gives
        // x.mp3.
        return TestHost.service().files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The last general notification the stand-in received. */
    static Map<String, String> lastSent() throws Exception {
        List<Map<String, String>> sent = TestHost.service().posted("Mobile_Staff_Insert_GeneralNotification");
        // Throws IndexOutOfBoundsException when nothing was posted, so a send that never happened
        // fails the test here.
        return sent.get(sent.size() - 1);
    }
}
