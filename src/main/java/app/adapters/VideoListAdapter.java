/*
 * Lists video entries in a RecyclerView with date, title, link text, a new badge for unread
 * entries, and a view button. The button's tag holds the entry's link, and OpenUrlClickListener
 * reads it and starts the viewer through this adapter's public activity field. So activity must be
 * set before any button is clicked.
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

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    public List<EntryRecord> videos;
    /**
     * Read by OpenUrlClickListener to start the view intent.
     */
    public Activity activity;

    public VideoListAdapter(List<EntryRecord> videos, Activity activity) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_video, viewGroup, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int i) {
        EntryRecord model = videos.get(i);
        holder.dateView.setText(model.date);
        holder.titleView.setText(model.title);
        holder.descriptionView.setText(model.link);
        // The link text is shown only when the link is empty. Otherwise it is INVISIBLE, hidden
        // but still laid out, so the row keeps its height.
        if (model.link.equals("")) {

            holder.descriptionView.setVisibility(View.VISIBLE);
        } else {

            holder.descriptionView.setVisibility(View.INVISIBLE);
        }

        // readFlag "1" removes the badge from layout; any other value, including empty, shows it.
        if (model.readFlag.equals("1")) {

            holder.newBadgeView.setVisibility(View.GONE);
        } else {

            holder.newBadgeView.setVisibility(View.VISIBLE);
        }
        // The tag passes the link to the listener. A new listener is made on every bind and
        // replaces the one the recycled holder had.
        holder.viewButton.setTag(model.link);
        holder.viewButton.setOnClickListener(new OpenUrlClickListener(this));

    }

    @Override
    public int getItemCount() {
        return videos.size();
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
