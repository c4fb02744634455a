/*
 * Holds the two views of a YouTube row, a thumbnail view and its card, looked up once from the row
 * layout so an adapter can bind them later.
 */
package app.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeThumbnailView;
import com.branelix.staff.presidency.R;

public class YoutubeViewHolder extends RecyclerView.ViewHolder {

    public YouTubeThumbnailView thumbnailView;
    public CardView cardView;

    public YoutubeViewHolder(@NonNull View itemView) {
        super(itemView);

        thumbnailView = itemView.findViewById(R.id.video_thumbnail_image_view);
        cardView = itemView.findViewById(R.id.youtube_row_card_view);

    }
}
