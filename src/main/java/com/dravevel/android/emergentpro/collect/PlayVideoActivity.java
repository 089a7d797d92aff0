/*
 * Plays the video whose address comes from getVideoPath, with standard media controls, starting as
 * soon as the activity is created.
 */
package com.dravevel.android.emergentpro.collect;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.dravevel.emergent.R;

/**
 * 播放地址为 path 的视频
 */
public class PlayVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        VideoView videoView = (VideoView) findViewById(R.id.play_video_vv);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getVideoPath()));
        videoView.start();
    }

    /**
     * Protected so a subclass can supply the address another way. onCreate calls it once.
     */
    protected String getVideoPath() {
        return getIntent().getStringExtra("path");
    }
}
