/*
 * Opens one of six screens when a menu entry is clicked, chosen by the position fixed at
 * construction. Positions 0 to 5 lead to SMSSendActivity, VideoActivitySend, VoiceRecordActivity,
 * ActivityPhotoCapture, ActivityPdfview and HistoryActivity, and any other position does nothing.
 * Only the adapter's activity field is used: each case closes that activity and starts the target
 * from it, so the screen is swapped rather than stacked.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.branelix.staff.presidency.ActivityPdfview;
import com.branelix.staff.presidency.ActivityPhotoCapture;
import com.branelix.staff.presidency.HistoryActivity;
import com.branelix.staff.presidency.SMSSendActivity;
import com.branelix.staff.presidency.VideoActivitySend;
import com.branelix.staff.presidency.VoiceRecordActivity;

public class MenuClickListener implements View.OnClickListener {
    /**
     * Index of the menu entry, read on every click, so one listener object stays bound to one
     * entry.
     */
    public final int position;
    public final MessageTypeAdapter adapter;

    public MenuClickListener(MessageTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (position) {
            case 0:
                // Finishing first and passing 0, 0 turns off the closing animation, so the switch
                // happens without a visible transition.
                adapter.activity.finish();
                adapter.activity.overridePendingTransition(0, 0);

                Intent smsIntent = new Intent(adapter.activity, SMSSendActivity.class);
                adapter.activity.startActivity(smsIntent);
                break;
            case 1:
                adapter.activity.finish();
                adapter.activity.overridePendingTransition(0, 0);

                Intent videoIntent = new Intent(adapter.activity, VideoActivitySend.class);
                adapter.activity.startActivity(videoIntent);
                break;
            case 2:
                adapter.activity.finish();
                adapter.activity.overridePendingTransition(0, 0);

                Intent vrIntent = new Intent(adapter.activity, VoiceRecordActivity.class);
                adapter.activity.startActivity(vrIntent);
                break;
            case 3:
                adapter.activity.finish();
                adapter.activity.overridePendingTransition(0, 0);

                Intent photoIntent = new Intent(adapter.activity, ActivityPhotoCapture.class);
                adapter.activity.startActivity(photoIntent);
                break;
            case 4:
                adapter.activity.finish();
                adapter.activity.overridePendingTransition(0, 0);
                Intent pdfIntent = new Intent(adapter.activity, ActivityPdfview.class);
                adapter.activity.startActivity(pdfIntent);
                break;
            case 5:
                adapter.activity.finish();
                adapter.activity.overridePendingTransition(0, 0);

                Intent historyIntent = new Intent(adapter.activity, HistoryActivity.class);
                adapter.activity.startActivity(historyIntent);
                break;
            default:
                // Returning here skips the trailing override and leaves the current activity open.
                return;
        }
        // Called again after startActivity so that the opening of the new screen is not animated
        // either.
        adapter.activity.overridePendingTransition(0, 0);
    }
}
