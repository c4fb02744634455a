/*
 * Lists voice entries in a RecyclerView, each with date, title and link text. Each row has a view
 * button whose tag holds the entry's link for VoiceClickListener, which gets this adapter. Unlike
 * the video list, there is no new badge and no visibility rule for the link text.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelix.staff.presidency.R;

import java.util.List;

import app.circular.model.EntryRecord;

public class VoiceListAdapter extends RecyclerView.Adapter<VoiceListAdapter.VoiceViewHolder> {
    public Activity activity;
    public List<EntryRecord> voices;

    /**
     * Takes the activity first and the list second, the reverse order of VideoListAdapter's
     * constructor.
     */
    public VoiceListAdapter(Activity activity, List<EntryRecord> voices) {
        this.activity = activity;
        this.voices = voices;
    }

    @Override
    public VoiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_voice_new, viewGroup, false);
        return new VoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VoiceViewHolder holder, int i) {
        EntryRecord model = voices.get(i);
        holder.dateView.setText(model.date);
        holder.titleView.setText(model.title);
        holder.descriptionView.setText(model.link);
        // Each bind attaches a new VoiceClickListener, replacing the one left from the recycled
        // holder's previous row.
        holder.viewButton.setTag(model.link);
        holder.viewButton.setOnClickListener(new VoiceClickListener(this));
    }

    @Override
    public int getItemCount() {
        return voices.size();
    }

    public class VoiceViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView titleView;
        public TextView descriptionView;
        public Button viewButton;

        /**
         * Uses the same view ids as the video row, minus the badge, looked up in
         * list_item_voice_new.
         */
        public VoiceViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.cardVoice_tvDate);
            titleView = itemView.findViewById(R.id.cardVoice_tvTitle);
            descriptionView = itemView.findViewById(R.id.tv_description_voice);
            viewButton = itemView.findViewById(R.id.cardVoice_btnViewnew);
        }
    }
}
