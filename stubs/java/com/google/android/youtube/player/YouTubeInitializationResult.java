// Stand-in for the YouTube Android Player API, which no package registry serves: only what
// YoutubeLecteurActivity uses. It plays nothing.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * Only SUCCESS; the real enum also lists failures.
     */
    SUCCESS
}
