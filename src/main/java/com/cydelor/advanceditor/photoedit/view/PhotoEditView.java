/*
 * Base panel for the photo edit screens. It builds a PhotoEditEngine, inflates photo_edit_view,
 * wires the cancel and confirm buttons and switches between the edited picture and the original.
 * After the base constructor returns, the inherited engine field is cast once and kept in
 * photoEngine. Subclasses such as StampView replace createEngine and inflateLayout, and call
 * bindPanelButtons once their own panel layout is inflated. The confirm button calls applyEdit,
 * which subclasses override.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.editbase.engine.BaseEngine;
import com.cydelor.advanceditor.editbase.view.EditorLayout;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.photoedit.ButtonIconIds;
import com.cydelor.advanceditor.photoedit.PhotoEditEngine;

/**
 * base view of the photo edit panels
 */
public class PhotoEditView extends EditorLayout {
    protected PhotoEditEngine photoEngine;

    public PhotoEditView(Context context, EditBaseListener listener, int editMode) {
        super(context, listener, editMode);
        // The cast needs createEngine, as overridden, to have produced a PhotoEditEngine or a
        // subtype; otherwise it throws here.
        photoEngine = (PhotoEditEngine) engine;
        initViews();
    }

    @Override
    protected BaseEngine createEngine(EditBaseListener listener) {
        return new PhotoEditEngine(context, listener);
    }

    @Override
    protected void inflateLayout() {
        RelativeLayout.inflate(getContext(), LayoutRes.photo_edit_view, this);
    }

    /**
     * This method is private and empty, so a subclass's own initViews neither replaces it nor is
     * called by it.
     */
    private void initViews() {

    }

    /**
     * The panel_cancel and panel_confirm views must exist in the inflated layout, because the
     * findViewById results are used without null checks. Cancel runs handleCancel(-1) and then
     * onPrepare; confirm runs applyEdit.
     */
    protected void bindPanelButtons() {
        findViewById(IdRes.panel_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCancel(-1);
                onPrepare();
            }
        });
        // The shared button background is set only on API 21 or newer; older devices keep the
        // layout's own background.
        if (Build.VERSION.SDK_INT >= 21) {
            findViewById(IdRes.panel_cancel).setBackgroundResource(
                    ButtonIconIds.panel_button_bg);
        }

        findViewById(IdRes.panel_confirm).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyEdit();
                    }
                });
        if (Build.VERSION.SDK_INT >= 21) {
            findViewById(IdRes.panel_confirm).setBackgroundResource(
                    ButtonIconIds.panel_button_bg);
        }
    }

    @Override
    protected void setOriginal(boolean original) {
        // Does nothing while photoEngine is null. Passing true shows the overlay and hides the
        // panel with INVISIBLE, which keeps its space; passing false does the reverse.
        if (photoEngine == null) {
            return;
        }
        compareButton.setVisibility(View.VISIBLE);

        if (!original) {
            compareButton.setBackgroundResource(ButtonIconIds.compare_off);
            originalOverlay.setVisibility(View.GONE);
            originalPanel.setVisibility(View.VISIBLE);
        } else {
            compareButton.setBackgroundResource(ButtonIconIds.compare_on);
            originalOverlay.setVisibility(View.VISIBLE);
            originalPanel.setVisibility(View.INVISIBLE);
        }
        // The engine is switched after the views change, and the display is then redrawn.
        photoEngine.showOriginal(original);
        displayView.invalidate();
    }
}
