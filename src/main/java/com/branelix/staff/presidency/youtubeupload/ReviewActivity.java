/*
 * Plays the video whose Uri arrives as the starting Intent's data in a VideoView. Playback starts
 * as soon as the screen is created, and a MediaController supplies play, pause and seek controls.
 */
package com.branelix.staff.presidency.youtubeupload;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.branelix.staff.presidency.R;

/**
 * Opened from the YouTube upload notification with the uploaded video's Uri as data: plays that
 * video.
 */
public class ReviewActivity extends Activity {

    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(getIntent().getData());
        videoView.start();
    }
}
