/*
 * Builds the quote dialog from its arguments. show packs the start text and colour into a Bundle
 * and adds a new fragment under TAG. onCreateView reads them back into the text field and adds one
 * swatch per entry of COLORS. A swatch tap changes colorCode and the field's colour. Done closes
 * the dialog and hands the typed text and colorCode to the listener, if one was set.
 */
package com.selvitec.framegram;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

/**
 * Edits the quote: its text and, from a row of swatches, its colour. Done hands both to the
 * TextEditor listener.
 */
public class TextEditorDialogFragment extends DialogFragment {
    /**
     * The tag show adds the dialog under, so the fragment manager can find it later with
     * findFragmentByTag.
     */
    public static final String TAG = TextEditorDialogFragment.class.getSimpleName();
    private static final String EXTRA_INPUT_TEXT = "extra_input_text";
    private static final String EXTRA_COLOR_CODE = "extra_color_code";
    /**
     * The row's swatches follow this order, so a child index picks a colour: index 0 is black, 2
     * is red and 6 is magenta.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW,
            Color.GREEN, Color.BLUE, Color.MAGENTA};

    private TextEditor textEditor;
    /**
     * The colour reported on Done. It starts as the argument and becomes whichever swatch was
     * tapped last.
     */
    private int colorCode;

    public interface TextEditor {
        void onDone(String inputText, int colorCode);
    }

    public static TextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity,
                                                @NonNull String inputText, int colorCode) {
        // Text and colour travel as fragment arguments, which the fragment manager keeps when it
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        // The fragment is returned so the caller can set its listener. Its view is only built
        // after the show transaction runs.
        return fragment;
    }

    public void setOnTextEditorListener(TextEditor textEditor) {
        this.textEditor = textEditor;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_editor, container, false);
        final EditText editText = view.findViewById(R.id.add_text_edit_text);
        editText.setText(getArguments().getString(EXTRA_INPUT_TEXT));
        // colorCode is reset from the arguments each time the view is built, so the dialog always
        // starts from the colour it was opened with.
        colorCode = getArguments().getInt(EXTRA_COLOR_CODE);
        editText.setTextColor(colorCode);

        LinearLayout colors = view.findViewById(R.id.add_text_colors);
        for (final int color : COLORS) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // color is a fresh final per loop pass, so each swatch's listener keeps its
                    // own colour.
                    colorCode = color;
                    editText.setTextColor(color);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the seven swatches, and each fills
            // the row's height.
            colors.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        view.findViewById(R.id.add_text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at the moment of the tap, so the listener gets the final edit.
                // With no listener, Done only closes the dialog.
                dismiss();
                if (textEditor != null) {
                    textEditor.onDone(editText.getText().toString(), colorCode);
                }
            }
        });
        return view;
    }
}
