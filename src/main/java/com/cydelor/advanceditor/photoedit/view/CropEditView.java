/*
 * Builds the crop editing panel. A CropImageView showing the current image replaces the normal
 * display view. Ratio buttons fix or free the aspect ratio and set matching minimum crop sizes. On
 * confirm, the crop rectangle is checked against those minimums, the current history bitmap is cut
 * to that rectangle, and the result goes to the engine before applyEdit is called. The
 * selected-ratio field and the two minimum fields are shared state between the ratio handler and
 * the confirm handler.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.editbase.onevent.EventTracker;
import com.cydelor.advanceditor.photoedit.ButtonIconIds;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.photoedit.StringRes;
import com.cydelor.editor.crop.CropImageView;

/**
 * Crop view
 */
public class CropEditView extends PhotoEditView implements View.OnClickListener {

    private CropImageView cropView = null;
    /**
     * Minimum crop size, in the units of getTransformRectF. The defaults of 200×200 match the free
     * ratio. Each fixed ratio keeps the short side at 200 and scales the long side, for example
     * 16:9 gives a width of 355.
     */
    private int minCropWidth = 200;
    private int minCropHeight = 200;
    /**
     * Starts pointing at the free button, so the first ratio click always has a view to deselect.
     */
    private View selectedRatioView = null;

    public CropEditView(Context context, EditBaseListener listener) {
        // 5 is the edit mode that PhotoEditViewFactory maps to this panel.
        super(context, listener, 5);
        initViews();
    }

    private void showUnavailable() {
        engine.getEditor().finish();
    }

    private void initViews() {
        RelativeLayout.inflate(getContext(), LayoutRes.crop_bottom_panel, bottomPanel);
        adjustLayoutHeights();

        // Crop has no before/after toggle, so the compare button is hidden.
        compareButton.setVisibility(GONE);

        selectedRatioView = findViewById(IdRes.crop_ratio_free);

        // A view holds only one click listener, so bindPanelButtons later replaces these cancel
        // and confirm listeners. Clicks on those two buttons never reach onClick.
        findViewById(IdRes.cancel_button).setOnClickListener(this);
        findViewById(IdRes.confirm_button).setOnClickListener(this);
        findViewById(IdRes.crop_ratio_1_1).setOnClickListener(this);
        findViewById(IdRes.crop_ratio_4_5).setOnClickListener(this);
        findViewById(IdRes.crop_ratio_free).setOnClickListener(this);
        findViewById(IdRes.crop_ratio_3_4).setOnClickListener(this);
        findViewById(IdRes.crop_ratio_4_3).setOnClickListener(this);
        findViewById(IdRes.crop_ratio_16_9).setOnClickListener(this);
        findViewById(IdRes.crop_ratio_9_16).setOnClickListener(this);

        cropView = new CropImageView(context);
        cropView.setImageBitmap(photoEngine.getCurrentImage());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, IdRes.bottom_bar);
        // Index 0 places the crop view beneath the other children, above the bottom bar.
        addView(cropView, 0, layoutParams);

        bindPanelButtons();

        // The standard display view is hidden so that only the crop view shows the image.
        displayView.setVisibility(View.GONE);

        // Unlike the blur and enhance panels, this check runs last, after every view and listener
        // is already set up.
        if (isEngineUnavailable()) {
            showUnavailable();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void bindPanelButtons() {
        findViewById(IdRes.cancel_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCancel(-1);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(IdRes.cancel_button).setBackgroundResource(ButtonIconIds.button_ripple);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(IdRes.confirm_button).setBackgroundResource(ButtonIconIds.button_ripple);
        }
        findViewById(IdRes.confirm_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final RectF rectF = cropView.getTransformRectF();
                // A selection smaller than the current ratio's minimum is rejected with a toast
                // and nothing is applied. For example, under 4:3 a crop of 260×200 fails because
                // the width must be at least 266.
                if (rectF.width() < minCropWidth || rectF.height() < minCropHeight) {
                    Toast.makeText(context, getResources().getText(StringRes.crop_too_small), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The crop is taken from the history's current bitmap, not from the photo engine's
                // image that the crop view displays.
                Bitmap current = engine.getHistory().getCurrent();
                // Left and top are truncated, while width and height are rounded and then clamped
                // so the region stays inside the bitmap. For example, with a width of 1000, a left
                // of 800.7 and a width of 199.6, left becomes 800, the width rounds to 200, and
                // min(200, 200) keeps it at 200. A rounded width of 201 would be clamped to 200.
                int left = (int) rectF.left;
                int top = (int) rectF.top;
                engine.setResultBitmap(Bitmap.createBitmap(current, left, top,
                        Math.min(current.getWidth() - left, Math.round(rectF.width())),
                        Math.min(current.getHeight() - top, Math.round(rectF.height()))));
                applyEdit();
            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // Each branch moves the highlight to the tapped button, sets the ratio, and updates the
        // minimums. An id that matches no branch leaves the name null, and the event is still
        // logged with it.
        String name = null;
        if (v.getId() == IdRes.crop_ratio_1_1) {
            selectedRatioView.setSelected(false);
            v.setSelected(true);
            selectedRatioView = v;

            cropView.setFixedAspectRatio(true);
            // 10:10 is the same ratio as 1:1.
            cropView.setAspectRatio(10, 10);
            minCropWidth = 200;
            minCropHeight = 200;
            name = "1:1";
        } else if (v.getId() == IdRes.crop_ratio_free) {
            selectedRatioView.setSelected(false);
            v.setSelected(true);
            selectedRatioView = v;

            // Releasing the fixed ratio does not reset the last aspect values. Only the fixed flag
            // changes.
            cropView.setFixedAspectRatio(false);
            minCropWidth = 200;
            minCropHeight = 200;
            name = "free";
        } else if (v.getId() == IdRes.crop_ratio_3_4) {
            selectedRatioView.setSelected(false);
            v.setSelected(true);
            selectedRatioView = v;

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(3, 4);
            minCropWidth = 200;
            // 266 is 200 × 4/3 with the fraction dropped.
            minCropHeight = 266;
            name = "3:4";
        } else if (v.getId() == IdRes.crop_ratio_4_3) {
            selectedRatioView.setSelected(false);
            v.setSelected(true);
            selectedRatioView = v;

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(4, 3);
            minCropWidth = 266;
            minCropHeight = 200;
            name = "4:3";
        } else if (v.getId() == IdRes.crop_ratio_16_9) {
            selectedRatioView.setSelected(false);
            v.setSelected(true);
            selectedRatioView = v;

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(16, 9);
            // 355 is 200 × 16/9, about 355.6, with the fraction dropped.
            minCropWidth = 355;
            minCropHeight = 200;
            name = "16:9";
        } else if (v.getId() == IdRes.crop_ratio_9_16) {
            selectedRatioView.setSelected(false);
            v.setSelected(true);
            selectedRatioView = v;

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(9, 16);
            minCropWidth = 200;
            minCropHeight = 355;
            name = "9:16";
        } else if (v.getId() == IdRes.crop_ratio_4_5) {
            selectedRatioView.setSelected(false);
            v.setSelected(true);
            selectedRatioView = v;

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(4, 5);
            minCropWidth = 200;
            // 250 is 200 × 5/4.
            minCropHeight = 250;
            name = "4:5";
        }
        EventTracker.logEvent(context, "editpage_item_action_click", "crop", name);
    }
}
