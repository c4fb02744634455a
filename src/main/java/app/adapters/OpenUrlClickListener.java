/*
 * Opens the link held in the clicked view's tag with an ACTION_VIEW intent started from the
 * VideoListAdapter's activity. Any failure, such as a missing tag or no app to handle the link, is
 * ignored.
 */
package app.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class OpenUrlClickListener implements View.OnClickListener {

    public final VideoListAdapter adapter;

    public OpenUrlClickListener(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        try {
            String url = view.getTag().toString();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            adapter.activity.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
