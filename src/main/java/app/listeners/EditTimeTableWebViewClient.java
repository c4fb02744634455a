/*
 * WebViewClient for the timetable editor. When a page finishes loading, it dismisses the
 * activity's progressDialog. Any exception from that dismissal, such as a null dialog, is printed
 * instead of escaping the page callback.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branelix.staff.presidency.EditStaffTimeTable;

public class EditTimeTableWebViewClient extends WebViewClient {
    public final EditStaffTimeTable activity;

    public EditTimeTableWebViewClient(EditStaffTimeTable activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            this.activity.progressDialog.dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }
}
