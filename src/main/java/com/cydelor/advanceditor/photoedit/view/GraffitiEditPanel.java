/*
 * Builds the doodle panel. It holds a GraffitiView canvas with undo and redo, four stroke-size
 * buttons, a mode button, and a horizontal palette of graffiti resources loaded from the shop as
 * type 14. Tapping a palette item sets the canvas mode, bitmaps and name from that item. The mode
 * button switches the canvas to mode 0 and clears the palette choice. On confirm, each template
 * used on the canvas is checked for its unlock type: types 2 and 3 count as paid and are stored in
 * usedResources, type 1 counts as free. The panel then asks the adapter's resource callback to
 * unlock them, or calls saveGraffiti. saveGraffiti gives the canvas bitmap to the engine and
 * commits the edit info prepared during list setup.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceHelper;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.onevent.EventTracker;
import com.cydelor.advanceditor.editbase.util.DensityUtil;
import com.cydelor.advanceditor.photoedit.ButtonIcons;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.photoedit.graffiti.GraffitiAdapter;
import com.cydelor.advanceditor.photoedit.graffiti.GraffitiView;
import com.cydelor.advanceditor.photoedit.util.ClickThrottle;
import com.cydelor.advanceditor.shop.mvp.model.ShopModelUtil;
import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;
import com.cydelor.advanceditor.shop.mvp.presenter.ShopPresenter;
import com.cydelor.advanceditor.shop.mvp.view.ShopPackageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classname: GraffitiEditPanel
 * Description: 涂鸦界面
 */

@SuppressLint("ViewConstructor")
public class GraffitiEditPanel extends PhotoEditView {
    private GraffitiView graffitiView = null;

    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView modeButton;

    private RecyclerView paletteList = null;
    private GraffitiAdapter graffitiAdapter = null;
    private LinearLayout toolbarLayout;
    private View graffitiContainer;

    /**
     * Stroke widths in pixels, filled in initViews and indexed 0 to 3 in the same order as the
     * size buttons.
     */
    private float sizes[];
    private RelativeLayout sizeLayouts[] = new RelativeLayout[4];
    private int[] sizeLayoutIds =
            new int[]{
                    IdRes.paint_size_layout_1,
                    IdRes.paint_size_layout_2,
                    IdRes.paint_size_layout_3,
                    IdRes.paint_size_layout_4
            };
    private ImageView sizeIcons[] = new ImageView[4];
    private int[] sizeIconIds =
            new int[]{
                    IdRes.paint_size_icon_1,
                    IdRes.paint_size_icon_2,
                    IdRes.paint_size_icon_3,
                    IdRes.paint_size_icon_4
            };
    /**
     * 1-based number of the selected size button. The start value 2 matches the icon marked
     * selected in initViews.
     */
    private int selectedSize = 2;

    /**
     * Paid templates from the latest confirm, mapping each name to its unlock type (2 or 3).
     * getUsedPurchaseResourceInfoList reports them.
     */
    Map<String, Integer> usedResources = new HashMap<>();

    public GraffitiEditPanel(Context context, EditBaseListener listener) {
        super(context, listener, 22);
        initViews();
    }

    private void initShopList() {
        // The context is cast to Activity, so this panel must be created with an Activity context.
        ShopPresenter presenter = new ShopPresenter((Activity) context);
        presenter.setView(new ShopPackageListener() {
            @Override
            public void onPackagesLoaded(final List<ShopResourcePackageV2> list, final int type) {
                // A null or empty package list leaves the palette unchanged.
                if (list == null || list.isEmpty()) {
                    return;
                }
                switch (type) {
                    case 14:
                        final List<ResourceInfo> names = new ArrayList<>();
                        for (ShopResourcePackageV2 item : list) {
                            // Packages whose unlock type is 2 are left out of the palette.
                            if (ShopModelUtil.getUnlockType(context, item) == 2) {
                                continue;
                            }
                            names.add(item.getResourceInfo());
                        }
                        // The load is requested before the adapter below exists, so results can
                        // arrive early. Adding them is then retried after 300 ms, and skipped if
                        // the adapter is still null.
                        if (graffitiAdapter == null) {
                            GraffitiEditPanel.this.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (graffitiAdapter != null) {
                                        graffitiAdapter.addResources(names, type);
                                    }

                                    if (graffitiAdapter != null && paletteList != null) {
                                        paletteList.scrollToPosition(graffitiAdapter.getSelectedPosition());
                                    }
                                }
                            }, 300);
                        } else {
                            graffitiAdapter.addResources(names, type);
                            // The scroll is posted so it runs after the adapter has taken in the
                            // new items.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (graffitiAdapter != null && paletteList != null) {
                                        paletteList.scrollToPosition(graffitiAdapter.getSelectedPosition());
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        });
        presenter.loadResources(14);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        llm.setSmoothScrollbarEnabled(false);
        paletteList.setLayoutManager(llm);
        paletteList.setVerticalFadingEdgeEnabled(false);

        graffitiAdapter = new GraffitiAdapter(context, new GraffitiAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                selectGraffitiItem(position);
            }
        });
        paletteList.setAdapter(graffitiAdapter);
        // Edit info is prepared here and committed in saveGraffiti.
        photoEngine.getEditInfo().prepare();
    }

    private void releasePaintTools() {
        // The canvas takes the engine's current image as its base bitmap.
        graffitiView.setOrigBitmap(photoEngine.getCurrentImage());
    }

    private void saveGraffiti() {
        // Quick repeated confirms are throttled. A null canvas bitmap leaves the engine result and
        // edit info untouched.
        if (ClickThrottle.isClickAllowed()) {
            Bitmap bitmap = graffitiView.getGraffitiBitmap();
            if (bitmap != null) {
                photoEngine.setResultBitmap(bitmap);
                photoEngine.getEditInfo().commit();
            }
        }
    }

    private void initViews() {
        RelativeLayout.inflate(getContext(), LayoutRes.graffiti_bottom_panel, bottomPanel);
        adjustLayoutHeights();
        compareButton.setVisibility(View.GONE);
        displayView.setVisibility(View.GONE);

        paletteList = (RecyclerView) findViewById(IdRes.graffiti_list);

        // Inflated with no parent so it can be added at index 0 below: under the panel's other
        // children and above edit_bottom_layout.
        graffitiContainer = RelativeLayout.inflate(getContext(), LayoutRes.graffiti_canvas_layout, null);
        graffitiView = (GraffitiView) graffitiContainer.findViewById(IdRes.graffiti_view);

        undoButton = (ImageView) graffitiContainer.findViewById(IdRes.graffiti_undo);
        undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A NullPointerException from the canvas during undo is printed and ignored. The
                // icons refresh only after an undo that actually ran.
                try {
                    if (graffitiView.canUndo()) {
                        graffitiView.undo();
                        updateUndoRedoIcons();
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        });

        toolbarLayout = (LinearLayout) graffitiContainer.findViewById(IdRes.graffiti_toolbar);
        toolbarLayout.setVisibility(View.GONE);

        redoButton = (ImageView) graffitiContainer.findViewById(IdRes.graffiti_redo);
        redoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (graffitiView.canRedo()) {
                    graffitiView.redo();
                    updateUndoRedoIcons();
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, IdRes.edit_bottom_layout);
        addView(graffitiContainer, 0, params);

        modeButton = (ImageView) findViewById(IdRes.graffiti_mode);
        modeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(0);
            }
        });

        bindPanelButtons();

        // the second size is the view's default stroke width, 18dp
        sizes = new float[]{DensityUtil.dpToPx(context, 8), DensityUtil.dpToPx(context, 18),
                DensityUtil.dpToPx(context, 28), DensityUtil.dpToPx(context, 40)};
        // Example: tapping the third layout gives data 3. Icon 1 is deselected, icon 2 is
        // selected, the width becomes sizes[2] (28 dp), and selectedSize becomes 3. Tapping the
        // layout that is already selected does nothing.
        for (int i = 0; i < sizeLayouts.length; i++) {
            final int data = i + 1;
            sizeLayouts[i] = (RelativeLayout) findViewById(sizeLayoutIds[i]);
            sizeIcons[i] = (ImageView) findViewById(sizeIconIds[i]);
            sizeLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedSize == data) {
                        return;
                    } else {
                        sizeIcons[selectedSize - 1].setSelected(false);
                        sizeIcons[data - 1].setSelected(true);
                        setOnPaintSizeSelect(data - 1);
                        selectedSize = data;
                    }
                }
            });
            // Marks the second icon selected so the display agrees with selectedSize 2 at start.
            if (i == 1) {
                sizeIcons[i].setSelected(true);
            }
        }

        // The canvas gets a base image only when the engine is available.
        if (!isEngineUnavailable()) {
            releasePaintTools();
        }
        // The adapter is created here, after every view lookup, so setResourceListener calls made
        // after construction reach it.
        initShopList();
    }

    public void selectGraffitiItem(int index) {
        // A null bitmap array leaves the canvas and the mode button unchanged.
        Bitmap bitmaps[] = graffitiAdapter.getItemBitmaps(index);
        if (bitmaps != null) {
            graffitiView.setMode(graffitiAdapter.getItemType(index));
            graffitiView.setThumb(bitmaps);
            graffitiView.setGraffitiName(graffitiAdapter.getItemName(index));
            // Picking a palette item deselects the mode button, the reverse of setMode(0).
            modeButton.setSelected(false);
            paletteList.scrollToPosition(index);
        }
    }

    public void updateUndoRedoIcons() {
        if (graffitiView.canUndo()) {
            undoButton.setImageResource(ButtonIcons.undo_enabled);
        } else {
            undoButton.setImageResource(ButtonIcons.undo_disabled);
        }

        if (graffitiView.canRedo()) {
            redoButton.setImageResource(ButtonIcons.redo_enabled);
        } else {
            redoButton.setImageResource(ButtonIcons.redo_disabled);
        }
    }

    @Override
    public List<ResourceInfo> getUsedPurchaseResourceInfoList() {
        // When the latest confirm recorded no paid templates, the base class answer is used.
        if (usedResources.size() > 0) {
            List<ResourceInfo> list = new ArrayList<>();
            for (Map.Entry<String, Integer> map : usedResources.entrySet()) {
                // Each entry becomes a type-14 resource whose shop type is its stored unlock type.
                ResourceInfo<String> info = new ResourceInfo<>(14, map.getKey());
                info.setShoptype(map.getValue());
                list.add(info);
            }
            return list;
        } else {
            return super.getUsedPurchaseResourceInfoList();
        }
    }

    public void setMode(int mode) {
        graffitiView.setMode(mode);

        // Mode 0, set by the mode button, also clears the palette selection; any other mode only
        // deselects the button.
        if (mode == 0) {
            modeButton.setSelected(true);
            graffitiAdapter.clear();
        } else {
            modeButton.setSelected(false);
        }
    }

    public void setOnPaintSizeSelect(int index) {
        // index is 0-based, one less than selectedSize.
        graffitiView.setPaintWidth(sizes[index]);
    }

    @Override
    public void setResourceListener(ResourceListener resourceListener) {
        super.setResourceListener(resourceListener);
        // Passing the listener to the adapter gives the confirm handler the callback it needs for
        // unlocking.
        if (graffitiAdapter != null) {
            graffitiAdapter.setResourceCallback(resourceListener);
        }
    }

    @Override
    protected void bindPanelButtons() {
        findViewById(IdRes.edit_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCancel(-1);
            }
        });

        if (Build.VERSION.SDK_INT >= 21) {
            findViewById(IdRes.edit_cancel).setBackgroundResource(ButtonIcons.button_background);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            findViewById(IdRes.edit_confirm).setBackgroundResource(ButtonIcons.button_background);
        }
        findViewById(IdRes.edit_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared at the start of each confirm, so it reflects only the templates on the
                // canvas now.
                usedResources.clear();
                if (graffitiView != null) {
                    final List<String> listName = graffitiView.getListUsedTemplateName();
                    String freeResponse = null;
                    boolean isFree = false;
                    boolean isPaid = false;
                    int paidCount = 0;
                    if (listName != null) {
                        // Each used template name is logged as a save event with its category.
                        for (String name : listName) {
                            HashMap<String, String> data = new HashMap<>();
                            data.put("category",
                                    EventTracker.getCategoryName(14));
                            data.put("graffiti", name);
                            EventTracker.onEvent(context, "editpage_resource_save", data);

                            //被使用的资源
                            int res = ResourceHelper.getUnlockType(14, name);
                            // One paid name is enough for the paid branch below, and paidCount
                            // counts every paid name. freeResponse keeps the last free name seen.
                            if (res == 2 || res == 3) {
                                usedResources.put(name, res);
                                isPaid = true;
                                ++paidCount;
                            }
                            if (res == 1) {
                                isFree = true;
                                freeResponse = name;
                            }
                        }
                    }
                    // Unlocking is attempted only when some template needs it and the adapter has
                    // a callback; otherwise the doodle is saved at once.
                    if ((isPaid || isFree) && graffitiAdapter.getResourceCallback() != null) {
                        ResourceCallback callback = new ResourceCallback() {};
                        // Paid takes precedence over free. requestUnlockMultiple is told whether
                        // two or more paid templates were used. If the listener refuses mode 2,
                        // the doodle is saved directly.
                        if (isPaid) {
                            if (resourceListener.canUnlock(editMode, 2)) {
                                graffitiAdapter.getResourceCallback().requestUnlockMultiple(paidCount >= 2, callback);
                            } else {
                                saveGraffiti();
                            }
                        } else {
                            // The free branch asks to unlock only the last free template name, and
                            // saves directly if the listener refuses mode 1.
                            if (resourceListener.canUnlock(editMode, 1)) {
                                graffitiAdapter.getResourceCallback().requestUnlock(
                                        new ResourceInfo<>(14, freeResponse),
                                        callback);
                            } else {
                                saveGraffiti();
                            }
                        }
                    } else {
                        saveGraffiti();
                    }
                }
            }
        });
    }
}
