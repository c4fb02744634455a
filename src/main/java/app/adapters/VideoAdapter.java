/*
 * Shows one RecyclerView row for each YouTube video id, and each row holds a thumbnail view and a
 * card. Binding colors the card and starts thumbnail initialization with a ThumbnailInitListener,
 * which reads the id for that position back out of videoIds.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeThumbnailView;
import com.branelix.staff.presidency.R;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<String> videoIds;
    /**
     * Only the row at this index gets a colorPrimary card, and every other row is white. It starts
     * at the first row.
     */
    public int selectedPosition = 0;

    /**
     * Log tag that ThumbnailInitListener also uses.
     */
    public static String getTag() {
        return "u0";
    }

    public VideoAdapter(Context context, ArrayList<String> videoIds) {
        this.context = context;
        this.videoIds= videoIds;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return videoIds != null ? videoIds.size() : 0;
    }

    @Override
    public YoutubeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_video_custom_layout, parent, false);
        return new YoutubeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        YoutubeViewHolder holder = (YoutubeViewHolder)viewHolder;

        if (selectedPosition == position) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));

        }

        // A new listener on each bind carries this position, so a recycled view loads the video
        // for the row it now shows.
        ThumbnailInitListener thumbInitListener= new ThumbnailInitListener(this, position);
        YouTubeThumbnailView thumbYtView = holder.thumbnailView;

        String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

        // Initializes the thumbnail view with the listener for this position
        thumbYtView.initialize(DEVELOPER_KEY, thumbInitListener);
    }

}
