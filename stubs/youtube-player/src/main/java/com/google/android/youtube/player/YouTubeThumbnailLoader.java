// Stand-in for the YouTube Android Player API (not served): "loads" a thumbnail by showing a plain placeholder.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

public final class YouTubeThumbnailLoader {

    public enum ErrorReason {
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);
        void onThumbnailError(YouTubeThumbnailView view, ErrorReason reason);
    }

    private YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    /** Shows the placeholder, then reports it loaded from the main looper (callers set the listener after this call). */
    public void setVideo(final String videoId) {
        final YouTubeThumbnailView target = view;
        target.setImageDrawable(new ColorDrawable(Color.DKGRAY));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onThumbnailLoaded(target, videoId);
                }
            }
        });
    }

    /** Detaches the loader from its view. */
    public void release() {
        view = null;
        listener = null;
    }
}
