/*
 * Lacks the library's release and more; ErrorReason has no values.
 */
package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API, which no registry here serves. Without the YouTube
 * app no loader is ever handed out (see YouTubeThumbnailView.initialize), so this holds only the
 * members the app calls.
 */
public interface YouTubeThumbnailLoader {

    void setVideo(String videoId);

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView thumbnail, String videoId);

        void onThumbnailError(YouTubeThumbnailView thumbnail, ErrorReason reason);
    }

    enum ErrorReason {
    }
}
