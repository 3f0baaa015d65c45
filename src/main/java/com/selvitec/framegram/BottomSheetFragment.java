/*
 * Inflates the save and share sheet and gives all four of its choices one click handler. That
 * handler always closes the sheet, then passes the tapped view's id to the listener most recently
 * given to setOnDownloadShareListener.
 */
package com.selvitec.framegram;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The save and share choices; a tap hands the choice's view id to the DownloadShareListener.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {
    private DownloadShareListener listener;

    public interface DownloadShareListener {
        void onDone(int viewId);
    }

    public void setOnDownloadShareListener(DownloadShareListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes on every tap. The id is reported only when a listener has been
                // set, so a tap made before setOnDownloadShareListener only closes the sheet.
                dismiss();
                if (listener != null) {
                    listener.onDone(v.getId());
                }
            }
        };
        // Each of these ids must exist in fragment_bottom_sheet. Because one handler is shared,
        // the listener tells the choices apart only by v.getId().
        for (int id : new int[]{R.id.save_to_gallery, R.id.ig_share, R.id.fb_share, R.id.extra_share}) {
            view.findViewById(id).setOnClickListener(onClick);
        }
        return view;
    }
}
