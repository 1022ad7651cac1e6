package com.lzy.ninegrid;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for NineGridView's global image loader, which its preview screen displays through. */
public class NineGridView {
    private static ImageLoader imageLoader;

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);
    }
}
