/*
 * Checks the path from the editor's open-picture menu item to a frame holding the picked picture.
 * With storage permissions granted, the item starts an ACTION_PICK for images. A result carrying a
 * one-colour PNG makes the editor start FrameActivity. FrameActivity copies the picture into app
 * files and starts SelectedFrameActivity with the same title and description, and that editor
 * shows the picture inside. With the permissions refused, a toast shows and no pick is started.
 */
package com.selvitec.framegram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A picture picked in the gallery goes through FrameActivity into the frame.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The two storage permissions the tests grant or deny, in the order their results are passed
     * back.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** A PNG of one colour, as a gallery would hand it over. */
    static Uri picture(int color, String name) throws Exception {
        // A picture 30 by 20 pixels in one colour. A later check of width 30 and of the centre
        // pixel at (15, 10) can then identify it.
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI, which ContentResolver.openInputStream in FrameActivity can open.
        return Uri.fromFile(file);
    }

    @Test
    public void pickedPictureShowsInTheFrame() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        int[] colors = {Color.RED, Color.BLUE};
        // Two rounds: red into strip card 0, then blue into strip card 1. A picture left over from
        // the first round cannot pass the second.
        for (int i = 0; i < colors.length; i++) {
            SelectedFrameActivity editor = EditorTest.open(EditorTest.startMain(), R.id.recycler_view, i);
            shadowOf(editor).clickMenuItem(R.id.action_open_utama);
            Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals("image/*", pick.getType());
            // Feeds the editor's result handler the picture as if the gallery had returned it.
            shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(colors[i], "p" + i + ".png")));

            Intent toFrame = shadowOf(editor).getNextStartedActivity();
            // FrameActivity does its whole copy and hand-off in onCreate, so setup() alone yields
            // the next intent.
            FrameActivity frame = Robolectric.buildActivity(FrameActivity.class, toFrame).setup().get();
            Intent toEditor = shadowOf(frame).getNextStartedActivity();
            assertEquals(editor.getIntent().getStringExtra("title"), toEditor.getStringExtra("title"));
            assertEquals(editor.getIntent().getStringExtra("description"), toEditor.getStringExtra("description"));
            File stored = new File(frame.getFilesDir(), toEditor.getStringExtra("image"));
            // Equal lengths show the copy in the app's files directory is as long as the picked
            // file.
            assertEquals(stored.length(), new File(toFrame.getData().getPath()).length());

            SelectedFrameActivity withPicture = Robolectric.buildActivity(SelectedFrameActivity.class, toEditor).setup().get();
            Bitmap inside = EditorTest.insideBitmap(withPicture);
            assertEquals(30, inside.getWidth());
            // The width of 30 matches the picture that was made, and the centre pixel must be this
            // round's colour.
            assertEquals(colors[i], inside.getPixel(15, 10));
        }
    }

    @Test
    public void refusedPermissionsShowTheToast() {
        SelectedFrameActivity editor = EditorTest.open(EditorTest.startMain(), R.id.recycler_view, 0);
        shadowOf(editor).clickMenuItem(R.id.action_open_utama);
        // Without granted permissions, the menu item starts the permission library's activity
        // instead of a pick.
        Intent ask = shadowOf(editor).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        // Both permissions come back denied, one result per entry of STORAGE.
        dexter.onRequestPermissionsResult(42, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(editor.getMainLooper()).idle();
        assertEquals("Permissions are not granted!", ShadowToast.getTextOfLatestToast());
        // Drains every activity the editor started; none of them may be a pick.
        for (Intent started; (started = shadowOf(editor).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_PICK, started.getAction());
        }
    }
}
