package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;

import java.util.List;

/**
 * Stand-in for NineGridView's full-screen preview: shows the big image of the IMAGE_INFO item at
 * CURRENT_ITEM (kept within the list) through NineGridView's image loader.
 */
public class ImagePreviewActivity extends Activity {
    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";
    private ImageView imageView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);
        List<ImageInfo> infos = (List<ImageInfo>) getIntent().getSerializableExtra(IMAGE_INFO);
        if (infos == null || infos.isEmpty() || NineGridView.getImageLoader() == null) {
            return;
        }
        int item = Math.max(0, Math.min(getIntent().getIntExtra(CURRENT_ITEM, 0), infos.size() - 1));
        // Shows one image only; the library's preview pages through the whole list.
        NineGridView.getImageLoader().onDisplayImage(this, imageView, infos.get(item).getBigImageUrl());
    }
}
