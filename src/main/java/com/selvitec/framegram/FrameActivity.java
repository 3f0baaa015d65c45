package com.selvitec.framegram;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the picture picked in the gallery (the intent's data), stores it in the app's private
 * files directory and opens the editor with it as "image".
 */
public class FrameActivity extends AppCompatActivity {
    static final String IMAGE_FILE = "picked_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData());
             OutputStream out = openFileOutput(IMAGE_FILE, MODE_PRIVATE)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            Intent intent = new Intent(this, SelectedFrameActivity.class);
            intent.putExtra("title", getIntent().getStringExtra("title"));
            intent.putExtra("description", getIntent().getStringExtra("description"));
            intent.putExtra("image", IMAGE_FILE);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
