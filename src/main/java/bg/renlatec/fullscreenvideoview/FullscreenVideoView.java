package bg.renlatec.fullscreenvideoview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

/**
 * Full-screen video view: a VideoView that plays the URL given to videoUrl, with a progress
 * spinner shown until the video is ready.
 */
public class FullscreenVideoView extends FrameLayout {
    private final VideoView videoView;
    private final ProgressBar progressBar;

    public FullscreenVideoView(Context context) {
        this(context, null);
    }

    public FullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(GONE);
                videoView.start();
            }
        });
    }

    /** Starts loading the video at url; playback begins once it is ready. */
    public FullscreenVideoView videoUrl(String url) {
        progressBar.setVisibility(VISIBLE);
        videoView.setVideoURI(Uri.parse(url));
        return this;
    }

    /** Tints the progress spinner with the colour resource colorRes. */
    public void progressBarColor(int colorRes) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
    }
}
