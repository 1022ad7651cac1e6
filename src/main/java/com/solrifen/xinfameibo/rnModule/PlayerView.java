package com.solrifen.xinfameibo.rnModule;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.solrifen.xinfameibo.R;
import com.pili.pldroid.player.widget.PLVideoTextureView;

//自定义view
public class PlayerView extends LinearLayout {

    public PLVideoTextureView plVideoView;

    public PlayerView(Context context) {
        super(context);

        // Inflates into this layout, so the PLVideoView id must exist in player_view or the lookup
        // below yields null.
        LayoutInflater.from(context).inflate(R.layout.player_view, this);
        plVideoView = findViewById(R.id.PLVideoView);
        //设置视频显示的画面大小
        plVideoView.setDisplayAspectRatio(2);
    }

    //视频地址
    public void setVideoPath(String path) {
        plVideoView.setVideoPath(path);
    }
}
