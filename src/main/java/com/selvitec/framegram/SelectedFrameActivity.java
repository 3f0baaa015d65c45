/*
 * Shows a picked picture in one photo-editor view and a frame with an editable quote in another,
 * then saves the frame editor's canvas as a PNG and opens or shares it. Intent extras supply the
 * toolbar title, the quote text and either a file in app-private storage or a drawable resource
 * id; onCreate and onResume both build the two editors from them. Tapping the quote opens a text
 * dialog whose result is written back into quoteString and currentColor. The download button leads
 * through a bottom sheet to saveImageToGallery, and after a successful save the field file is read
 * by the open and share methods. onPause sets isPaused so the next onResume rebuilds the editors
 * from the intent, which discards any text edits.
 */
package com.selvitec.framegram;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.TextStyleBuilder;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class SelectedFrameActivity extends AppCompatActivity implements OnPhotoEditorListener {
    /**
     * Request code for the gallery pick; onActivityResult accepts a result only when it carries
     * this code.
     */
    public static final int SELECT_GALLERY_IMAGE = 101;
    /**
     * Action codes passed to saveImageToGallery.
     */
    private static final int DOWNLOAD = 100;
    private static final int IG_STORY = 101;
    private static final int IG_SHARE = 102;
    private static final int FB_SHARE = 103;
    private static final int EXTRA_SHARE = 104;

    /**
     * Holds the frame drawable and the quote text; mPhotoEditor edits it, and it is the only
     * editor that gets saved.
     */
    PhotoEditorView mPhotoEditorView;
    /**
     * Holds the picked picture; editorOverlay is the PhotoEditor that adds the image to it.
     */
    PhotoEditorView overlay;
    PhotoEditor mPhotoEditor;
    PhotoEditor editorOverlay;
    CoordinatorLayout coordinatorLayout;
    FrameLayout frmBorder;
    TextView textView;
    ImageButton downloadButton;
    /**
     * The quote text and color now on screen; they seed the editor dialog and are overwritten by
     * its onDone.
     */
    String quoteString;
    int currentColor;
    /**
     * Decoded from the private file named by the "image" extra. If openFileInput or decoding fails
     * in onCreate it stays null and no image is added; in onResume it keeps whatever bitmap it
     * held before.
     */
    Bitmap bmpSelected = null;
    /**
     * Set in onPause and cleared at the end of the rebuild, so the first onResume after onCreate
     * does not rebuild the editors a second time.
     */
    boolean isPaused = false;
    String pathToSave = null;
    /**
     * Kept in a field so onResume can unregister the current layout listener before it registers a
     * new one.
     */
    ViewTreeObserver.OnGlobalLayoutListener quoteLayoutListener;

    private ProgressDialog mProgressDialog;
    /**
     * The PNG created by the last save. The open and share methods build content URIs from it, so
     * they have a file to point at only after saveImageToGallery has run.
     */
    private File file;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_frame);

        mPhotoEditorView = findViewById(R.id.image_preview_selected);
        // The frame drawable becomes the source image of the main editor; the quote text is added
        // on top of it.
        mPhotoEditorView.getSource().setImageResource(R.drawable.frame_putih_tengah);
        overlay = findViewById(R.id.image_inside);
        coordinatorLayout = findViewById(R.id.coordinator_layout_selected);

        Toolbar toolbar = findViewById(R.id.toolbar_selected);
        setSupportActionBar(toolbar);
        // Extras are dereferenced without a null check, so the activity must be started with
        // extras; the "title" extra becomes the toolbar title.
        getSupportActionBar().setTitle(getIntent().getExtras().getString("title"));

        editorOverlay = new PhotoEditor.Builder(this, overlay).build();
        // Pinch scaling of text is turned off, so the text keeps the 32sp size set below.
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(false).build();
        quoteString = getIntent().getExtras().getString("description");


        // An "image" extra names a file in app-private storage; without it, the "thumbnail" extra
        // is read as a drawable resource id.
        if (getIntent().getStringExtra("image") != null) {
            String myImage = getIntent().getStringExtra("image");
            try {
                FileInputStream is = this.openFileInput(myImage);
                bmpSelected = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bmpSelected != null) {
                editorOverlay.addImage(bmpSelected);
            }
        } else{
            editorOverlay.addImage(BitmapFactory.decodeResource(getResources(), getIntent().getExtras().getInt("thumbnail")));
        }
        // addText inflates the text views inside mPhotoEditorView, so the findViewById lookups for
        // frmBorder and textView below must run after this call.
        mPhotoEditor.addText(quoteString, getResources().getColor(R.color.black));

        frmBorder = mPhotoEditorView.findViewById(R.id.frmBorderTop);
        textView = mPhotoEditorView.findViewById(R.id.tvPhotoEditorText);
        // Read back from the view so the editor dialog opens with the color the text really has.
        currentColor = textView.getCurrentTextColor();

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Aleyna.ttf");
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        textView.setShadowLayer(0, 0, 0, R.color.white);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // setMaxWidth takes pixels, so quotes wider than 300px wrap onto more lines.
        textView.setMaxWidth(300);

        // Every touch on the text's border opens the editor dialog with the current text and
        // color. Returning false leaves the event unconsumed by this listener.
        frmBorder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onEditTextChange(textView, quoteString, currentColor);
                return false;
            }
        });
        // Runs on every layout pass, so the quote is re-pinned at bottom centre whenever its size
        // changes. Example: an editor 1080 wide and 1200 high with a 400×150 border gives x = 540
        // − 200 = 340 and y = 1200 − 150 = 1050.
        quoteLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                frmBorder.setX((mPhotoEditorView.getWidth() / 2) - (frmBorder.getWidth() / 2));
                frmBorder.setY(mPhotoEditorView.getHeight() - frmBorder.getHeight());
                Log.e("lebar", String.valueOf(mPhotoEditorView.getWidth()));
            }
        };
        mPhotoEditorView.getViewTreeObserver().addOnGlobalLayoutListener(quoteLayoutListener);

        // The button does not save directly; it opens the bottom sheet where the save or share
        // target is chosen.
        downloadButton = findViewById(R.id.download_button);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDownload();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chose_frame, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_open_utama) {
            openImageFromGallery();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for both storage permissions and starts the image picker only when all are granted;
     * otherwise it shows a toast. On the rationale callback the request simply continues without
     * showing an explanation.
     */
    private void openImageFromGallery() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent,SELECT_GALLERY_IMAGE);
                        } else {
                            Toast.makeText(getApplicationContext(), "Permissions are not granted!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored. A picked URI is handed to
        // FrameActivity together with this activity's title and description, so that screen starts
        // with the new picture.
        if (resultCode == RESULT_OK && requestCode == SELECT_GALLERY_IMAGE) {
            Uri fileUri = data.getData();
            Intent backIntent = new Intent(this, FrameActivity.class);
            backIntent.setData(fileUri);
            backIntent.putExtra("title", getIntent().getExtras().getString("title"));
            backIntent.putExtra("description", getIntent().getExtras().getString("description"));
            this.startActivity(backIntent);
        }
    }

    /**
     * The OnPhotoEditorListener callbacks have empty bodies; text editing is driven by the border
     * touch listener instead.
     */
    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {

    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {

    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {

    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onTouchSourceImage(MotionEvent event) {

    }

    public void onClickCancel(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens the dialog pre-filled with text and colorCode. onDone stores the result in the fields
     * before updating the view, so the next tap opens the dialog with the edited values.
     */
    private void onEditTextChange(TextView rootView, String text, int colorCode) {
        Log.e("masuk klik lama"," onEditTextChangeListener");

        TextEditorDialogFragment.show(this, text, colorCode)
                .setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
                    @Override
                    public void onDone(String inputText, int colorCode) {

                        final TextStyleBuilder styleBuilder = new TextStyleBuilder();
                        styleBuilder.withTextColor(colorCode);

                        quoteString = inputText;
                        currentColor = colorCode;
                        rootView.setText(quoteString);
                        rootView.setTextColor(currentColor);
                    }
                });
    }
    /**
     * The bottom sheet reports the id of the tapped view. Each known id maps to an action code for
     * saveImageToGallery; any other id does nothing.
     */
    private void onClickDownload(){
        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
        bottomSheetFragment.setOnDownloadShareListener(new BottomSheetFragment.DownloadShareListener() {
            @Override
            public void onDone(int viewId) {
                Log.e("clicked button dialog", String.valueOf(viewId));
                switch (viewId){
                    case R.id.save_to_gallery:
                        saveImageToGallery(DOWNLOAD);
                        break;
                    case R.id.ig_share:
                        saveImageToGallery(IG_SHARE);
                        break;
                    case R.id.fb_share:
                        saveImageToGallery(FB_SHARE);
                        break;
                    case R.id.extra_share:
                        saveImageToGallery(EXTRA_SHARE);
                        break;
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Any pause, such as leaving for the picker, a share target or the image viewer, leads to
        // a full rebuild here. The quote then returns to the intent's description and edits made
        // before the pause are lost.
        if(isPaused){
            // resetting activity
            mPhotoEditor.clearAllViews();
            editorOverlay.clearAllViews();
            quoteString = getIntent().getExtras().getString("description");
            if (getIntent().getStringExtra("image") != null) {
                String myImage = getIntent().getStringExtra("image");
                try {
                    FileInputStream is = this.openFileInput(myImage);
                    bmpSelected = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bmpSelected != null) {
                    editorOverlay.addImage(bmpSelected);
                }
            } else {
                editorOverlay.addImage(BitmapFactory.decodeResource(getResources(), getIntent().getExtras().getInt("thumbnail")));
            }
            mPhotoEditor.addText(quoteString, getResources().getColor(R.color.black));

            // The new text was added in fresh views, so frmBorder and textView are looked up
            // again; the old references would point at the removed views.
            frmBorder = mPhotoEditorView.findViewById(R.id.frmBorderTop);
            textView = mPhotoEditorView.findViewById(R.id.tvPhotoEditorText);
            currentColor = textView.getCurrentTextColor();

            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Aleyna.ttf");
            textView.setTypeface(typeface);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            textView.setShadowLayer(0, 0, 0, R.color.white);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setMaxWidth(300);

            frmBorder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    onEditTextChange(textView, quoteString, currentColor);
                    return false;
                }
            });
            // The new listener takes the place of the last one, so they do not pile up.
            mPhotoEditorView.getViewTreeObserver().removeOnGlobalLayoutListener(quoteLayoutListener);
            quoteLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    frmBorder.setX((mPhotoEditorView.getWidth() / 2) - (frmBorder.getWidth() / 2));
                    frmBorder.setY(mPhotoEditorView.getHeight() - frmBorder.getHeight());
                    Log.e("lebar", String.valueOf(mPhotoEditorView.getWidth()));
                }
            };
            mPhotoEditorView.getViewTreeObserver().addOnGlobalLayoutListener(quoteLayoutListener);
            isPaused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * Needs both storage permissions. It creates a PNG under the public Pictures/Framegram folder,
     * saves the main editor into it asynchronously, and on success runs the follow-up chosen by
     * returnVal. The loading dialog is hidden on success, on failure and when the file cannot be
     * created.
     */
    private void saveImageToGallery(final int returnVal) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            showLoading("Saving...");
                            final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                    + "/Framegram";
                            File dir = new File(path);
                            if (!dir.exists()) {
                                // mkdirs also creates missing parent folders.
                                dir.mkdirs();
                            }
                            // Names the file by the current time in milliseconds, so each save
                            // gets a new name.
                            file = new File(path + "/" + System.currentTimeMillis() + ".png");

                            try {
                                // Creating the file can throw IOException, which skips the save
                                // and shows the exception message in a snackbar.
                                file.createNewFile();
                                // Views are not cleared after saving, so the text stays editable
                                // on screen; transparency is kept in the PNG.
                                SaveSettings saveSettings = new SaveSettings.Builder()
                                        .setClearViewsEnabled(false)
                                        .setTransparencyEnabled(true)
                                        .build();

                                mPhotoEditor.saveAsFile(file.getAbsolutePath(), saveSettings,new PhotoEditor.OnSaveListener() {


                                    @Override
                                    public void onSuccess(@NonNull String imagePath) {
                                        hideLoading();
                                        // The OPEN action lets the user view the saved file again
                                        // after the automatic follow-up below.
                                        Snackbar.make(coordinatorLayout, "Image saved to gallery!", Snackbar.LENGTH_LONG).setAction("OPEN", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {openImage(file);}
                                        }).show();
                                        // DOWNLOAD opens the saved image in a viewer; the share
                                        // codes hand the same file to the matching share method.
                                        // Other codes only get the snackbar.
                                        switch (returnVal){
                                            case DOWNLOAD:
                                                openImage(file);
                                                break;
                                            case IG_SHARE:
                                                shareIgPost();
                                                break;
                                            case FB_SHARE:
                                                shareFbPost();
                                                break;
                                            case EXTRA_SHARE:
                                                shareExtra();
                                                break;
                                        }

                                    }

                                    @Override
                                    public void onFailure(@NonNull Exception exception) {
                                        hideLoading();
                                        Snackbar.make(coordinatorLayout, "Unable to save image!", Snackbar.LENGTH_LONG).show();
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                hideLoading();
                                Snackbar.make(coordinatorLayout, e.getMessage(), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Permissions are not granted!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }


    /**
     * Sends the saved file to the story-sharing action with read permission on its content URI. It
     * starts only when an activity resolves the intent; otherwise nothing happens.
     */
    private void shareIgStory() {
        Intent shareIntent = new Intent("com.instagram.share.ADD_TO_STORY");

        Uri path = FileProvider.getUriForFile(this, "com.selvitec.framegram.provider",file);

        // Instantiate activity and verify it will resolve implicit intent
        shareIntent.setDataAndType(path, "image/*");
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (getPackageManager().resolveActivity(shareIntent, 0) != null) {
            startActivityForResult(shareIntent, 0);
        }
    }
    /**
     * An ACTION_SEND limited to the Instagram package. The resolve check runs on that intent
     * rather than the chooser, so when no matching app is installed the chooser is never shown.
     */
    private void shareIgPost() {
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri path = FileProvider.getUriForFile(this, "com.selvitec.framegram.provider",file);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, path);
        share.setPackage("com.instagram.android");
        Intent openInChooser = Intent.createChooser(share, "Instagram Share");
        // Instantiate activity and verify it will resolve implicit intent
        if (getPackageManager().resolveActivity(share, 0) != null) {
            startActivityForResult(openInChooser, 0);
        }
    }
    /**
     * Reads the saved file back into a bitmap through its content URI. Any exception is swallowed
     * and image stays null; the share content and dialog are built either way.
     */
    private void shareFbPost() {
        Bitmap image = null;
        try {
            if(FileProvider.getUriForFile(this, "com.selvitec.framegram.provider",file) !=null)
                image = MediaStore.Images.Media.getBitmap(getContentResolver(),
               FileProvider.getUriForFile(this, "com.selvitec.framegram.provider",file));
        } catch (Exception e) {
        }

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show(content);
    }
    private void shareExtra() {
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri path = FileProvider.getUriForFile(this, "com.selvitec.framegram.provider",file);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, path);
        Intent openInChooser = Intent.createChooser(share, "Instagram Share");
        // Instantiate activity and verify it will resolve implicit intent
        if (getPackageManager().resolveActivity(share, 0) != null) {
            startActivityForResult(openInChooser, 0);
        }
    }

    /**
     * Each call creates a new dialog and stores it in mProgressDialog. It cannot be cancelled, so
     * the user waits until a save callback calls hideLoading.
     */
    private void showLoading(@NonNull String message) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Dismisses only the most recent dialog; a null check covers calls made before any dialog was
     * shown.
     */
    private void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Opens the file in a viewer through the app's FileProvider authority; the read-URI grant lets
     * the viewer read the content URI.
     */
    private void openImage(File imagePath) {
        Log.e("masuk", "said");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri path = FileProvider.getUriForFile(this, "com.selvitec.framegram.provider",imagePath);
        intent.setDataAndType(path, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

}
