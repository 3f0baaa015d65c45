/*
 * Tests the editor's download button. choose opens the bottom sheet and taps a choice, snackbar
 * waits for the background save to report, and offered unpacks the share chooser the editor
 * started. The tests check that Save writes one PNG to Pictures/Framegram and opens it through the
 * FileProvider. They also check that ig_share targets its package only once that app is installed,
 * that fb_share starts the Facebook SDK's activity, that the plain share leaves the target open,
 * and that a failed write shows an error snackbar.
 */
package com.selvitec.framegram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * The download button's choices save the edited picture, then open or share it.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots across tests, and each test has storage of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field in FileProvider, reached by reflection. Clearing its
        // map makes the next getUriForFile rebuild its paths against this test's storage.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // On a device Pictures lies inside external storage, and the FileProvider's path counts on it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Granted up front, as in GalleryTest, so no test has to answer a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GalleryTest.STORAGE);
        // The Facebook SDK's init provider is registered by hand, so the SDK is set up before any
        // share runs.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.selvitec.framegram.FacebookInitProvider");
    }

    static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Framegram");
    }

    /** Taps the download button, then the choice. */
    static void choose(SelectedFrameActivity editor, int choice) {
        // The button shows the BottomSheetFragment. The idle commits it so getFragments can find
        // it.
        editor.findViewById(R.id.download_button).performClick();
        shadowOf(editor.getMainLooper()).idle();
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomSheetFragment) {
                // Each BottomSheetFragment found gets the tap, so choice must be an id from that
                // sheet's layout.
                fragment.getView().findViewById(choice).performClick();
            }
        }
    }

    /** Runs the main looper until the save has ended and its snackbar shows; returns its text. */
    static String snackbar(SelectedFrameActivity editor) {
        // Polls up to 100 rounds of idling plus a 20 ms sleep, so about two seconds at most. It
        // stops as soon as the snackbar text view exists, and null is returned if it never
        // appears.
        for (int i = 0; i < 100 && editor.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text) == null; i++) {
            shadowOf(editor.getMainLooper()).idle();
            try {
                Thread.sleep(20); // the PNG is written on a background thread
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        TextView text = editor.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Declares an installed app of the given package that takes shared images. */
    static void install(String packageName) throws Exception {
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(share, new IntentFilter(Intent.ACTION_SEND, "image/*"));
    }

    @Test
    public void saveWritesThePngAndOpensIt() throws Exception {
        // Strip card 3 and grid card 9, so both kinds of editor are saved.
        int[][] frames = {{R.id.recycler_view, 3}, {R.id.recycler_view_2, 9}};
        for (int[] frame : frames) {
            SelectedFrameActivity editor = EditorTest.open(EditorTest.startMain(), frame[0], frame[1]);
            choose(editor, R.id.save_to_gallery);
            assertEquals("Image saved to gallery!", snackbar(editor));
            TextView open = editor.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
            assertEquals("OPEN", open.getText().toString());

            Intent view = shadowOf(editor).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The PNG is opened through the app's FileProvider authority with read permission
            // granted, so the viewing app can read the content URI.
            assertEquals("com.selvitec.framegram.provider", view.getData().getAuthority());
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Bitmap png = BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(view.getData()));
            // The library trims the transparent margin, leaving the editor's picture.
            Drawable picture = editor.mPhotoEditorView.getSource().getDrawable();
            // Width and height must be within 1 pixel of the editor's source picture.
            assertEquals(picture.getIntrinsicWidth(), png.getWidth(), 1);
            assertEquals(picture.getIntrinsicHeight(), png.getHeight(), 1);
            // A save must leave exactly one PNG. Each round deletes it at the end, so the next
            // round again starts from an empty folder.
            assertEquals(1, folder().list().length);
            open.performClick();
            // The snackbar's OPEN action must view the same URI again.
            assertEquals(view.getData(), shadowOf(editor).getNextStartedActivity().getData());
            new File(folder(), folder().list()[0]).delete();
        }
    }

    /** The chooser the editor started, checked to offer the PNG just saved; returns what it offers. */
    static Intent offered(SelectedFrameActivity editor) {
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Collections.max compares the file names by string order, and the URI's last path segment
        // must equal the greatest one.
        assertEquals(Collections.max(Arrays.asList(folder().list())), png.getLastPathSegment()); // the newest
        return share;
    }

    @Test
    public void instagramGetsThePngOnlyWhenInstalled() throws Exception {
        SelectedFrameActivity editor = EditorTest.open(EditorTest.startMain(), R.id.recycler_view, 0);
        choose(editor, R.id.ig_share);
        assertEquals("Image saved to gallery!", snackbar(editor));
        // Without the app installed, this choice still saves but starts no activity.
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Nothing opened, so the editor is not rebuilt: the quote must still stand for a next save.
        assertNotNull(editor.mPhotoEditorView.findViewById(R.id.tvPhotoEditorText));

        // Once the package is installed, the same choice from a fresh editor must offer the PNG to
        // that package alone.
        install("com.instagram.android");
        editor = EditorTest.open(EditorTest.startMain(), R.id.recycler_view_2, 1);
        choose(editor, R.id.ig_share);
        // The snackbar is awaited only so the save has finished before the chooser is read.
        snackbar(editor);
        assertEquals("com.instagram.android", offered(editor).getPackage());
    }

    @Test
    public void facebookShowsTheShareDialog() {
        SelectedFrameActivity editor = EditorTest.open(EditorTest.startMain(), R.id.recycler_view_2, 4);
        choose(editor, R.id.fb_share);
        snackbar(editor);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        // The started intent must carry the application id configured for the SDK.
        assertEquals("1234567890", started.getStringExtra("com.facebook.platform.extra.APPLICATION_ID"));
    }

    @Test
    public void shareOffersThePngToAnyApp() throws Exception {
        install("org.example.viewer");
        SelectedFrameActivity editor = EditorTest.open(EditorTest.startMain(), R.id.recycler_view, 2);
        choose(editor, R.id.extra_share);
        snackbar(editor);
        // A null package leaves the chooser open to any app that takes images, such as the one
        // installed above.
        assertNull(offered(editor).getPackage());
    }

    @Test
    public void failedSaveSaysSo() {
        SelectedFrameActivity editor = EditorTest.open(EditorTest.startMain(), R.id.recycler_view_2, 3);
        choose(editor, R.id.save_to_gallery);
        // The file the save is to write is made a folder before the write runs.
        File png = folder().listFiles()[0];
        // Replacing the file with a directory of the same name makes the pending write fail.
        png.delete();
        png.mkdir();
        // The failure shows its own snackbar text and starts no viewer.
        assertEquals("Unable to save image!", snackbar(editor));
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
