/*
 * Reads the unit's frame from the "frames" extra of its Intent and plays that frame's URL in a
 * VideoView created in code, starting as soon as the activity is created.
 */
package com.greedygame.android.core.campaign.uii.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.greedygame.android.core.campaign.units.FrameConfiguration;

/**
 * Plays a unit's video frame.
 */
public class GGVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a FrameConfiguration, because both the cast and the URL read depend
        // on the caller having put one there.
        FrameConfiguration frames = (FrameConfiguration) getIntent().getSerializableExtra("frames");
        VideoView videoView = new VideoView(this);
        videoView.setVideoURI(Uri.parse(frames.getUrl()));
        setContentView(videoView);
        videoView.start();
    }
}
