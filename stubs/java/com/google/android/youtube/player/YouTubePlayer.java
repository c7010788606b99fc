// Stand-in for the YouTube Android Player API, which no package registry serves: only what
// YoutubeLecteurActivity uses. It plays nothing; it keeps what it was told, so a run can read it.
package com.google.android.youtube.player;

/**
 * A class here; the real YouTubePlayer is an interface.
 */
public class YouTubePlayer {

    public static final int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 1;

    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    private int fullscreenControlFlags;
    private OnFullscreenListener fullscreenListener;
    private String videoId;
    private int startTimeMillis;

    public void setFullscreenControlFlags(int flags) {
        fullscreenControlFlags = flags;
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    /** What the fullscreen button does: tells the listener. */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    public void loadVideo(String videoId) {
        loadVideo(videoId, 0);
    }

    /**
     * Only records; the real call loads and plays.
     */
    public void loadVideo(String videoId, int startTimeMillis) {
        this.videoId = videoId;
        this.startTimeMillis = startTimeMillis;
    }

    /**
     * These getters have no counterpart in the real API.
     */
    public int getFullscreenControlFlags() {
        return fullscreenControlFlags;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getStartTimeMillis() {
        return startTimeMillis;
    }
}
