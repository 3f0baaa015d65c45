/*
 * Drives the app under Robolectric through helpers. startMain launches MainActivity and flushes
 * its looper. tap scrolls a template list to a card, clicks it and builds whichever editor the
 * started intent names. editQuote touches the quote's border to open TextEditorDialogFragment and
 * confirms new text and a swatch. The tests check both template lists, what each kind of card
 * opens, that a quote edit shows and seeds the next dialog, that Cancel returns to MainActivity,
 * and that a pause and resume rebuild the editor from its intent extras.
 */
package com.selvitec.framegram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

/**
 * The templates page, opening a template, editing the quote, cancel and coming back.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * setup() takes the activity through create, start and resume. The idle then runs any work
     * still posted to the main looper, so the lists exist before a test looks them up.
     */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    /** Taps the card at position in the given list of the templates page and builds what it opened. */
    static ActivityController<? extends SelectedFrameActivity> tap(MainActivity main, int listId, int position) {
        RecyclerView list = main.findViewById(listId);
        // Scrolling first gives the card a bound view. findViewHolderForAdapterPosition returns
        // null for a position that has none.
        list.scrollToPosition(position);
        shadowOf(main.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click only queues the start of the editor. getNextStartedActivity takes that intent
        // off the queue so the test can build the activity itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The class is chosen from the component name. A name ending in OriActivity is built as
        // SelectedFrameOriActivity, and any other as SelectedFrameActivity.
        Class<? extends SelectedFrameActivity> type = intent.getComponent().getClassName().endsWith("OriActivity")
                ? SelectedFrameOriActivity.class : SelectedFrameActivity.class;
        // The controller is returned, not just the activity, so a test can drive pause and resume
        // later.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static SelectedFrameActivity open(MainActivity main, int listId, int position) {
        SelectedFrameActivity editor = tap(main, listId, position).get();
        shadowOf(editor.getMainLooper()).idle();
        return editor;
    }

    /** Touches the middle of the view. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // Only ACTION_DOWN is sent, at the centre. The idle lets a dialog shown by that touch be
        // committed before a caller looks it up.
        shadowOf(view.getContext().getMainLooper()).idle();
    }

    @Test
    public void startShowsBothTemplateLists() {
        MainActivity main = startMain();
        RecyclerView strip = main.findViewById(R.id.recycler_view);
        RecyclerView grid = main.findViewById(R.id.recycler_view_2);
        // The strip holds 5 templates and the grid 20. getChildAt(0) is the first card laid out,
        // which at the top of a list is position 0.
        assertEquals(5, strip.getAdapter().getItemCount());
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals("I Do it for You", ((TextView) strip.getChildAt(0).findViewById(R.id.frame_text_id)).getText());
        assertEquals("Menacing", ((TextView) grid.getChildAt(0).findViewById(R.id.frame_text_id)).getText());
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.frame_img_id);
        assertEquals(R.drawable.menacing_thumbnail, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stripCardOpensWhiteFrameWithPictureInside() {
        SelectedFrameActivity editor = open(startMain(), R.id.recycler_view, 1);
        assertEquals("Changed", editor.getSupportActionBar().getTitle());
        assertEquals("You’ve changed me forever. And I’ll never forget you", editor.textView.getText().toString());
        ShadowLegacyTypeface font = Shadow.extract(editor.textView.getTypeface());
        assertEquals("fonts/Aleyna.ttf", font.getFontDescription().getFamilyName());
        // The quote's border must sit flush with the bottom of the editor: its top plus its height
        // equals the editor's height, with zero tolerance.
        assertEquals(editor.mPhotoEditorView.getHeight(), editor.frmBorder.getY() + editor.frmBorder.getHeight(), 0);
        assertEquals(R.drawable.frame_putih_tengah, shadowOf(editor.mPhotoEditorView.getSource().getDrawable()).getCreatedFromResId());
        // A strip card shows the white frame as the source. The template's own picture sits inside
        // the overlay and must match the decoded drawable pixel for pixel.
        assertTrue(insideBitmap(editor).sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.caption_8_nocap)));
    }

    static Bitmap insideBitmap(SelectedFrameActivity editor) {
        // The inner picture is found by the photo editor library's id within the overlay and read
        // as a BitmapDrawable.
        ImageView inside = editor.overlay.findViewById(ja.burhanrashid52.photoeditor.R.id.imgPhotoEditorImage);
        return ((BitmapDrawable) inside.getDrawable()).getBitmap();
    }

    @Test
    public void gridCardOpensItsOwnPictureAsTheSource() {
        SelectedFrameActivity editor = open(startMain(), R.id.recycler_view_2, 5);
        assertTrue(editor instanceof SelectedFrameOriActivity);
        assertEquals("Silence", editor.getSupportActionBar().getTitle());
        assertEquals(R.drawable.caption_5_nocap, shadowOf(editor.mPhotoEditorView.getSource().getDrawable()).getCreatedFromResId());
        // A grid card uses its own picture as the source and hides the overlay.
        assertEquals(View.GONE, editor.overlay.getVisibility());
        assertEquals("Silence is the most powerful scream", editor.textView.getText().toString());
    }

    /** Opens the quote's dialog by a touch, types text, picks the swatch at index color and taps Done. */
    static TextEditorDialogFragment editQuote(SelectedFrameActivity editor, String text, int color) {
        touch(editor.frmBorder);
        TextEditorDialogFragment dialog = (TextEditorDialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(TextEditorDialogFragment.TAG);
        EditText input = dialog.getView().findViewById(R.id.add_text_edit_text);
        // With text null the dialog is only opened and returned unchanged, so a test can read what
        // it was seeded with. Otherwise color is a child index in the swatch row, so 2 picks
        // Color.RED.
        if (text != null) {
            input.setText(text);
            ((ViewGroup) dialog.getView().findViewById(R.id.add_text_colors)).getChildAt(color).performClick();
            dialog.getView().findViewById(R.id.add_text_done).performClick();
            shadowOf(editor.getMainLooper()).idle();
        }
        return dialog;
    }

    @Test
    public void quoteEditsShowAndSeedTheNextEdit() {
        // The body runs once on strip card 0 and once on grid card 3, each from its own
        // MainActivity.
        for (SelectedFrameActivity editor : new SelectedFrameActivity[]{
                open(startMain(), R.id.recycler_view, 0), open(startMain(), R.id.recycler_view_2, 3)}) {
            TextEditorDialogFragment first = editQuote(editor, "Hello there", 2);
            // After Done, the first dialog is either being removed or already detached.
            assertTrue(first.isRemoving() || !first.isAdded());
            assertEquals("Hello there", editor.textView.getText().toString());
            assertEquals(Color.RED, editor.textView.getCurrentTextColor());
            TextEditorDialogFragment second = editQuote(editor, null, 0);
            // A second touch opens a new dialog instance, seeded with the text and red colour
            // confirmed before.
            assertNotSame(first, second);
            EditText input = second.getView().findViewById(R.id.add_text_edit_text);
            assertEquals("Hello there", input.getText().toString());
            assertEquals(Color.RED, input.getCurrentTextColor());
        }
    }

    @Test
    public void cancelReturnsToMain() {
        for (int list : new int[]{R.id.recycler_view, R.id.recycler_view_2}) {
            SelectedFrameActivity editor = open(startMain(), list, 0);
            ArrayList<View> cancel = new ArrayList<>();
            // Cancel is found by its visible text anywhere in the window, not by an id.
            editor.getWindow().getDecorView().findViewsWithText(cancel, "Cancel", View.FIND_VIEWS_WITH_TEXT);
            cancel.get(0).performClick();
            Intent intent = shadowOf(editor).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            // The intent must target MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears the
            // activities above an existing MainActivity.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void resumeRebuildsTheEditorFromTheExtras() {
        for (int list : new int[]{R.id.recycler_view, R.id.recycler_view_2}) {
            // tap is used instead of open to keep the controller for the pause and resume below.
            ActivityController<? extends SelectedFrameActivity> controller = tap(startMain(), list, 2);
            SelectedFrameActivity editor = controller.get();
            editQuote(editor, "Changed words", 3);
            TextView before = editor.textView;
            // After resume, several things must hold. The editor needs a new quote view that again
            // shows the description extra, which drops the edit. frmBorder must be the border now
            // inside the editor. The inside picture must again be the drawable named by the
            // thumbnail extra.
            controller.pause().resume();
            shadowOf(editor.getMainLooper()).idle();
            assertNotSame(before, editor.textView);
            assertEquals(editor.getIntent().getStringExtra("description"), editor.textView.getText().toString());
            assertSame(editor.frmBorder, editor.mPhotoEditorView.findViewById(R.id.frmBorderTop));
            assertTrue(insideBitmap(editor).sameAs(BitmapFactory.decodeResource(editor.getResources(),
                    editor.getIntent().getIntExtra("thumbnail", 0))));
            // A later edit must still reach the rebuilt quote view.
            editQuote(editor, "Again", 1);
            assertEquals("Again", editor.textView.getText().toString());
        }
    }
}
