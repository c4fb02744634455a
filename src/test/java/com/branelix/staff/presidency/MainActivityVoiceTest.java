/*
 * Tests the date-grouped inbox MainActivityVoice and the per-type list screens that its icons
 * open. inbox() registers staff and waits for the two date rows, and open() taps an icon in a
 * chosen row, checks which screen was started, and builds that screen from the same intent. The
 * remaining helpers read row text, count unread media rows by type, and check the badge and Back
 * behaviour every list screen shares. The tests cover the per-date counts and the posted
 * acknowledgement, the empty inbox, a recycled row, and each list's content, read marking and view
 * intent.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.nikartm.support.ImageBadgeView;

/** The inbox by date and the list of each kind that its icons open. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityVoiceTest {

    /** The staff's inbox as the menu opens it, once synced with the stand-in and showing its two dates. */
    static MainActivityVoice inbox() throws Exception {
        TestHost.registeredStaff();
        MainActivityVoice inbox = Robolectric.buildActivity(MainActivityVoice.class).setup().get();
        // Rows appear after the sync returns, so the helper waits until both date rows are shown.
        TestHost.waitFor(() -> inbox.recyclerView.getChildCount() == 2);
        return inbox;
    }

    /** The list screen that a type's icon in a date's row opens, with 3 alerts waiting for the badge. */
    private static <T extends Activity> T open(Class<T> screen, int row, int icon) throws Exception {
        MainActivityVoice inbox = inbox();
        // The row index chooses the date and the icon id chooses the media type, so
        // open(VideoCircular.class, 1, ...) taps the video icon on the second date.
        inbox.recyclerView.getChildAt(row).findViewById(icon).performClick();
        Intent next = shadowOf(inbox).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // commit writes synchronously, so the screen built next reads a count of 3 for its badge.
        inbox.getSharedPreferences("TotalNotifications", 0).edit().putString("TotalNotifications", "3").commit();
        // Building the screen from the captured intent passes through the extras that the inbox
        // set, such as the selected date.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View firstRow(Activity screen, int list) {
        RecyclerView rows = screen.findViewById(list);
        // The list fills after setup, so the helper waits for at least one child before returning
        // the first.
        TestHost.waitFor(() -> rows.getChildCount() > 0);
        return rows.getChildAt(0);
    }

    private static int unread(String... types) {
        int n = 0;
        for (String type : types) {
            // The type is passed as a bound argument, and the counts of rows with flag 0 are
            // summed over all given types.
            Cursor c = TestHost.database().rawQuery("SELECT count(*) FROM DownloadMediaFiles where flag=0 and TypeOfMedia=?", new String[]{type});
            c.moveToFirst();
            n += c.getInt(0);
            c.close();
        }
        return n;
    }

    /** The badge shows the alerts and opens them; Back returns to the inbox. */
    private static void badgeAndBack(Activity screen) {
        ImageBadgeView badge = screen.findViewById(R.id.notification);
        // The 3 comes from the count that open stored before the screen was built.
        assertEquals(3, badge.badgeValue);
        badge.performClick();
        assertEquals(Dashboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Back is sent as a key-down event; it must finish the screen and start MainActivityVoice
        // rather than only closing the list.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals(MainActivityVoice.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent viewed(Activity screen, View row, int button) {
        row.findViewById(button).performClick();
        // Each view button must start an ACTION_VIEW intent, which viewed returns for further
        // checks on data and type.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    @Test
    public void inboxCountsEachDateAndReportsEveryId() throws Exception {
        MainActivityVoice inbox = inbox();
        // The first row holds the later date, so rows are ordered newest first.
        View first = inbox.recyclerView.getChildAt(0), second = inbox.recyclerView.getChildAt(1);
        assertEquals("13-12-2024", text(first, R.id.cardDates_tvDate));
        assertEquals("VOICE (1)", text(first, R.id.cardDates_tvTotVoiceMsgCount));
        assertEquals("TEXT (1)", text(first, R.id.cardDates_tvTotTextMsgCount));
        assertEquals("IMAGE (1)", text(first, R.id.cardDates_tvTotImageMsgCount));
        assertEquals("PDF (0)", text(first, R.id.cardDates_tvTotPDFMsgCount));
        // The unread total for each date is the sum of its per-type counts: 1+1+1+0 gives 3 for
        // the first row, and 1 PDF plus 2 videos gives 3 for the second.
        assertEquals("3", text(first, R.id.cardDates_tvTotUnreadMsgCount));
        assertEquals("12-12-2024", text(second, R.id.cardDates_tvDate));
        assertEquals("PDF (1)", text(second, R.id.cardDates_tvTotPDFMsgCount));
        assertEquals("Video (2)", text(second, R.id.cardDates_tvTotVideoCount));
        assertEquals("2", text(second, R.id.cardDates_tvUnreadVideoMsgCount));
        assertEquals("3", text(second, R.id.cardDates_tvTotUnreadMsgCount));
        List<Map<String, String>> acks = TestHost.service().posted("Mobile_Staff_updateVideoMediaFiles");
        Map<String, String> ack = acks.get(acks.size() - 1);
        // Every item id across both dates is reported once, each followed by a tilde, trailing one
        // included: six ids for the 3+3 items.
        assertEquals("501~502~503~504~505~506~", ack.get("log_id"));
        assertEquals(TestHost.STAFF_ID, ack.get("staff_id"));
        assertEquals(inbox.getString(R.string.schoolcode), ack.get("schoolcode"));
    }

    @Test
    public void inboxWithNoItemsShowsNoRecords() throws Exception {
        TestHost.firstLaunch();
        // A staff id that the test expects to have no media yields the No Records dialog and an
        // empty list.
        TestHost.database().execSQL("insert into Registration_Details(Name,StaffId) values(?,?)", new Object[]{"New Staff", "99"});
        MainActivityVoice inbox = Robolectric.buildActivity(MainActivityVoice.class).setup().get();
        TestHost.waitFor(() -> "No Records.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(0, inbox.recyclerView.getChildCount());
    }

    @Test
    public void voiceListShowsAndMarksItsItems() throws Exception {
        VoiceCircular voice = open(VoiceCircular.class, 0, R.id.cardDates_ivVoice);
        View row = firstRow(voice, R.id.voice_rvCircularList);
        assertEquals("13-12-2024", text(row, R.id.cardVoice_tvDate));
        assertEquals("Principal's message", text(row, R.id.cardVoice_tvTitle));
        // Opening the voice list marks the Audio rows read but leaves the Msg row unread, so the
        // marking is limited to the list's own types.
        assertEquals(0, unread("Audio"));
        assertEquals(1, unread("Msg"));
        Intent play = viewed(voice, row, R.id.cardVoice_btnViewnew);
        assertEquals("https://www.schoolportal.example/files/voice.mp3", play.getDataString());
        assertEquals("audio/*", play.getType());
        badgeAndBack(voice);
    }

    @Test
    public void audioWithoutDescriptionIsListed() throws Exception {
        TestHost.registeredStaff();
        // Inserts an Audio row with no description column and opens the voice list directly with
        // the SEL_DATE extra; the title must show empty rather than fail.
        TestHost.database().execSQL("insert into DownloadMediaFiles(RefId,FileName,DownloadURL,TypeOfMedia,CreatedDate,Flag,staff_id)"
                + " values(601,'bell.mp3','https://www.schoolportal.example/files/bell.mp3','Audio','14-12-2024',0,'12')");
        VoiceCircular voice = Robolectric.buildActivity(VoiceCircular.class,
                new Intent(RuntimeEnvironment.getApplication(), VoiceCircular.class).putExtra("SEL_DATE", "14-12-2024")).setup().get();
        View row = firstRow(voice, R.id.voice_rvCircularList);
        assertEquals("14-12-2024", text(row, R.id.cardVoice_tvDate));
        assertEquals("", text(row, R.id.cardVoice_tvTitle));
    }

    @Test
    public void aRecycledRowOpensOnlyItsOwnDate() throws Exception {
        MainActivityVoice inbox = inbox();
        RecyclerView.ViewHolder row = inbox.recyclerView.findViewHolderForAdapterPosition(1);
        // Rebinds the holder at position 1 with position 0's data, whose date has no PDF, so
        // tapping PDF must start nothing; the click has to follow the most recently bound data.
        inbox.adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.cardDates_ivPDF).performClick();
        assertNull(shadowOf(inbox).getNextStartedActivity());
    }

    @Test
    public void videoListShowsAndMarksVideosAndLinks() throws Exception {
        VideoCircular video = open(VideoCircular.class, 1, R.id.cardDates_ivVideo);
        View row = firstRow(video, R.id.voice_rvCircularList);
        // Both videos on that date are listed, and opening the list marks both Video and Youtube
        // rows read.
        assertEquals(2, ((RecyclerView) video.findViewById(R.id.voice_rvCircularList)).getAdapter().getItemCount());
        assertEquals("12-12-2024", text(row, R.id.cardVoice_tvDate));
        assertEquals("Morning assembly", text(row, R.id.cardVoice_tvTitle));
        assertEquals(0, unread("Video", "Youtube"));
        assertEquals("https://www.schoolportal.example/files/assembly.mp4", viewed(video, row, R.id.cardVoice_btnViewnew).getDataString());
        badgeAndBack(video);
    }

    @Test
    public void imageListShowsTheImage() throws Exception {
        ImageCircular image = open(ImageCircular.class, 0, R.id.cardDates_ivImage);
        View row = firstRow(image, R.id.image_rvCircularList);
        assertEquals("Exam circular", text(row, R.id.cardImage_tvTitle));
        assertEquals("13-12-2024", text(row, R.id.cardImage_tvDate));
        assertEquals(0, unread("Image"));
        ImageView photo = row.findViewById(R.id.cardImage_ivImage);
        // The image is loaded after the row is bound, so the test polls until the view has a
        // drawable.
        TestHost.waitFor(() -> photo.getDrawable() != null);
        badgeAndBack(image);
    }

    @Test
    public void pdfListShowsAndOpensThePdf() throws Exception {
        PdfCircular pdf = open(PdfCircular.class, 1, R.id.cardDates_ivPDF);
        View row = firstRow(pdf, R.id.pdf_rvCircularList);
        assertEquals("Meeting circular", text(row, R.id.cardPDF_tvTitle));
        assertEquals("12-12-2024", text(row, R.id.cardPDF_tvDate));
        assertEquals(0, unread("Pdf"));
        // The PDF opens through a view intent typed application/pdf, pointing at the file's URL.
        Intent open = viewed(pdf, row, R.id.cardPDF_btnView);
        assertEquals("https://www.schoolportal.example/files/circular.pdf", open.getDataString());
        assertEquals("application/pdf", open.getType());
        badgeAndBack(pdf);
    }

    @Test
    public void textListShowsDateAndText() throws Exception {
        TextMessageActivity texts = open(TextMessageActivity.class, 0, R.id.cardDates_ivText);
        View row = firstRow(texts, R.id.voice_rvCircularList);
        assertEquals("13-12-2024", text(row, R.id.cardVoice_tvDate));
        assertEquals("Staff meeting", text(row, R.id.cardVoice_tvTitle));
        // A text row shows the title and the full message body in separate views.
        assertEquals("Staff meeting on Friday at 3 pm in the main hall.", text(row, R.id.cardVoice_tvMsg));
        assertEquals(0, unread("Msg"));
        badgeAndBack(texts);
    }
}
