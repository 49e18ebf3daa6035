package com.evrorex.indianclassicalphotosuit.model;

import android.net.Uri;

/**
 * A saved photo: a media store Uri on Q and later, a file path before.
 */
public class PhotoItem {
    /**
     * Each constructor sets one field and leaves the other null. The non-null getter tells the
     * kind.
     */
    private Uri uri;
    private String path;

    public PhotoItem(Uri uri) {
        this.uri = uri;
    }

    public PhotoItem(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }
}
