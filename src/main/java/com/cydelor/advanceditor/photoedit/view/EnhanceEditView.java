/*
 * Builds the enhance panel, which edits seven adjustments with one seek bar. Each adjustment keeps
 * its own 0–100 progress in a sparse array keyed by type 1 to 7. The horizontal list chooses which
 * type the seek bar edits. Every change pushes all seven values through EnhanceValueConverter into
 * a BasicFilterView that renders the current image. Confirm renders into a new bitmap only when
 * some value differs from its default. Compare temporarily shows neutral filter settings without
 * losing the stored values.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.editbase.onevent.EventTracker;
import com.cydelor.advanceditor.editbase.util.LogUtil;
import com.cydelor.advanceditor.photoedit.ButtonIconIds;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.photoedit.StringRes;
import com.cydelor.advanceditor.photoedit.enhance.EnhanceAdapter;
import com.cydelor.advanceditor.photoedit.enhance.EnhanceItem;
import com.cydelor.advanceditor.photoedit.enhance.EnhanceValueConverter;

public class EnhanceEditView extends PhotoEditView implements SeekBar.OnSeekBarChangeListener {
    private RecyclerView recyclerView;
    private BasicFilterView enhanceView;
    /**
     * Keys 1 to 7 hold seek-bar progress in 0–100. These values, not the filter view, are the
     * state that survives compare and type switches.
     */
    private SparseIntArray enhanceValues;
    /**
     * The type the seek bar currently edits. It starts at 1.
     */
    private int selectedType = 1;

    public EnhanceEditView(Context context, EditBaseListener listener) {
        // 41 is the edit mode that PhotoEditViewFactory maps to this panel.
        super(context, listener, 41);
        initViews();
    }

    private void logEnhanceAction(String action) {
        EventTracker.logEvent(context, "editpage_item_action_click", "enhance", action);
    }

    private void initViews() {
        setTitle(StringRes.enhance_title);
        RelativeLayout.inflate(getContext(), LayoutRes.enhance_bottom_panel, bottomPanel);
        adjustLayoutHeights();

        bindPanelButtons();

        displayView.setEnableScaled(false);

        // A max of 100 keeps every stored progress in 0–100, the range canApply and the label text
        // assume.
        strengthBar.setMax(100);
        strengthBar.setOnSeekBarChangeListener(this);

        // Order matters here. The values must exist and the filter view must be created before
        // applyEnhanceValues reads and configures both.
        initEnhanceValues();
        initRecyclerView();
        initEnhanceView();
        applyEnhanceValues();

        // This check runs after setup. In the unavailable case the filter view was never given an
        // image, and the editor is then finished.
        if (isEngineUnavailable()) {
            showUnavailable();
            return;
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(IdRes.enhance_list);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Forces left-to-right layout so the list keeps the same order in right-to-left
            // locales (API 17 and above).
            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        EnhanceAdapter enhanceAdapter = new EnhanceAdapter(context);
        recyclerView.setAdapter(enhanceAdapter);
        enhanceAdapter.setOnItemSelectListener(new EnhanceAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(EnhanceItem item) {
                // Switching type moves the seek bar to that type's stored progress and reapplies
                // all values.
                selectedType = item.getType();
                applyEnhanceValues();
                logEnhanceAction(item.getEnglishName());
            }
        });
    }

    // Default progress per enhance type: 1 brightness, 2 vignette, 3 contrast, 4 shadow,
    // 5 color temperature, 6 saturation, 7 sharpness.
    private void initEnhanceValues() {
        // Types edited around a midpoint default to 50, and one-sided types default to 0. canApply
        // compares against these same numbers.
        enhanceValues = new SparseIntArray();
        enhanceValues.put(1, 50);
        enhanceValues.put(2, 0);
        enhanceValues.put(3, 50);
        enhanceValues.put(4, 0);
        enhanceValues.put(5, 50);
        enhanceValues.put(6, 50);
        enhanceValues.put(7, 0);
    }

    private void initEnhanceView() {
        enhanceView = new BasicFilterView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, IdRes.bottom_bar);
        enhanceView.setVisibility(VISIBLE);
        addView(enhanceView, 0, layoutParams);
        if (!isEngineUnavailable()) {
            enhanceView.setImage(photoEngine.getCurrentImage());
        }
    }

    private void resetEnhanceView() {
        // Sets neutral filter parameters directly, bypassing the converter. enhanceValues is left
        // untouched, so applyEnhanceValues can restore the edit afterwards.
        enhanceView.setBrightness(0.5f);
        enhanceView.setVignette(0f);
        enhanceView.setContrast(1.0f);
        enhanceView.setShadow(0f);
        enhanceView.setColortemprature(6600f);
        enhanceView.setSaturation(1.0f);
        enhanceView.setSharpness(0f);
    }

    private void applyEnhanceValues() {
        // SparseIntArray.get returns 0 for a key with no entry, so a type outside 1 to 7 would
        // read as 0.
        final int progress = enhanceValues.get(selectedType);
        LogUtil.log("EditorViewEnhance", "progress " + progress
                + " type " + selectedType);
        // setProgress triggers onProgressChanged only when the value actually changes. That
        // callback stores the same value and calls back here once, and the second setProgress
        // changes nothing, so the recursion stops.
        strengthBar.setProgress(progress);
        // All seven parameters are reapplied on every call, not only the selected one.
        enhanceView.setBrightness(EnhanceValueConverter.toBrightness(enhanceValues.get(1)));
        enhanceView.setVignette(EnhanceValueConverter.toVignette(enhanceValues.get(2)));
        enhanceView.setContrast(EnhanceValueConverter.toContrast(enhanceValues.get(3)));
        enhanceView.setShadow(EnhanceValueConverter.toShadow(enhanceValues.get(4)));
        enhanceView.setColortemprature(EnhanceValueConverter.toColorTemperature(enhanceValues.get(5)));
        enhanceView.setSaturation(EnhanceValueConverter.toSaturation(enhanceValues.get(6)));
        enhanceView.setSharpness(EnhanceValueConverter.toSharpness(enhanceValues.get(7)));
    }

    private void showUnavailable() {
        engine.getEditor().finish();
    }

    @Override
    public boolean canApply() {
        boolean isEnhance = true;
        // Apply counts as needed when any value differs from its default. For example, raising
        // brightness from 50 to 60 is enough. It also counts when the base class allows apply.
        if (enhanceValues.get(1) == 50
                && enhanceValues.get(2) == 0
                && enhanceValues.get(3) == 50
                && enhanceValues.get(4) == 0
                && enhanceValues.get(5) == 50
                && enhanceValues.get(6) == 50
                && enhanceValues.get(7) == 0) {
            isEnhance = false;
        }
        if (isEnhance || super.canApply()) {
            return true;
        }
        return false;
    }

    @Override
    public void onApply() {
        if (canApply()) {
            Bitmap current = photoEngine.getCurrentImage();
            // The output has the same dimensions as the current image, and the filter view draws
            // into it. When nothing changed, the panel only confirms.
            Bitmap out = Bitmap.createBitmap(current.getWidth(), current.getHeight(), Bitmap.Config.ARGB_8888);
            enhanceView.saveImage(out);
            engine.setResultBitmap(out);
            engine.getPendingAction().commit();
        }
        handleConfirm(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress is stored before applying so that applyEnhanceValues reads the new value.
        // fromUser is ignored, so programmatic changes are stored too.
        enhanceValues.put(selectedType, progress);
        applyEnhanceValues();

        originalLabel.clearAnimation();
        originalLabel.setVisibility(VISIBLE);
        // Brightness, contrast, color temperature and saturation are centered at 50.
        if (selectedType == 1
                || selectedType == 3
                || selectedType == 5
                || selectedType == 6) {
            // Centered types show a signed offset: progress 70 shows "20%" and 30 shows "-20%".
            // Other types show the raw progress, so a vignette of 30 shows "30%".
            originalLabel.setText((progress - 50) + "%");
        } else {
            originalLabel.setText(progress + "%");
        }
        scheduleHideLabel();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void setOriginal(boolean isOriginal) {
        // Pressing compare swaps in neutral filter settings. Releasing it reapplies the stored
        // values, so no edit is lost.
        compareButton.setVisibility(VISIBLE);
        if (isOriginal) {
            resetEnhanceView();
            compareButton.setBackgroundResource(ButtonIconIds.compare_pressed);
        } else {
            compareButton.setBackgroundResource(ButtonIconIds.compare_normal);
            applyEnhanceValues();
        }
    }

    @Override
    protected void bindPanelButtons() {
        findViewById(IdRes.cancel_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports -1 to handleCancel. Confirm goes through onApply, which confirms
                // whether or not anything was rendered.
                handleCancel(-1);
            }
        });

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
