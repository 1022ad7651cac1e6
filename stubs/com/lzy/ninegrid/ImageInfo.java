package com.lzy.ninegrid;

import java.io.Serializable;

/** Stand-in for NineGridView's image description: keeps the big image URL, which the preview shows. */
public class ImageInfo implements Serializable {
    private String bigImageUrl;

    /**
     * Dropped here, unlike the library's ImageInfo, which keeps it.
     */
    public void setThumbnailUrl(String thumbnailUrl) {
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
