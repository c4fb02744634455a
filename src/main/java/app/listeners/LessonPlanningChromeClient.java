/*
 * WebChromeClient for the LessonPlanningActivity screen. It keeps the activity passed to its
 * constructor in a final field for as long as the client exists.
 */
package app.listeners;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.branelix.staff.presidency.LessonPlanningActivity;

public class LessonPlanningChromeClient extends WebChromeClient {
    public final LessonPlanningActivity activity;

    public LessonPlanningChromeClient(LessonPlanningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
