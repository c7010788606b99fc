/*
 * Plays a YouTube video whose id comes from the launching intent's "id_video" extra, in a
 * fullscreen-themed activity with a navigation bar and close button. onCreate builds the layout,
 * fixes the orientation to the current one and starts asynchronous player initialization. The
 * player arrives in onInitializationSuccess, which loads the video, starting from mCurrentPosition
 * unless that is -1. Fullscreen changes hide or show the bar and, on devices reported as
 * "Smartphone", switch between landscape and portrait. Leaving through the button or the back key
 * first resets two static MEPush flags to 0.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.garvirio.corelib.util.CLDeviceInfoUtilities;
import com.garvirio.push.MEPush;
import com.garvirio.pushlib.R;

/**
 * Youtube lecteur for receive push and read youtube video
 */
public class YoutubeLecteurActivity extends YouTubeBaseActivity
		implements YouTubePlayer.OnInitializedListener,
		YouTubePlayer.OnFullscreenListener {
	/** current activity */
	private Activity activity;
	/** Youtube player view */
	private YouTubePlayerView ytpv;

	/** current player */
	private YouTubePlayer ytp;
	/** View for navigation */
	private View navBarView;
	/** close video button */
	private Button closeVideo;
	
	/** current position of video when play **/
	private int mCurrentPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and window feature have to be set before super.onCreate and setContentView,
		// because requesting a window feature after content is added throws.
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_player);
        // On a fresh launch the bundle is null and mCurrentPosition stays -1, which
        // onInitializationSuccess treats as starting the video from the beginning.
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt("pos");
        }
		ytpv = findViewById(R.id.youtubeplayer);
		activity = this;
		navBarView = findViewById(R.id.nav_bar_video);
		
		closeVideo = findViewById(R.id.btn_close_youtube_player);
		closeVideo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MEPush.isAlert = 0;
				MEPush.dialogPushLibShowing = 0;
				finish();
			}
		});

		// Requests whatever orientation the screen has now, so a device held in portrait stays in
		// portrait.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Initialization is asynchronous; the player is delivered later through this activity's
		// listener callbacks.
		ytpv.initialize(MEPush.mPushInterface.setYoutubeKey(), this);
	}

	// The back key clears the same flags as the close button.
	@Override
	public void onBackPressed() {
		MEPush.isAlert = 0;
		MEPush.dialogPushLibShowing = 0;
		super.onBackPressed();
	}

	@Override
	public void onFullscreen(boolean isfull) {
		if (isfull) {
			navBarView.setVisibility(View.GONE);
			// Only devices reported as "Smartphone" get a forced orientation; other device types
			// keep the orientation set in onCreate.
			if (CLDeviceInfoUtilities.getInstance()
					.getDeviceType(activity)
					.equals("Smartphone")) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			navBarView.setVisibility(View.VISIBLE);
			if (CLDeviceInfoUtilities.getInstance()
					.getDeviceType(activity)
					.equals("Smartphone")) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer youTubePlayer, boolean flag) {
		ytp = youTubePlayer;
		if (ytp != null) {
			if (!CLDeviceInfoUtilities.getInstance()
					.getDeviceType(activity)
					.equals("Smartphone")) {
				// With the custom-layout flag, the player leaves the fullscreen layout to the app
				// instead of applying its default handling.
				ytp.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
			}

			ytp.setOnFullscreenListener(this);
			// loadVideo's second argument is a start time in milliseconds.
			if (mCurrentPosition != -1) {
				ytp.loadVideo(getIntent().getStringExtra("id_video"), mCurrentPosition);
			} else {
				ytp.loadVideo(getIntent().getStringExtra("id_video"));
			}
		}
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // intentionally saves nothing
    }
}
