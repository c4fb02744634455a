/*
 * Chrome client for the chat web screen. It stores the ChatMessangerActivity but adds no behaviour
 * beyond WebChromeClient.
 */
package app.listeners;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.branelix.staff.presidency.ChatMessangerActivity;

/**
 * Progress updates are ignored. The loading dialog is closed only by the WebViewClient.
 */
public class ChatChromeClient extends WebChromeClient {
    public final ChatMessangerActivity activity;

    public ChatChromeClient(ChatMessangerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
