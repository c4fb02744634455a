/*
 * Page client for the chat web screen. It holds the ChatMessangerActivity so it can close that
 * activity's loadingDialog when a page finishes loading.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branelix.staff.presidency.ChatMessangerActivity;

public class ChatWebViewClient extends WebViewClient {
    public final ChatMessangerActivity activity;

    public ChatWebViewClient(ChatMessangerActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the activity's loading dialog once the page loads. A failure in dismiss is only
     * printed, so page handling goes on.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            // The activity must create loadingDialog before loading begins; a null field throws
            // and is caught below.
            this.activity.loadingDialog.dismiss();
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
