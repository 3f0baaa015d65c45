/*
 * Checks the second pager page, which lists saved pictures: three pictures are first saved through
 * the editor, then a fresh main activity shows the page and the test clicks its cards. showPage
 * must run before card or checkbox, since it fills the page and list fields they read. The
 * assertions treat page.getSize() as the number of selected cards.
 */
package com.selvitec.framegram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The saved pictures page lists the saved PNGs; taps open them, long presses select.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cards decode their PNGs as a device would
public class SavedPicturesTest {
    MainCreatedFragment page;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Runs SaveShareTest's setup before each test, since the saves below go through its
        // helpers.
        new SaveShareTest().setUp();
    }

    void showPage(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(main.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainCreatedFragment) {
                page = (MainCreatedFragment) fragment;
            }
        }
        // The fragment's root view is the list itself.
        list = (RecyclerView) page.getView();
    }

    View card(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    View checkbox(int position) {
        return card(position).findViewById(R.id.checkbox);
    }

    @Test
    public void tapsOpenAndLongPressesSelect() {
        // Each pass starts a main activity, opens frame i in the editor, saves it to the gallery
        // and reads its snackbar, so three pictures exist afterwards.
        for (int i = 0; i < 3; i++) {
            SelectedFrameActivity editor = EditorTest.open(EditorTest.startMain(), R.id.recycler_view, i);
            SaveShareTest.choose(editor, R.id.save_to_gallery);
            SaveShareTest.snackbar(editor);
        }
        MainActivity main = EditorTest.startMain();
        // Started activities are drained until none is left, so the next one read comes from a tap
        // on this page.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the saves' own viewers
        }
        showPage(main);
        assertEquals(3, list.getAdapter().getItemCount());

        // With nothing selected, a tap opens the picture as a view intent that grants read access
        // to a URI of the app's provider, and the selection stays empty.
        card(0).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("com.selvitec.framegram.provider", view.getData().getAuthority());
        assertEquals(0, page.getSize());

        // A long press starts selecting; from then on taps toggle a card and open nothing, and a
        // card that leaves the selection hides its checkbox.
        card(0).performLongClick();
        assertEquals(1, page.getSize());
        assertEquals(View.VISIBLE, checkbox(0).getVisibility());
        card(1).performClick();
        assertEquals(2, page.getSize());
        card(1).performClick();
        assertEquals(1, page.getSize());
        assertEquals(View.GONE, checkbox(1).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Clearing the last selection through the checkbox ends selecting, so the next tap opens a
        // viewer again.
        checkbox(0).performClick();
        assertEquals(0, page.getSize());
        assertEquals(View.GONE, checkbox(0).getVisibility());
        card(2).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void noSavedPictureGivesAnEmptyList() {
        // With nothing saved beforehand, the page still builds its list, holding zero cards.
        showPage(EditorTest.startMain());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
