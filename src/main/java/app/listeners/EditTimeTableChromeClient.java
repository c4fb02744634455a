/*
 * WebChromeClient for the EditStaffTimeTable screen. It keeps the activity passed to its
 * constructor in a final field for as long as the client exists.
 */
package app.listeners;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.branelix.staff.presidency.EditStaffTimeTable;

public class EditTimeTableChromeClient extends WebChromeClient {
    public final EditStaffTimeTable activity;

    public EditTimeTableChromeClient(EditStaffTimeTable activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
