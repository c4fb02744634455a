package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API, which no registry here serves. A player exists
 * only inside the YouTube app, which can't be had, so none is ever handed out; this holds only
 * the member the app calls.
 */
public interface YouTubePlayer {

    void loadVideo(String videoId);
}
