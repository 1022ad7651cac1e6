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
    private int displayAspectRatio;
    private String videoPath;

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Kept only: Android's VideoView always fits the video in the view, keeping its aspect. */
    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        videoView.setVideoPath(path);
    }

    public int getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public VideoView getVideoView() {
        return videoView;
    }
}
