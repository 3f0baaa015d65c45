/*
 * Shows the saved pictures in a three-column grid and keeps the URIs the user has selected. Each
 * resume lists the .png files in the Framegram folder under the public Pictures directory and
 * turns each into a content URI through the FileProvider. It then gives them to a new adapter with
 * this fragment as its CreatedAdapterListener, whose callbacks add, remove and count selected
 * URIs.
 */
package com.selvitec.framegram;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvitec.framegram.Database.PictureItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved pictures page: the PNGs under Pictures/Framegram, and the URIs of those selected.
 */
public class MainCreatedFragment extends Fragment implements RecyclerViewCreatedAdapter.CreatedAdapterListener {

    /**
     * Emptied on each resume, because the adapter is rebuilt then from new PictureItems whose
     * state starts false.
     */
    List<Uri> selected = new ArrayList<>();
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        return recyclerView;
    }

    /** Lists the pictures again each time the page shows, so new saves appear. */
    @Override
    public void onResume() {
        super.onResume();
        selected.clear();
        List<PictureItem> items = new ArrayList<>();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Framegram").listFiles((dir, name) -> name.endsWith(".png"));
        // listFiles returns null when the folder does not exist or cannot be listed, which leaves
        // an empty grid.
        if (files != null) {
            for (File file : files) {
                // The authority must match the app's declared provider. getUriForFile throws
                // IllegalArgumentException for a file outside the provider's configured paths.
                items.add(new PictureItem(FileProvider.getUriForFile(getContext(), "com.selvitec.framegram.provider", file)));
            }
        }
        recyclerView.setAdapter(new RecyclerViewCreatedAdapter(getContext(), items, this));
    }

    @Override
    public void onLongClick(Uri uri) {
        // No duplicate check is made here. List.remove(Object) in unsetData drops only the first
        // equal URI, and getSize counts every entry.
        selected.add(uri);
    }

    @Override
    public void unsetData(Uri uri) {
        selected.remove(uri);
    }

    @Override
    public int getSize() {
        return selected.size();
    }
}
