/*
 * Builds its screen in code: a photo area holding either the preview or one open edit panel, above
 * a sideways-scrolling bar of mode buttons. A button asks the view factory for its mode's panel;
 * the activity then hears that panel's confirm, cancel and resource requests, while the panel's
 * engine calls back through the editor listener for the photo and to finish. A confirmed edit
 * becomes the photo and is written as a JPEG to one file; cancel and back only close the panel.
 * The picked uri and the saved path are kept across recreation.
 */
package com.cydelor.advanceditor.photoedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cydelor.advanceditor.editbase.AppEnvironment;
import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.editbase.base.EditActionListener;
import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceItem;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.util.DensityUtil;
import com.cydelor.advanceditor.editbase.util.ToastUtil;
import com.cydelor.advanceditor.editbase.view.EditorLayout;
import com.cydelor.advanceditor.photoedit.view.PhotoEditViewFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The photo editor: shows the photo it was started with (the intent's data; without one it asks
 * the gallery for a photo), opens the edit panel of each edit mode over it, takes the panel's
 * result when the edit is confirmed and saves the photo (the activity's result is the saved
 * file).
 */
public class PhotoEditActivity extends AppCompatActivity implements EditActionListener, ResourceListener {

    /**
     * Request code of the gallery pick, checked again in onActivityResult.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Longest side, in pixels, that a decoded photo may keep; decode raises the sample size until
     * the photo fits.
     */
    private static final int MAX_SIDE = 2048;
    /**
     * Mode codes handed to the view factory; each button is labeled with the MODE_NAMES entry at
     * the same index, so both arrays must keep the same length and order.
     */
    private static final int[] MODES = {2, 4, 5, 16, 20, 21, 22, 23, 41, 42};
    private static final String[] MODE_NAMES = {"Sticker", "Filter", "Crop", "Frame", "Rotate", "Text",
            "Graffiti", "Particle", "Enhance", "Blur"};

    private final PhotoEditViewFactory factory = new PhotoEditViewFactory();
    private FrameLayout container;
    private ImageView preview;
    private View modeBar;
    private Bitmap photo;
    /**
     * The open panel, or null; while set, no other panel opens and back closes it.
     */
    private EditorLayout panel;
    /**
     * Output file, named on the first save and reused, so later confirms overwrite it.
     */
    private File savedFile;
    /**
     * Uri from the gallery, kept so a recreated activity can decode the same photo.
     */
    private Uri picked;

    /**
     * The editor the panels' engines work for.
     */
    private final EditBaseListener editor = new EditBaseListener() {
        @Override
        public Bitmap getEditBitmap() {
            // Returns the current photo field, which onConfirm replaces after each confirmed edit.
            return photo;
        }

        @Override
        public void start() {
            // Hides the mode bar when the engine starts an edit; closePanel shows it again.
            modeBar.setVisibility(View.GONE);
        }

        @Override
        public void finish() {
            // An engine's finish takes the same path as a confirm from the panel, passing 0 when
            // no panel is open.
            onConfirm(panel == null ? 0 : panel.getEditMode());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the views built below use this theme.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        AppEnvironment.getInstance().init(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setBackgroundColor(Color.parseColor("#f5f5f5"));
        preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the photo area all the height the 56 dp mode bar leaves.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        modeBar = createModeBar();
        root.addView(modeBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(this, 56)));
        setContentView(root);

        Uri data = getIntent().getData();
        if (savedInstanceState != null) {
            picked = savedInstanceState.getParcelable("picked");
            String saved = savedInstanceState.getString("saved_file");
            // A saved file wins over the picked uri, so a recreated activity shows the last
            // confirmed edit, not the untouched pick; the result is set again so that file is
            // still returned.
            if (saved != null) {
                savedFile = new File(saved);
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(savedFile)));
                data = Uri.fromFile(savedFile);
            } else if (picked != null) {
                data = picked;
            }
        }
        // A photo that can't be decoded gives null, which setPhoto turns into a toast and finish.
        if (data != null) {
            setPhoto(decode(data));
        } else if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    private View createModeBar() {
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int pad = DensityUtil.dpToPx(this, 12);
        for (int i = 0; i < MODES.length; i++) {
            // Copied into a final local so each button's listener keeps its own mode.
            final int mode = MODES[i];
            TextView button = new TextView(this);
            button.setText(MODE_NAMES[i]);
            button.setGravity(Gravity.CENTER);
            button.setPadding(pad, 0, pad, 0);
            button.setTextColor(Color.parseColor("#222222"));
            button.setBackgroundResource(ButtonIconIds.button_ripple);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPanel(mode);
                }
            });
            bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Buttons wrap their labels, so the bar scrolls sideways when the ten do not fit.
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.addView(bar);
        return scroll;
    }

    private Bitmap decode(Uri uri) {
        try {
            // The first pass reads only the size, not the pixels, so the sample size can be chosen
            // before any memory is taken.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until the longest side fits: a 5000 px side needs 4, since
            // 5000 / 2 = 2500 is still above 2048 but 5000 / 4 = 1250 is not.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inMutable = true;
            // A second stream is opened because the bounds pass has already read through the
            // first.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure, such as a uri that can't be opened, gives null.
            return null;
        }
    }

    private void setPhoto(Bitmap bitmap) {
        if (bitmap == null) {
            // A photo that can't be loaded shows the save-failed message and leaves the editor.
            ToastUtil.show(this, StringRes.save_failed);
            finish();
            return;
        }
        photo = bitmap;
        preview.setImageBitmap(photo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            // A cancelled or empty pick leaves the editor, since there is no photo to edit.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                // Kept before decoding so onSaveInstanceState can store it.
                picked = data.getData();
                setPhoto(decode(data.getData()));
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (picked != null) {
            outState.putParcelable("picked", picked);
        }
        if (savedFile != null) {
            outState.putString("saved_file", savedFile.getAbsolutePath());
        }
    }

    /**
     * Opens the panel of an edit mode over the photo.
     */
    private void showPanel(int mode) {
        // Ignores clicks before a photo is loaded and while a panel is open, so at most one panel
        // is attached.
        if (photo == null || panel != null) {
            return;
        }
        EditorLayout view = factory.createView(this, editor, mode);
        // Null when the factory has no panel for this mode; nothing on screen changes then.
        if (view == null) {
            return;
        }
        panel = view;
        panel.setOnActionListener(this);
        panel.setResourceListener(this);
        container.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        preview.setVisibility(View.GONE);
        modeBar.setVisibility(View.GONE);
    }

    private void closePanel() {
        // Works with no panel open, and always shows the preview and mode bar again.
        if (panel != null) {
            container.removeView(panel);
            panel = null;
        }
        preview.setVisibility(View.VISIBLE);
        modeBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel(int mode) {
        closePanel();
    }

    /**
     * The panel's engine holds the edited photo: it becomes the photo, and is saved.
     */
    @Override
    public void onConfirm(int mode) {
        // Without an engine image nothing is replaced or saved, and the panel is only closed.
        if (panel != null && panel.getEngine() != null && panel.getEngine().getCurrentImage() != null) {
            photo = panel.getEngine().getCurrentImage();
            preview.setImageBitmap(photo);
            // Saving on each confirm keeps the result file following the latest confirmed photo.
            save();
        }
        closePanel();
    }

    private void save() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to internal storage when external app storage is unavailable.
        if (dir == null) {
            dir = getFilesDir();
        }
        if (savedFile == null) {
            savedFile = new File(dir, "photo_edit_" + System.currentTimeMillis() + ".jpg");
        }
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            // The result is set only when no exception is thrown; otherwise a toast reports the
            // failure.
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(savedFile)));
        } catch (Exception e) {
            ToastUtil.show(this, StringRes.save_failed);
        }
    }

    @Override
    public void onBackPressed() {
        // With a panel open, back acts like cancel; only with no panel does it leave the activity.
        if (panel != null) {
            closePanel();
        } else {
            super.onBackPressed();
        }
    }

    // This editor has no resource shop: nothing can be bought or unlocked here.

    @Override
    public boolean isSupported(int editMode, int way) {
        return false;
    }

    @Override
    public boolean isAllowed(int editMode, int way) {
        return false;
    }

    @Override
    public boolean canUnlock(int editMode, int way) {
        return false;
    }

    @Override
    public void download(boolean multiple, ResourceCallback callback) {
        // Each request is answered at once with onCancel, so a caller waiting on its callback is
        // released.
        callback.onCancel();
    }

    @Override
    public void unlock(ResourceInfo info, ResourceCallback callback) {
        callback.onCancel();
    }

    @Override
    public void requestWholePurchase(boolean multiple, ResourceCallback callback) {
        callback.onCancel();
    }

    @Override
    public void requestItemPurchase(ResourceInfo info, ResourceCallback callback) {
        callback.onCancel();
    }

    @Override
    public void requestUnlockMultiple(boolean multiple, ResourceCallback callback) {
        callback.onCancel();
    }

    @Override
    public void requestUnlock(ResourceInfo info, ResourceCallback callback) {
        callback.onCancel();
    }

    @Override
    public void applyAll(boolean multiple, ResourceCallback callback) {
        callback.onCancel();
    }

    @Override
    public void applyOne(ResourceInfo info, ResourceCallback callback) {
        callback.onCancel();
    }

    @Override
    public void onResourceSelected(ResourceInfo info, ResourceItem item) {
    }

    @Override
    public void onResourceClick(ResourceInfo info, ResourceCallback callback) {
        callback.onCancel();
    }

    @Override
    public void onResourceClicked(ResourceInfo info, ResourceCallback callback) {
        callback.onCancel();
    }

    @Override
    public void onEntryClick() {
    }

    @Override
    public void openStore(int category) {
    }

    @Override
    public void openShop(int category) {
    }
}
