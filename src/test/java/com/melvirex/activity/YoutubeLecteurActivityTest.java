package com.melvirex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.garvirio.push.MEPush;
import com.garvirio.pushlib.R;
import com.garvirio.testsupport.TestSupport;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class YoutubeLecteurActivityTest {

    private YoutubeLecteurActivity activity;
    private YouTubePlayer player;

    @Before
    public void setUp() {
        TestSupport.resetPush();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeLecteurActivity.class)
                .putExtra("id_video", "dQw4w9WgXcQ");
        activity = Robolectric.buildActivity(YoutubeLecteurActivity.class, intent).setup().get();
        player = ((YouTubePlayerView) activity.findViewById(R.id.youtubeplayer)).getPlayer();
    }

    /**
     * Visibility of the video navigation bar, which the activity hides in fullscreen and shows
     * again when fullscreen ends.
     */
    private int navBar() {
        return activity.findViewById(R.id.nav_bar_video).getVisibility();
    }

    @Test
    public void loadsTheVideoId() {
        assertEquals("dQw4w9WgXcQ", player.getVideoId());
    }

    @Test
    public void fullscreenHidesTheBarAndTurnsASmartphone() {
        // On a phone no control flags are set; setFullscreen only calls the activity's listener,
        // so the bar and orientation changes below come from the activity.
        assertEquals(0, player.getFullscreenControlFlags());
        player.setFullscreen(true);
        assertEquals(View.GONE, navBar());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        player.setFullscreen(false);
        assertEquals(View.VISIBLE, navBar());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "sw600dp-port")
    public void fullscreenOnATabletKeepsTheOrientation() {
        assertEquals(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT, player.getFullscreenControlFlags());
        player.setFullscreen(true);
        assertEquals(View.GONE, navBar());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void closeClearsTheFlagsAndFinishes() {
        // The flags start at 1 so that reading 0 afterwards proves the close click cleared them.
        MEPush.isAlert = 1;
        MEPush.dialogPushLibShowing = 1;
        activity.findViewById(R.id.btn_close_youtube_player).performClick();
        assertEquals(0, MEPush.isAlert);
        assertEquals(0, MEPush.dialogPushLibShowing);
        assertTrue(activity.isFinishing());
    }
}
