/*
 * Shows the current photo in a RotateImageView that animates quarter turns and flips. On confirm
 * it rebuilds the photo from the view's accumulated rotation and mirror flags and hands it to the
 * engine as the result. Each of the four rotate and flip buttons also logs a tracking event.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydelor.advanceditor.editbase.onevent.EventTracker;
import com.cydelor.advanceditor.photoedit.ButtonIconIds;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.photoedit.rotate.RotateImageView;
import com.cydelor.advanceditor.editbase.EditBaseListener;

/**
 * Photo editing page with Rotate / Flip support.
 */
public class RotateEditView extends PhotoEditView implements View.OnClickListener {
    private RotateImageView rotateView;

    public RotateEditView(Context context, EditBaseListener engine) {
        // 20: rotate edit mode
        super(context, engine, 20);
        initViews();
    }

    private void initViews() {
        // The bottom layout must be inflated into bottomPanel before the button lookups below can
        // find its views.
        inflate(getContext(), LayoutRes.rotate_bottom_layout, bottomPanel);

        adjustLayoutHeights();

        compareButton.setVisibility(GONE);

        // bindPanelButtons runs later in this method, and its listeners replace these for cancel
        // and confirm, so onClick here is reached only from the four rotate and flip buttons.
        findViewById(IdRes.btn_cancel).setOnClickListener(this);
        findViewById(IdRes.rotate_left).setOnClickListener(this);
        findViewById(IdRes.rotate_right).setOnClickListener(this);
        findViewById(IdRes.flip_horizontal).setOnClickListener(this);
        findViewById(IdRes.flip_vertical).setOnClickListener(this);
        findViewById(IdRes.btn_confirm).setOnClickListener(this);


        if (Build.VERSION.SDK_INT >= 21) {
            findViewById(IdRes.btn_cancel).setBackgroundResource(ButtonIconIds.ripple_background);
            findViewById(IdRes.rotate_left).setBackgroundResource(ButtonIconIds.ripple_background);
            findViewById(IdRes.rotate_right).setBackgroundResource(ButtonIconIds.ripple_background);
            findViewById(IdRes.flip_horizontal).setBackgroundResource(ButtonIconIds.ripple_background);
            findViewById(IdRes.flip_vertical).setBackgroundResource(ButtonIconIds.ripple_background);
            findViewById(IdRes.btn_confirm).setBackgroundResource(ButtonIconIds.ripple_background);
        }

        // The parent's display view is hidden and the rotate view takes its place at index 0,
        // above the bottom panel.
        displayView.setVisibility(GONE);
        rotateView = new RotateImageView(context);
        LayoutParams params =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, IdRes.bottom_panel);
        addView(rotateView, 0, params);

        bindPanelButtons();

        // With the engine unavailable the view gets no image and the engine is not told the page
        // is ready.
        if (!isEngineUnavailable()) {
            rotateView.setImageBitmap(photoEngine.getCurrentImage());
            refreshEditor();
        }
    }

    private void refreshEditor() {
        engine.onComplete();
    }

    /**
     * The photo turned by the view's rotation, then mirrored along the screen's axes.
     */
    private static Bitmap turn(Bitmap src, int degrees, boolean mirrorX, boolean mirrorY) {
        // Rotation is applied before mirroring, so the flips act on the already turned image.
        // createBitmap sizes its output to the transformed bounds: a 400x300 photo turned 90
        // degrees comes back 300x400, and filtering smooths the resampling.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        matrix.postScale(mirrorX ? -1 : 1, mirrorY ? -1 : 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    @Override
    public void onClick(View v) {
        // Presses during an animation are ignored, so a new turn or flip never starts halfway
        // through the previous one.
        if (rotateView.isAnimating()) {
            return;
        }

        String action = null;
        if (v.getId() == IdRes.rotate_left) {
            rotateView.rotateBy(-90);
            action = "noneclockwise";
        }
        if (v.getId() == IdRes.rotate_right) {
            rotateView.rotateBy(90);
            action = "clockwise";
        }
        if (v.getId() == IdRes.flip_horizontal) {
            rotateView.flipHorizontal();
            action = "horizonalflip";
        }
        if (v.getId() == IdRes.flip_vertical) {
            rotateView.flipVertical();
            action = "verticalflip";
        }

        // The event is logged only when one of the four buttons matched; the action strings are
        // sent exactly as written.
        if (!TextUtils.isEmpty(action)) {
            EventTracker.onEventParam(context, "editpage_item_action_click", "rotate", action);
        }
    }

    @Override
    protected void bindPanelButtons() {
        findViewById(IdRes.btn_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleCancel(-1);
            }
        });

        if (Build.VERSION.SDK_INT >= 21) {
            findViewById(IdRes.btn_cancel).setBackgroundResource(ButtonIconIds.ripple_background);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            findViewById(IdRes.btn_confirm)
                    .setBackgroundResource(ButtonIconIds.ripple_background);
        }
        findViewById(IdRes.btn_confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Waiting for the animation to end means the rotation and flags read are the
                // settled values. The result bitmap is set before the pending action is committed
                // and the editor finished.
                if (!rotateView.isAnimating()) {
                    engine.setResultBitmap(turn(photoEngine.getCurrentImage(), rotateView.getRotate(),
                            rotateView.getMirrorX(), rotateView.getMirrorY()));
                    engine.getPendingAction().commit();
                    engine.getEditor().finish();
                }
            }
        });
    }
}
