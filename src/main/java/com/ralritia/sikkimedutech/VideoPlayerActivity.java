/*
 * Plays the video whose address arrives in the "video_link" intent extra. It runs full screen in a
 * FullscreenVideoView, and finishing the activity on MediaPlayer completion returns to the
 * previous screen.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import bg.renlatec.fullscreenvideoview.FullscreenVideoView;

public class VideoPlayerActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener{
    private FullscreenVideoView mVV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);
        Intent i = getIntent();
        String url = i.getStringExtra("video_link");
        // The full-screen window flag is set on every creation, before the player view is
        // configured.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVV = findViewById(R.id.video_player_view);
        // A null link, when the extra is missing, is passed on unchanged.
        mVV.videoUrl(url).progressBarColor(R.color.colorAccent);
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
