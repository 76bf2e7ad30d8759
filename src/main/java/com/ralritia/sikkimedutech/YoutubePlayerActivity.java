/*
 * Reads the video id in onCreate, then starts the player view's asynchronous setup with this
 * activity as listener. The video loads only once setup succeeds, and a failed setup just shows a
 * toast while the screen stays open.
 */
package com.ralritia.sikkimedutech;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ralritia.sikkimedutech.helpers.YoutubeHelper;

/**
 * Plays the YouTube video whose id comes in the "video_id" extra.
 */
public class YoutubePlayerActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {

    String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        videoId = getIntent().getStringExtra("video_id");
        YouTubePlayerView playerView = findViewById(R.id.youtube_player);
        // Setup finishes later, through one of the two listener methods below.
        playerView.initialize(YoutubeHelper.DEVELOPER_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player already holds its video, so the video is loaded only on a fresh start.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(getApplicationContext(), "Unable to play the video", Toast.LENGTH_LONG).show();
    }
}
