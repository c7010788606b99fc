// Stand-in for the YouTube Android Player API, which no package registry serves: only what
// YoutubeLecteurActivity uses. It plays nothing.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty here; the real class manages its player views' lifecycle.
 */
public class YouTubeBaseActivity extends Activity {
}
