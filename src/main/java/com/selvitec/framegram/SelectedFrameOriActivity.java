package com.selvitec.framegram;

import android.os.Bundle;
import android.view.View;

/**
 * The editor for a grid template: the frame's own picture ("thumbnail") is the main editor's
 * source and the quote stands on it, so the inner editor is hidden.
 */
public class SelectedFrameOriActivity extends SelectedFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotoEditorView.getSource().setImageResource(getIntent().getExtras().getInt("thumbnail"));
        overlay.setVisibility(View.GONE);
    }
}
