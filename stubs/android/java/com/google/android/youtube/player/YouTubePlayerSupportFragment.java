/*
 * Unlike the library, initialize succeeds at once, its player only records videoId, and the view
 * stays empty.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the YouTube Android Player API's player fragment (on androidx, as Jetifier gives
 * it), which no registry here serves. Its host, the YouTube app, can't be had: the view stays
 * empty, and initialize hands a player that plays nothing but keeps, in videoId, the id of the
 * video it was last told to load.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public String videoId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void loadVideo(String id) {
                videoId = id;
            }
        }, false);
    }
}
