/*
 * Builds a VideoView with media controls in code and plays the file or stream named by the
 * intent's extra.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the push's video ("video_path").
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		setContentView(videoView);
		videoView.setVideoPath(getIntent().getStringExtra("video_path"));
		// Starting before preparation is allowed; VideoView plays once the media is prepared.
		videoView.start();
	}
}
