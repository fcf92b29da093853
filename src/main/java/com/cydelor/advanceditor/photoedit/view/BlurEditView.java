/*
 * Builds the blur editing panel. It stacks a BlurView that renders the current image under an
 * adjustment overlay. It then wires three labels (off, radial, linear) that choose the blur type.
 * Each choice rebuilds the blur mask at the bitmap's size, switches the effect on or off, and
 * shows the BlurView only while blur is on. On confirm, the effect is rendered into a new
 * ARGB_8888 bitmap of the same size, handed to the engine, and the pending action is committed.
 * Holding the compare button turns the effect off temporarily.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.editbase.onevent.EventTracker;
import com.cydelor.advanceditor.filter.blur.view.BlurView;
import com.cydelor.advanceditor.photoedit.ButtonIconIds;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.photoedit.blur.BlurAdjustView;

public class BlurEditView extends PhotoEditView implements View.OnClickListener {

    private BlurAdjustView blurPanel;
    private BlurView blurView;
    private Bitmap blurBitmap;

    private TextView offLabel;
    private TextView linearLabel;
    private TextView radialLabel;

    public BlurEditView(Context context, EditBaseListener listener) {
        // 42 is the edit mode that PhotoEditViewFactory maps to this panel.
        super(context, listener, 42);
        initViews();
    }

    private void logBlurAction(String action) {
        EventTracker.logEvent(context, "editpage_item_action_click", "blur", action);
    }

    private void initViews() {
        RelativeLayout.inflate(getContext(), LayoutRes.blur_bottom_panel, bottomPanel);
        // The bottom panel must be inflated before bindPanelButtons and the label lookups, because
        // they find their views inside it.
        adjustLayoutHeights();

        bindPanelButtons();

        initBlurViews();

        // When the engine is unavailable, the editor is finished and the method returns early. The
        // three labels are then never looked up or wired and stay null.
        if (isEngineUnavailable()) {
            showUnavailable();
            return;
        }

        // Same logic as EnhanceEditView.
        displayView.setEnableScaled(false);

        offLabel = findViewById(IdRes.blur_off);
        radialLabel = findViewById(IdRes.blur_radial);
        linearLabel = findViewById(IdRes.blur_linear);

        offLabel.setOnClickListener(this);
        radialLabel.setOnClickListener(this);
        linearLabel.setOnClickListener(this);

        // Starts with "off" highlighted. The BlurView stays GONE until a click turns blur on.
        updateSelection(IdRes.blur_off);
    }

    private void initBlurViews() {
        blurView = new BlurView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, IdRes.bottom_bar);
        blurView.setVisibility(View.GONE);
        // Index 0 puts the BlurView beneath every child already in the layout, filling the space
        // above the bottom bar.
        addView(blurView, 0, layoutParams);
        // The image may be null. In that case no image is set here, and onClick skips rebuilding
        // the mask.
        blurBitmap = photoEngine.getCurrentImage();
        if (blurBitmap != null) {
            blurView.setImage(blurBitmap);
        }

        blurPanel = new BlurAdjustView(context);

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, IdRes.bottom_bar);
        blurPanel.setVisibility(View.GONE);
        // Index 1 places the adjustment overlay just above the BlurView and below the other
        // children. It also starts hidden.
        addView(blurPanel, 1, layoutParams);
    }

    private void showUnavailable() {
        engine.getEditor().finish();
    }

    @Override
    protected void inflateLayout() {
        super.inflateLayout();
    }

    @Override
    public boolean canApply() {
        // Apply is possible when the overlay reports blur as on, or when the base class already
        // allows it. A null overlay counts as off.
        if ((blurPanel != null && blurPanel.isBlurOpen()) || super.canApply()) {
            return true;
        }
        return false;
    }

    @Override
    public void onApply() {
        // With nothing to apply, the panel just confirms with 0 and leaves the engine's result
        // untouched.
        if (!canApply()) {
            handleConfirm(0);
            return;
        }
        // The output matches the source bitmap exactly. For example, a 1080×1440 image gives a
        // 1080×1440 ARGB_8888 bitmap, which the BlurView draws into. The result is set before the
        // pending action is committed.
        Bitmap newBitmap = Bitmap.createBitmap(blurBitmap.getWidth(), blurBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        blurView.saveImage(newBitmap);
        engine.setResultBitmap(newBitmap);
        engine.getPendingAction().commit();
        handleConfirm(0);
    }

    private void updateSelection(int viewId) {
        // Exactly one label is highlighted when the id matches one of them. An unmatched id clears
        // all three.
        offLabel.setSelected(viewId == IdRes.blur_off);
        radialLabel.setSelected(viewId == IdRes.blur_radial);
        linearLabel.setSelected(viewId == IdRes.blur_linear);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        updateSelection(viewId);
        // Any id other than radial or linear falls through to 0, so "off" is the default.
        int blurType = 0;
        // 0: off, 1: radial, 2: linear
        if (viewId == IdRes.blur_radial) {
            blurType = 1;
        } else if (viewId == IdRes.blur_linear) {
            blurType = 2;
        }
        blurPanel.setBlurType(blurType);
        if (blurBitmap != null) {
            // The mask is regenerated after every type change so that its size matches the bitmap.
            // For example, a 1080×1440 bitmap gets a 1080×1440 mask.
            blurView.setMaskImage(blurPanel.getMask(blurBitmap.getWidth(), blurBitmap.getHeight()));
        }
        blurView.setOpenBlurEffect(blurPanel.isBlurOpen());
        // Hides the BlurView entirely when blur is off, rather than only disabling the effect.
        blurView.setVisibility(blurPanel.isBlurOpen() ? VISIBLE : GONE);
        // Logs "radial", "linear", or "off", using the same fallthrough as the blur type.
        logBlurAction(viewId == IdRes.blur_radial ? "radial" : viewId == IdRes.blur_linear ? "linear" : "off");
    }

    @Override
    protected void setOriginal(boolean isOriginal) {
        compareButton.setVisibility(VISIBLE);
        if (isOriginal) {
            blurView.setOpenBlurEffect(false);
            compareButton.setBackgroundResource(ButtonIconIds.compare_pressed);
        } else {
            blurView.setOpenBlurEffect(blurPanel.isBlurOpen());
            compareButton.setBackgroundResource(ButtonIconIds.compare_normal);
        }
    }

    @Override
    protected void bindPanelButtons() {
        findViewById(IdRes.cancel_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports -1 to handleCancel. Confirm routes through onApply, which decides
                // whether anything is committed.
                handleCancel(-1);
            }
        });

        // Ripple backgrounds are applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(IdRes.cancel_button).setBackgroundResource(ButtonIconIds.button_ripple);
        }

        findViewById(IdRes.confirm_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onApply();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(IdRes.confirm_button).setBackgroundResource(ButtonIconIds.button_ripple);
        }
    }
}
