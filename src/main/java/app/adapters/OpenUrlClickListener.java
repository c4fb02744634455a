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
            String resStr = view.getTag().toString();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resStr));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            adapter.activity.startActivity(intent);
        } catch (Exception ve) {

        }
    }
}
