/*
 * Page client for the OnlinePackage web screen. It holds the activity so that it can close that
 * activity's progressDialog when a page finishes loading.
 */
package app.core.view.listeners;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branelix.staff.presidency.OnlinePackage;

public class OnlinePageClient extends WebViewClient {
    public final OnlinePackage activity;

    public OnlinePageClient(OnlinePackage activity) {
        this.activity = activity;
    }

    /**
     * Closes the activity's loading dialog once the page loads. A failure in dismiss is only
     * printed, so page handling goes on.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            // The activity must create progressDialog before loading starts; a null field throws
            // and is caught below.
            this.activity.progressDialog.dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Nothing runs at page start, so a new page load does not reopen the dialog.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }
}
