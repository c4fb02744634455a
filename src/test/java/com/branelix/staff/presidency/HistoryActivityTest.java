/*
 * Exercises the sent-items history screen, reusing the voice tests' helpers to send something
 * first. The first test sends a PDF from ActivityPdfview and keeps the fields it posted. It then
 * opens HistoryActivity, waits for the list adapter, scrolls to the last row, and checks that
 * row's text, icon and view intent against what was sent. The second test registers a bare staff
 * row and expects the empty-history dialog, whose OK leads to VoiceActivity; the third makes the
 * history endpoint fail and expects the no-connection message.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void sentPdfIsListedAndItsViewOpensTheFile() throws Exception {
        ActivityPdfview pdf = VoiceActivityTest.open(4, ActivityPdfview.class);
        shadowOf(pdf).clickMenuItem(R.id.actionAttach);
        // The picker result, the description and the tick all have to be in place before send,
        // because send posts whatever the form holds at that moment and lastSent reads that post
        // back.
        VoiceActivityTest.pickerReturns(pdf, "fees.pdf", "%PDF fees".getBytes());
        ((EditText) pdf.findViewById(R.id.editText)).setText("Fee circular");
        VoiceActivityTest.tick(pdf, 1);
        VoiceActivityTest.send(pdf);
        Map<String, String> sent = VoiceActivityTest.lastSent();

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.recyclerview_main);
        TestHost.waitFor(() -> rows.getAdapter() != null);
        // The item just sent is expected at the last adapter position. Scrolling there first makes
        // RecyclerView create a holder for it, since findViewHolderForAdapterPosition gives null
        // for a row that has not been laid out.
        int last = rows.getAdapter().getItemCount() - 1;
        rows.scrollToPosition(last);
        TestHost.waitFor(() -> rows.findViewHolderForAdapterPosition(last) != null);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(last);
        assertEquals("VI-B", text(row, R.id.createClassName));
        assertEquals("Fee circular", text(row, R.id.createDescription));
        // Only the day-month-year prefix is compared, because the rest of the field depends on the
        // moment the item was sent.
        assertTrue(text(row, R.id.createDateTime).startsWith(new SimpleDateFormat("dd-MM-yyyy").format(new Date())));
        ImageView type = row.itemView.findViewById(R.id.btnNext);
        // The type icon is identified by the resource id its drawable was created from, read
        // through the drawable's shadow.
        assertEquals(R.drawable.ic_pdf, shadowOf(type.getDrawable()).getCreatedFromResId());
        row.itemView.findViewById(R.id.btnView).performClick();
        Intent view = shadowOf(history).getNextStartedActivity();
        // Action, data and type are joined so that one assertion reports all three on failure; the
        // data has to equal the DownloadUrl that the send posted.
        assertEquals(Intent.ACTION_VIEW + " " + sent.get("DownloadUrl") + " application/pdf", view.getAction() + " " + view.getData() + " " + view.getType());
    }

    @Test
    public void staffWhoSentNothingSeesNoHistory() throws Exception {
        TestHost.firstLaunch();
        // Registers the staff member with a bare database row instead of registeredStaff, which
        // gives a staff id that the test expects to have sent nothing.
        TestHost.database().execSQL("insert into Registration_Details(Name,StaffId) values(?,?)", new Object[]{"Joseph Mathew", "13"});
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        AlertDialog none = VoiceActivityTest.answer();
        assertEquals("No History.", shadowOf(none).getMessage().toString());
        none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next screen may be started after the click returns, so the test polls before reading
        // the intent.
        TestHost.waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        assertEquals(VoiceActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailingServerIsReported() throws Exception {
        TestHost.registeredStaff();
        // Naming the endpoint in failing makes the service fail that call. The finally block
        // removes it so that tests run later see the endpoint working again.
        TestHost.service().failing.add("Mobile_Staff_Get_History");
        try {
            Robolectric.buildActivity(HistoryActivity.class).setup();
            assertEquals(TestHost.NO_CONNECTION,
                    shadowOf(VoiceActivityTest.answer()).getMessage().toString());
        } finally {
            TestHost.service().failing.remove("Mobile_Staff_Get_History");
        }
    }

    /**
     * Casts the view found by id to TextView, so an id that names any other kind of view throws
     * ClassCastException.
     */
    static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
