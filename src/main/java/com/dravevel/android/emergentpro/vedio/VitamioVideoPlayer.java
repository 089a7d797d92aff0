/*
 * Plays video through PlayVideoActivity, supplying the address from the videoPath intent extra.
 */
package com.dravevel.android.emergentpro.vedio;

import com.dravevel.android.emergentpro.collect.PlayVideoActivity;

/**
 * 监控视频播放，地址为 videoPath
 */
public class VitamioVideoPlayer extends PlayVideoActivity {

    @Override
    protected String getVideoPath() {
        return getIntent().getStringExtra("videoPath");
    }
}
