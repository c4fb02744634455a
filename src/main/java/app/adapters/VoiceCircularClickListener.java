package app.adapters;

import android.content.Intent;
import android.view.View;

import app.circular.model.SubmissionRecord;

import com.branelix.staff.presidency.VoiceCircular;

public class VoiceCircularClickListener implements View.OnClickListener {
    public final CircularAdapter adapter;
    public final SubmissionRecord item;

    public VoiceCircularClickListener(CircularAdapter adapter, SubmissionRecord item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // This finishes the list screen and opens the voice view for item.date under SEL_DATE.
        // Zero transitions after both calls suppress the exit and enter animations.
        adapter.activity.finish();
        adapter.activity.overridePendingTransition(0, 0);
        Intent intent = new Intent(v.getContext(), VoiceCircular.class);
        intent.putExtra("SEL_DATE", item.date);
        adapter.activity.startActivity(intent);
        adapter.activity.overridePendingTransition(0, 0);
    }
}
