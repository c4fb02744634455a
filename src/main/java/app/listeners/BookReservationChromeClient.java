/*
 * Chrome client for the book-reservation web screen. It stores the activity but adds no behaviour
 * beyond WebChromeClient.
 */
package app.listeners;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.branelix.staff.presidency.BookReservationActivity;

/**
 * Progress updates are ignored. The loading dialog is closed only by the WebViewClient.
 */
public class BookReservationChromeClient extends WebChromeClient {
    public final BookReservationActivity activity;

    public BookReservationChromeClient(BookReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
