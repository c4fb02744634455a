/*
 * Click handler for audio buttons in VoiceListAdapter rows. It builds a view intent from the
 * button's tag and starts it through the adapter's activity.
 */
package app.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the audio URL held in the button's tag in an app that plays audio.
 */
public class VoiceClickListener implements View.OnClickListener {

    public final VoiceListAdapter adapter;

    public VoiceClickListener(VoiceListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(view.getTag().toString()), "audio/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.activity.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
