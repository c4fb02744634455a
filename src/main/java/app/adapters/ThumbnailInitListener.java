/*
 * Receives the result of initializing one YouTube thumbnail view. On success it points the view's
 * loader at the video id stored for this row's position in VideoAdapter.
 */
package app.adapters;

import android.util.Log;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

public class ThumbnailInitListener implements YouTubeThumbnailView.OnInitializedListener {
    public final int position;
    public final VideoAdapter adapter;

    public ThumbnailInitListener(VideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView ytView, YouTubeInitializationResult result) {
        // A failure is only logged, and the view gets no video.
        Log.e(VideoAdapter.getTag(), "Youtube Initialization Failure");
    }

    // Sets the video for this position on the loader, then attaches a thumbnail listener
    @Override
    public void onInitializationSuccess(YouTubeThumbnailView ytView, YouTubeThumbnailLoader thumbnailLoader) {
        // The position was captured at bind time, so it must still be a valid index into videoIds
        // when this callback runs.
        thumbnailLoader.setVideo(adapter.videoIds.get(position));

        // Both callbacks are empty, so neither a loaded thumbnail nor an error is acted on
        // further.
        YouTubeThumbnailLoader.OnThumbnailLoadedListener loadedListener= new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView thumbnail, String videoId) {
            }

            @Override
            public void onThumbnailError(YouTubeThumbnailView thumbnail, YouTubeThumbnailLoader.ErrorReason reason) {
            }
        };

        thumbnailLoader.setOnThumbnailLoadedListener(loadedListener);
    }

}
