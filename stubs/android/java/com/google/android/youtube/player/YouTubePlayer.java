/*
 * Unlike the library's, this declares only loadVideo, not play, pause or cueVideo.
 */
package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API, which no registry here serves. A real player plays
 * inside the YouTube app, which can't be had; the one YouTubePlayerSupportFragment hands out plays
 * nothing. This holds only the members the app calls.
 */
public interface YouTubePlayer {

    void loadVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
