/*
 * Chrome client for the OnlinePackage web screen. It stores the activity but adds no behaviour
 * beyond WebChromeClient.
 */
package app.core.view.listeners;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.branelix.staff.presidency.OnlinePackage;

/**
 * Progress updates are ignored. The loading dialog is closed only by the WebViewClient.
 */
public class OnlineChromeClient extends WebChromeClient {
    public final OnlinePackage activity;

    public OnlineChromeClient(OnlinePackage activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
