/*
 * Text-overlay editing panel that lets the user pick a font from a horizontal list and draws the
 * text through a FontEngine. initFontView takes the superclass's engine as a FontEngine, inflates
 * the panel, wires the adapter and begins the engine session. The first font selection goes
 * through applyFontWhenReady, which reposts itself until the engine reports the text ready and
 * then clears pendingRetry, so later selections use applyCurrentFont. applyEdit checks the chosen
 * font's resource state and records paid states for getUsedPurchaseResourceInfoList. It then
 * applies, downloads or unlocks.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceHelper;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.engine.BaseEngine;
import com.cydelor.advanceditor.editbase.onevent.EventTracker;
import com.cydelor.advanceditor.photoedit.ButtonIconIds;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.photoedit.StringRes;
import com.cydelor.advanceditor.photoedit.font.FontAdapter;
import com.cydelor.advanceditor.photoedit.font.engine.FontEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class FontEditView extends PhotoEditView {
    private List<ResourceInfo> resourceInfos = new ArrayList<>();
    /**
     * Font name mapped to resource state 2 or 3. applyEdit clears it on each call, and
     * getUsedPurchaseResourceInfoList reports it.
     */
    Map<String, Integer> purchaseTypes = new HashMap<>();
    private FontEngine fontEngine;
    private RecyclerView fontRecyclerView;
    private FontAdapter fontManager;
    private int pendingFontIndex = -1;
    /**
     * Stays true until the first successful applyFontWhenReady, so only the first selection waits
     * for the engine.
     */
    private boolean pendingRetry = true;
    private String selectedText;
    private String fontName = null;

    public FontEditView(Context context, EditBaseListener listener) {
        super(context, listener, 21);
        initFontView();
    }

    /**
     * Supplies the engine that initFontView later casts from photoEngine to FontEngine.
     */
    @Override
    protected BaseEngine createEngine(EditBaseListener listener) {
        return new FontEngine(context, listener);
    }

    private void applyDefault() {
        super.applyEdit();
    }

    /**
     * If the text still equals the default placeholder, the edit is cancelled. If no font has been
     * applied (fontName empty), the default apply runs. Only then is the resource state checked.
     */
    @Override
    protected void applyEdit() {
        purchaseTypes.clear();
        if (context.getResources().getString(StringRes.fontDefaultText).equals(selectedText)) {
            handleCancel(-1);
            return;
        }
        if(TextUtils.isEmpty(fontName)) {
            applyDefault();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("category", EventTracker.getCategory(12));
        map.put("font", fontName);
        EventTracker.onEvent(context, "editpage_resource_save", map);
        int resourceType = ResourceHelper.getResourceState(12, fontName);
        // used only ever becomes 0 or 1, so both download calls below receive false.
        int used = 0;
        if (resourceType == 2 || resourceType == 3) {
            purchaseTypes.put(fontName, resourceType);
            used = 1;
        }
        // The capability checks below use the view's resourceListener, while download and unlock
        // use the adapter's. setResourceListener hands the same listener to both.
        if (resourceType == 0 || fontManager.getResourceListener() == null) {
            applyDefault();
            return;
        }
        ResourceCallback callback = new ResourceCallback() {
            @Override
            public void onUnlock() {
            }

            @Override
            public void onCancel() {

            }

            // A failed download or unlock still applies the edit.
            @Override
            public void onFailed(int code, String msg) {
                onApply();
            }

            @Override
            public void onUpdate(float percent) {

            }
        };
        if (resourceType == 2 && resourceListener.isSupported(editMode, 2)) {
            fontManager.getResourceListener().download(used >= 2, callback);
        } else if (resourceType == 3 && resourceListener.isSupported(editMode, 2)) {
            fontManager.getResourceListener().download(used >= 2, callback);
        } else if (resourceType == 1 && resourceListener.isSupported(editMode, 1)) {
            fontManager.getResourceListener().unlock(new ResourceInfo(12, fontName), callback);
        } else {
            applyDefault();
        }
    }

    public String getText() {
        // The default placeholder counts as no text and is returned as the empty string.
        if (context.getResources().getString(StringRes.fontDefaultText).equals(selectedText)) {
            return "";
        }
        return selectedText;
    }

    @Override
    public List<ResourceInfo> getUsedPurchaseResourceInfoList() {
        if (purchaseTypes.size() > 0) {
            List<ResourceInfo> ris = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : purchaseTypes.entrySet()) {
                ResourceInfo ri = new ResourceInfo(12, entry.getKey());
                ri.setShoptype(entry.getValue());
                ris.add(ri);
            }
            return ris;
        } else {
            return super.getUsedPurchaseResourceInfoList();
        }
    }

    @Override
    protected void inflateLayout() {
        inflate(getContext(), LayoutRes.fontEditor, this);
    }

    @Override
    protected void setOriginal(boolean original) {
        // This does nothing until initFontView has set the engine.
        if (fontEngine == null) {
            return;
        }
        compareButton.setVisibility(View.VISIBLE);
        // Compare mode shows the original overlay, hides the panel and switches the engine to
        // original mode. Leaving it reverses all three.
        if (original) {
            compareButton.setBackgroundResource(ButtonIconIds.compareOriginalBackground);
            originalOverlay.setVisibility(View.VISIBLE);
            originalPanel.setVisibility(View.INVISIBLE);
        } else {
            compareButton.setBackgroundResource(ButtonIconIds.compareNormalBackground);
            originalOverlay.setVisibility(View.GONE);
            originalPanel.setVisibility(View.VISIBLE);
        }
        fontEngine.setOriginalMode(original);
    }

    @Override
    public void setResourceListener(ResourceListener listener) {
        super.setResourceListener(listener);
        if (null != fontManager) {
            fontManager.setResourceListener(listener);
        }
    }

    /**
     * Rendering is turned off first so nothing draws until the chosen typeface is set. If the text
     * is not ready, the method posts itself to run again, with no retry limit.
     */
    public void applyFontWhenReady() {
        fontEngine.setRenderEnabled(false);
        if (fontEngine.isFontReady(selectedText)) {
            fontEngine.setFontIndex(pendingFontIndex);
            fontName = fontManager.getSelectedName();
            fontEngine.setTypeface(fontManager.getSelectedTypeface());
            fontEngine.setRenderEnabled(true);
            displayView.invalidate();
            pendingRetry = false;
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    applyFontWhenReady();
                }
            });
        }
    }

    public void initFontView() {
        fontEngine = (FontEngine) photoEngine;
        inflate(getContext(), LayoutRes.fontPanel, bottomPanel);
        bindPanelButtons();

        adjustLayoutHeights();

        fontManager = new FontAdapter(context, new FontAdapter.OnFontSelectedListener() {
            @Override
            public void onFontSelected(int position) {
                if (null != fontRecyclerView) {
                    fontRecyclerView.scrollToPosition(position);
                }
                if (pendingRetry) {
                    applyFontWhenReady();
                } else {
                    applyCurrentFont();
                }
            }
        });
        fontRecyclerView = findViewById(IdRes.font_list);
        fontRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        fontRecyclerView.setAdapter(fontManager);
        // The engine session begins only after the adapter and list are wired.
        fontEngine.getSession().begin();
    }

    public void applyCurrentFont() {
        // Does nothing until the adapter has a selected typeface.
        if (fontManager.getSelectedTypeface() != null && fontEngine != null) {
            fontName = fontManager.getSelectedName();
            fontEngine.setTypeface(fontManager.getSelectedTypeface());
            fontEngine.setRenderEnabled(true);
            displayView.invalidate();
        }
    }
}
