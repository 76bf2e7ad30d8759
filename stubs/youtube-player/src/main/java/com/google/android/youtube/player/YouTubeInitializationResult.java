// Stand-in for the YouTube Android Player API (not served): initialisation here never fails, so no result is reported.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
