/*
 * Collects image addresses and a start position for PhotoPreviewPanel through chained setters. The
 * getters are package-private, so only this package reads them.
 */
package com.britetix.androidlib.widget.photopreview;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览的图片地址列表和起始位置
 */
public class PhotoPreviewInfo {

    private final List<String> mPhotos = new ArrayList<>();
    private int mPosition;

    public PhotoPreviewInfo setPosition(int position) {
        mPosition = position;
        return this;
    }

    public PhotoPreviewInfo addPhotoList(List<String> photos) {
        // Appends, so repeated calls add up. A null list throws NullPointerException.
        mPhotos.addAll(photos);
        return this;
    }

    public PhotoPreviewInfo addPhoto(String photo) {
        mPhotos.add(photo);
        return this;
    }

    /**
     * Returns the field's own list; the panel copies from it.
     */
    List<String> getPhotos() {
        return mPhotos;
    }

    int getPosition() {
        return mPosition;
    }
}
