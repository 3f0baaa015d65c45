package com.selvitec.framegram.Database;

import android.net.Uri;

/**
 * A saved picture on the saved pictures page, and whether it is selected.
 */
public class PictureItem {
    private Uri uri;
    private boolean state;

    public PictureItem(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
