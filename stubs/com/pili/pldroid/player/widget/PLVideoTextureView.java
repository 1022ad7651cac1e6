package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Stand-in for PLDroidPlayer's video view (com.pili.pldroid.player.widget.PLVideoTextureView):
 * a FrameLayout over Android's VideoView.
 */
public class PLVideoTextureView extends FrameLayout {

    private final VideoView videoView;
    private String videoPath;

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Ignored: Android's VideoView always fits the video in the view, keeping its aspect. */
    public void setDisplayAspectRatio(int ratio) {
    }

    public void setVideoPath(String path) {
        videoPath = path;
        videoView.setVideoPath(path);
    }

    public String getVideoPath() {
        return videoPath;
    }
}
