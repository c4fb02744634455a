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

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    public List<EntryRecord> voices;
    public Activity activity;

    public VideoListAdapter(List<EntryRecord> voices, Activity activity) {
        this.activity = activity;
        this.voices = voices;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_video, viewGroup, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder personViewHolder, int i) {
        EntryRecord model = voices.get(i);
        personViewHolder.dateView.setText(model.date);
        personViewHolder.titleView.setText(model.title);
        personViewHolder.descriptionView.setText(model.link);
        if (model.link.equals("")) {

            personViewHolder.descriptionView.setVisibility(View.VISIBLE);
        } else {

            personViewHolder.descriptionView.setVisibility(View.INVISIBLE);
        }

        if (model.readFlag.equals("1")) {

            personViewHolder.newBadgeView.setVisibility(View.GONE);
        } else {

            personViewHolder.newBadgeView.setVisibility(View.VISIBLE);
        }
        personViewHolder.viewButton.setTag(model.link);
        personViewHolder.viewButton.setOnClickListener(new OpenUrlClickListener(this));

    }

    @Override
    public int getItemCount() {
        return voices.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView titleView;
        public TextView descriptionView;
        public TextView newBadgeView;
        public Button viewButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.cardVoice_tvDate);
            titleView = itemView.findViewById(R.id.cardVoice_tvTitle);
            newBadgeView = itemView.findViewById(R.id.cardVoice_tvNew);
            descriptionView = itemView.findViewById(R.id.tv_description_voice);
            viewButton = itemView.findViewById(R.id.cardVoice_btnViewnew);
        }
    }
}
