/*
 * Drives the sticker panel: a horizontal list of sticker categories, a horizontal list of the
 * stickers in the open category, and the purchase checks run before saving. Categories come from
 * StampManager on the device and from ShopPresenter, which is asked in getStampCategoryFromNet and
 * answers in onPackagesLoaded. A category tap goes through selectStamp to showCategory, which
 * either downloads the category's files or lists the local ones. A sticker tap in onItemClick adds
 * the sticker to the StampEngine and records "category/position" in usedList. applyEdit later
 * scans that list to decide whether to ask resourceListener for a purchase or go straight to
 * onApply. The fields selectedPosition, currentRoot, selectedCategory and stampStateMap link these
 * paths, and resetSelection clears selectedPosition and currentRoot.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.editbase.AppEnvironment;
import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceHelper;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.engine.BaseEngine;
import com.cydelor.advanceditor.editbase.onevent.EventTracker;
import com.cydelor.advanceditor.editbase.util.HttpClient;
import com.cydelor.advanceditor.editbase.util.LogUtil;
import com.cydelor.advanceditor.editbase.util.PreferenceUtil;
import com.cydelor.advanceditor.editbase.util.ResourceUtil;
import com.cydelor.advanceditor.editbase.util.ToastUtil;
import com.cydelor.advanceditor.photoedit.ButtonIconIds;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.photoedit.StringRes;
import com.cydelor.advanceditor.photoedit.stamp.StampAdapterBase;
import com.cydelor.advanceditor.photoedit.stamp.StampListAdapter;
import com.cydelor.advanceditor.photoedit.stamp.course.CourseDialog;
import com.cydelor.advanceditor.photoedit.stamp.engine.StampEngine;
import com.cydelor.advanceditor.photoedit.widget.stickenhance.StickEnhanceHelper;
import com.cydelor.advanceditor.photoedit.widget.stickenhance.StickerEnhanceItem;
import com.cydelor.advanceditor.shop.core.ShopDataManager;
import com.cydelor.advanceditor.shop.mvp.model.ShopModelUtil;
import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;
import com.cydelor.advanceditor.shop.mvp.presenter.ShopPresenter;
import com.cydelor.advanceditor.shop.mvp.view.ShopPackageListener;
import com.cydelor.advanceditor.shop.stamp.StampDownloader;
import com.cydelor.advanceditor.stamp.StampCollection;
import com.cydelor.advanceditor.stamp.StampItem;
import com.cydelor.advanceditor.stamp.StampManager;
import com.cydelor.advanceditor.stamp.TimedStampCollection;
import com.cydelor.advanceditor.stamp.TimedStampItem;
import com.cydelor.mediabridgelib.util.CommonUtil;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This instance is itself the listener for sticker taps, for the shop buttons and for the
 * ShopPresenter package results, so all three kinds of callback land in this class.
 */
public class StampView extends PhotoEditView implements StampListAdapter.OnStampClickListener, View.OnClickListener,
        ShopPackageListener {
    /**
     * the stamp category list
     */
    private StampAdapterBase categoryAdapter = null;
    /**
     * the current stamp category
     */
    private StampCollection selectedCategory = null;
    /**
     * loading view
     */
    private View loadingView = null;
    /**
     * the list of resource stamp
     */
    private RecyclerView resourceList = null;
    /**
     * the list of stamp categories
     */
    private RecyclerView categoryList = null;
    /**
     * loading icon
     */
    private ImageView loadingIcon = null;
    /**
     * record root
     */
    private String currentRoot = "";
    /**
     * new tag view
     */
    private ImageView newTagView;

    /**
     * Set only through setFromActivity and sent only as the "_ice_" value of the sticker detail
     * click event; it stays null if never set.
     */
    private String fromActivity;

    /**
     * The same object as photoEngine, cast in initViews; onApply and setOriginal null-check it
     * before use.
     */
    private StampEngine stampEngine;

    /**
     * sticker enhance helper
     */
    private StickEnhanceHelper stickerEnhancer;

    /**
     * Passes edit mode 2 to the base constructor.
     */
    public StampView(Context context, EditBaseListener listener) {
        super(context, listener, 2);
        // This class's private initViews runs after PhotoEditView's constructor has assigned
        // photoEngine, which it needs for its cast.
        initViews();
    }

    /**
     * Supplies a StampEngine instead of the base PhotoEditEngine; initViews depends on this when
     * it casts photoEngine to StampEngine.
     */
    @Override
    protected BaseEngine createEngine(EditBaseListener listener) {
        return new StampEngine(context, listener);
    }

    @Override
    protected void inflateLayout() {
        RelativeLayout.inflate(getContext(), LayoutRes.stamp_view, this);
    }

    /**
     * The bottom panel and the display's bottom margin both get the app's bottom height. The first
     * two child groups of the panel are then split: the first child gets the bottom height minus
     * the bar height, and the second child gets the bar height. Example: a bottom height of 300
     * and a bar height of 100 give 200 and 100.
     */
    @Override
    protected void adjustLayoutHeights() {
        bottomPanel.getLayoutParams().height = AppEnvironment.getInstance().getBottomHeight();
        ((RelativeLayout.LayoutParams) displayView.getLayoutParams()).bottomMargin = AppEnvironment.getInstance()
                .getBottomHeight();
        // If a child is missing, getChildAt returns null and the dereference throws; if a child is
        // not a ViewGroup, the cast throws. Either exception is swallowed: heights already
        // assigned stay, and the rest keep their layout values.
        try {
            int topHeight = AppEnvironment.getInstance().getBottomHeight()
                    - AppEnvironment.getInstance().getBottomBarHeight();
            ViewGroup firstGroup = (ViewGroup) bottomPanel.getChildAt(0);
            firstGroup.getChildAt(0).getLayoutParams().height = topHeight;
            firstGroup.getChildAt(1).getLayoutParams().height = AppEnvironment.getInstance().getBottomBarHeight();
            ViewGroup secondGroup = (ViewGroup) bottomPanel.getChildAt(1);
            secondGroup.getChildAt(0).getLayoutParams().height = topHeight;
            secondGroup.getChildAt(1).getLayoutParams().height = AppEnvironment.getInstance().getBottomBarHeight();
        } catch (Exception e) {
            // the panel may not contain the expected child layouts
        }
    }

    /**
     * Applies the engine's stamps, commits the pending action and confirms with code 0. If
     * stampEngine is null, nothing is applied or confirmed.
     */
    @Override
    public void onApply() {
        prepareEdit();
        if (stampEngine != null) {
            stampEngine.apply();
            engine.getPendingAction().commit();
            handleConfirm(0);
        }
    }

    /**
     * Reached from the confirm button. It scans usedList from the start and logs a save event for
     * each entry it visits. Paid categories are collected in purchaseMap, and distinct paid
     * categories are counted up to 2. The result picks one of three paths: request a whole
     * purchase, request a single-item purchase, or apply at once.
     */
    @Override
    protected void applyEdit() {
        // purchaseMap is rebuilt on every save, so getUsedPurchaseResourceInfoList reflects only
        // the latest scan.
        purchaseMap.clear();
        String lastPaidItem = "";
        String singleName = null;
        boolean hasSingleFree = false;
        int nEnableCount = 0;
        for (int i = 0; i < usedList.size(); i++) {
            // The scan stops after two paid categories have been counted, because below only
            // whether the count is 0, 1 or 2 matters.
            if (nEnableCount >= 2) {
                break;
            }
            String path = usedList.get(i);
            // Entries are category name plus separator plus position (see onItemClick), so the
            // first part is the category name.
            String[] array = path.split(File.separator);
            if (array == null || array.length <= 0) {
                continue;
            }
            String value = array[0];
            Map<String, Object> paramsValue = new HashMap<String, Object>();
            paramsValue.put("category", EventTracker.getCategoryName(7));
            paramsValue.put("sticker", value);
            EventTracker.onEvent(context, "editpage_resource_save", paramsValue);
            // Only types 1, 2 and 3 are handled below; an entry of any other type is logged but
            // neither stored nor counted.
            int type = ResourceHelper.getResourceType(7,
                    value.toLowerCase());

            // Type 2 counts only while the category is still locked, whereas type 3 below counts
            // even when unlocked.
            if (!TextUtils.isEmpty(value) && type == 2) {
                purchaseMap.put(value.toLowerCase(), type);
                // lastPaidItem stops consecutive stickers of one category from counting twice.
                // Example: usedList A/0, A/1, B/3 with A and B locked type-2 categories. A/0
                // counts 1, A/1 matches lastPaidItem and is skipped, B/3 counts 2, and a whole
                // purchase with true is requested.
                if (!lastPaidItem.equals(value) && !ResourceUtil.isResourceUnlocked(context, value)) {
                    lastPaidItem = value;
                    ++nEnableCount;
                }
            }
            if (!TextUtils.isEmpty(value) && type == 3) {
                purchaseMap.put(value.toLowerCase(), type);
                if (!lastPaidItem.equals(value)) {
                    lastPaidItem = value;
                    ++nEnableCount;
                }
            }
            // Type 1 keeps only the last such name seen, and it is used only when no paid category
            // was counted.
            if (!TextUtils.isEmpty(value) && type == 1) {
                singleName = value.toLowerCase();
                hasSingleFree = true;
            }
        }

        // A purchase request needs both the category adapter and resourceListener. Without either,
        // or when no used entry had type 1, 2 or 3, the edit is applied at once.
        if ((hasSingleFree || nEnableCount > 0) && null != categoryAdapter && resourceListener != null) {
            // This anonymous callback overrides nothing. After a purchase request, this method
            // does not call onApply itself.
            ResourceCallback callback = new ResourceCallback() {
            };
            // Paid categories take precedence over a single free item. If the listener does not
            // support mode 2 (or mode 1 for the single item), the edit is applied without any
            // purchase request.
            if (nEnableCount > 0) {
                if (resourceListener.isSupported(editMode, 2)) {
                    // The count is capped at 2, so true means at least two locked or type-3
                    // categories were used.
                    resourceListener.requestWholePurchase(nEnableCount == 2, callback);
                } else {
                    onApply();
                }
            } else if (resourceListener.isSupported(editMode, 1)) {
                resourceListener.requestItemPurchase(new ResourceInfo(7, singleName), callback);
            } else {
                onApply();
            }
        } else {
            onApply();
        }
    }

    /**
     * Turns the purchaseMap left by the last applyEdit into category-7 ResourceInfo entries that
     * carry the shop type. If nothing was recorded, it falls back to the base list. The order
     * follows HashMap iteration, so it is unspecified.
     */
    @Override
    public List<ResourceInfo> getUsedPurchaseResourceInfoList() {
        if (purchaseMap.size() > 0) {
            List<ResourceInfo> list = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : purchaseMap.entrySet()) {
                String itemName = entry.getKey();
                ResourceInfo info = new ResourceInfo(7, itemName);
                info.setShoptype(entry.getValue());
                list.add(info);
            }
            return list;
        } else {
            return super.getUsedPurchaseResourceInfoList();
        }
    }

    /**
     * Maps a lower-cased category name to its resource type (2 or 3); only applyEdit writes to it.
     */
    Map<String, Integer> purchaseMap = new HashMap<>();

    private void prepareEdit() {
    }

    /**
     * Must run after PhotoEditView's constructor. It casts photoEngine, inflates
     * stamp_bottom_panel into bottomPanel before looking up the panel views, then wires adapters
     * and listeners, and finally requests the online packages.
     */
    private void initViews() {
        this.stampEngine = (StampEngine) photoEngine;
        stickerEnhancer = new StickEnhanceHelper(context);
        // Clears any stamp info left in the engine before the panel is used.
        stampEngine.getStampInfo().clear();
        RelativeLayout.inflate(getContext(), LayoutRes.stamp_bottom_panel, bottomPanel);
        // Runs only after stamp_bottom_panel is inflated, so that the child groups it resizes
        // exist.
        adjustLayoutHeights();
        categoryList = (RecyclerView) findViewById(IdRes.stamp_category_list);
        resourceList = (RecyclerView) findViewById(IdRes.stamp_list);
        loadingView = findViewById(IdRes.stamp_loading);
        loadingIcon = (ImageView) findViewById(IdRes.stamp_loading_icon);
        tipView = (TextView) findViewById(IdRes.stamp_tip);
        newTagView = (ImageView) findViewById(IdRes.stamp_new_tag);
        shopEntryView = findViewById(IdRes.shop_entry);
        categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        resourceList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new StampAdapterBase(context, new StampAdapterBase.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position, Object item) {
                selectStamp(position, item);
            }
        });
        // The local collections are the first data. stampStateMap is still empty here; it gains
        // entries in onPackagesLoaded and after successful downloads.
        categoryAdapter.setData(StampManager.loadCollections(context), stampStateMap);
        categoryList.setAdapter(categoryAdapter);
        findViewById(IdRes.stamp_shop).setOnClickListener(this);
        shopEntryView.setOnClickListener(this);
        // Requires panel_cancel and panel_confirm to be present in the layouts inflated above.
        bindPanelButtons();
        // The context is cast to Activity, so this view must be created with an Activity context
        // or the cast throws.
        shopPresenter = new ShopPresenter((android.app.Activity) context);
        shopPresenter.setListener(this);
        // The answer arrives later in onPackagesLoaded, because this view was just set as the
        // presenter's listener.
        getStampCategoryFromNet();
    }

    /**
     * Adapter position of the open category, or -1 when none is open. resetSelection sets it back
     * to -1, and onPackagesLoaded shifts it when online packages are added.
     */
    private int selectedPosition = -1;

    /**
     * item must be null or a StampCollection, because the cast below is unchecked. Null resets edit
     * mode 2 and the selection. Tapping the selected position again closes it.
     */
    public void selectStamp(int position, Object item) {
        // An enabled category needs the network. Without it, the tap only shows a toast and
        // changes nothing. Online packages are marked enabled in onPackagesLoaded.
        if (null != item && (item instanceof StampCollection)) {
            if (((StampCollection) item).isEnabled() && !HttpClient.isNetworkAvailable(context)) {
                // toast tips for network unusable
                ToastUtil.show(context, StringRes.network_unavailable);
                return;
            }
        }

        if (null == item) {
            AppEnvironment.getInstance().resetEditMode(2);
            resetSelection();
            return;
        }

        // selectedPosition is set before showCategory because showCategory may call resetSelection
        // (no network, empty download), which puts it back to -1. Example: tapping 3 while -1
        // opens category 3; tapping 3 again closes it.
        if (selectedPosition != position) {
            selectedPosition = position;
            StampCollection category = (StampCollection) item;
            showCategory(category);
            if (categoryAdapter != null) {
                categoryAdapter.isSelected(selectedPosition);
            }
        } else {
            resetSelection();
        }

        // The tip is refreshed both when a category opens and when it closes.
        updateTipVisibility((StampCollection) item);
    }

    /**
     * Maps a category position to a flag shared with the category adapter. onPackagesLoaded sets
     * it to false for each online package, and a successful download sets it to true.
     */
    private Map<Integer, Boolean> stampStateMap = new HashMap<>();

    /**
     * show the tip if any used sticker belongs to a locked paid category, hide it otherwise
     *
     * @param list names of the used stickers
     */
    private void updateTipForUsedList(List<String> list) {
        boolean showTip = false;
        for (String itemName : list) {
            // Only the category part of each entry is checked, and the first locked type 2 or 3
            // category ends the scan with the tip shown.
            String[] array = itemName.split(File.separator);
            if (array == null || array.length <= 0) {
                continue;
            }
            String resourceName = array[0];
            int resType = ResourceHelper.getResourceType(7, resourceName.toLowerCase());
            if ((resType == 3 || resType == 2)
                    && !ResourceUtil.isResourceUnlocked(context, resourceName.toLowerCase())) {
                showTip = true;
                break;
            }
        }
        if (showTip) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * download tips visiblity
     *
     * @param item current selected category
     */
    private void updateTipVisibility(StampCollection item) {
        // resourceListener is dereferenced without a null check, so it must be set before a
        // category is selected. If it does not support mode 2, the tip is hidden.
        if (item != null) {
            int type = ResourceHelper.getResourceType(7,
                    item.getName().toLowerCase());
            if (resourceListener.isSupported(editMode, 2)) {
                // With no stickers used yet, only the selected category decides. Otherwise a
                // locked paid selection shows the tip, and an unlocked or free selection defers to
                // the used stickers. Example: a sticker from locked paid category A was used and
                // free category B is opened. B's type is not 2 or 3, so updateTipForUsedList finds
                // A and the tip stays visible.
                if (usedList.size() == 0) {
                    if (type == 2
                        || type == 3) {
                        if (!ResourceUtil.isResourceUnlocked(context, item.getName().toLowerCase())) {
                            // locked resource, show tip
                            if (tipView.getVisibility() != View.VISIBLE) {
                                tipView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // unlocked resource, hide tip
                            if (tipView.getVisibility() != View.GONE) {
                                tipView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (tipView.getVisibility() != View.GONE) {
                            tipView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (type == 2
                        || type == 3) {
                        if (!ResourceUtil.isResourceUnlocked(context, item.getName().toLowerCase())) {
                            // locked resource, show tip
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            updateTipForUsedList(usedList);
                        }
                    } else {
                        updateTipForUsedList(usedList);
                    }

                }
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The purchase tip, looked up in initViews. Three methods change its visibility:
     * updateTipVisibility, updateTipForUsedList and onItemClick.
     */
    private TextView tipView;
    /**
     * show category and load stamps for selected category
     *
     * @param collection selected category
     */
    private void showCategory(final StampCollection collection) {

        // fromNet tells updateStampsFromServer that a download has just started, so no background
        // refresh is added.
        boolean fromNet = false;
        // Timed categories get a half-transparent dark loading background; others get a mostly
        // opaque light one.
        if (collection instanceof TimedStampCollection) {
            loadingView.setBackgroundColor(Color.parseColor("#80000000"));
        } else {
            loadingView.setBackgroundColor(Color.parseColor("#CCFFFFFF"));
        }
        // Pending downloads for an earlier category are cancelled before currentRoot moves to this
        // category.
        StampDownloader downloader = StampDownloader.getInstance();
        if (downloader != null) {
            downloader.cancelDownloads();
        }
        // currentRoot names the only category whose download result may still be shown.
        currentRoot = collection.mRoot;
        // An empty collection has no local files yet and is downloaded; otherwise its stickers are
        // listed from local files without waiting.
        if (collection.isEmpty()) {


            // Without a network, the selection is reset and nothing is shown.
            if (!CommonUtil.isNetworkAvailable(context)) {
                ToastUtil.show(context, StringRes.network_unavailable);
                resetSelection();
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            resourceList.setVisibility(View.GONE);
            loadingIcon.setVisibility(View.VISIBLE);
            // The loading icon's drawable must be an AnimationDrawable, or this cast throws.
            AnimationDrawable drawable = (AnimationDrawable) loadingIcon.getDrawable();
            drawable.start();

            // download resource files
            StampDownloader.getInstance().fetchStamps(context, collection, new ShopDataManager.ShopCallback() {
                // resetSelection also clears currentRoot and hides the loading view, so the failed
                // category no longer counts as open.
                @Override
                public void onFailure() {
                    resetSelection();
                    ToastUtil.show(context, StringRes.network_unavailable);
                }

                @Override
                public void onSuccess(List<String> fileList) {
                    // Drops the result if another category was opened, or the selection reset,
                    // during the download. Example: the user opens A and then B before A finishes;
                    // currentRoot now holds B's root, so A's onSuccess returns without touching
                    // the list.
                    if (!collection.mRoot.equals(currentRoot)) {
                        return;
                    }

                    // show the stamps list
                    StampListAdapter stampAdapter = new StampListAdapter(context, collection);
                    stampAdapter.setEffectHelper(stickerEnhancer);
                    // A download that yields no stickers is treated like a failure.
                    if (stampAdapter.getItemCount() == 0) {
                        resetSelection();
                        ToastUtil.show(context, StringRes.network_unavailable);
                        return;
                    }
                    // Marks this category as downloaded. Only the state map changes, so setData
                    // receives null for the collections.
                    stampStateMap.put(collection.getPosition(), true);
                    categoryAdapter.setData(null, stampStateMap);
                    categoryAdapter.notifyDataSetChanged();
                    resourceList.setAdapter(stampAdapter);
                    stampAdapter.setClickListener(StampView.this);
                    resourceList.setVisibility(View.VISIBLE);
                    loadingIcon.setVisibility(View.GONE);

                    // Stores the category's shop type under its lower-cased name, the same key
                    // form that this class passes to getResourceType.
                    ResourceHelper.saveResourceType(collection.getShopType(), 7, collection.getName().toLowerCase());
                }
            });
            fromNet = true;
        } else {
            // For timed categories, enhance items are prepared before the adapter is built.
            prepareStickers(collection);
            loadingView.setVisibility(View.VISIBLE);

            // the category files exist, show stamps from local
            StampListAdapter stampAdapter = new StampListAdapter(context, collection);
            stampAdapter.setEffectHelper(stickerEnhancer);
            resourceList.setAdapter(stampAdapter);
            stampAdapter.setClickListener(this);
            resourceList.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.GONE);
        }

        // check whether the category needs update
        updateStampsFromServer(fromNet, collection);
        // The preceding updateStampsFromServer call runs for both branches but acts only when
        // fromNet is false. selectedCategory is set even while a download is pending, and
        // onItemClick reports sticker use against it.
        selectedCategory = collection;
    }

    /**
     * For a locally available category whose checkDailyUpdate returns true, refetches the category
     * on a background thread with no callback, so the list now shown is not rebuilt by this
     * refresh. It is skipped without a network.
     */
    private void updateStampsFromServer(boolean fromNet, final StampCollection collection) {

        if (collection.checkDailyUpdate(context, collection.getPosition()) && !fromNet) {
            if (!CommonUtil.isNetworkAvailable(context)) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StampDownloader.getInstance().fetchStamps(context, collection, null);
                }
            }, "updateServerStampsThread").start();
        }

    }

    private CourseDialog stampCourse = null;
    /**
     * Shop entry button, shown only when resourceListener supports mode 3 (see
     * setResourceListener).
     */
    private View shopEntryView = null;
    private ShopPresenter shopPresenter = null;
    /**
     * One entry per sticker tap, in tap order, as category name plus separator plus position.
     * Nothing in this class clears it; applyEdit and the tip logic read it.
     */
    private List<String> usedList = new ArrayList<>();
    /**
     * Stamp info is cleared even when the shop is not opened because mode 3 is unsupported.
     */
    private void openStampShop() {
        stampEngine.getStampInfo().clear();
        if (resourceListener != null && resourceListener.isSupported(editMode, 3)) {
            resourceListener.openShop(7);
        }
    }

    /**
     * Shop entry visibility depends on the listener, so it is recomputed each time a listener is
     * set. The step is skipped while shopEntryView is still null, that is, before initViews has
     * found it.
     */
    @Override
    public void setResourceListener(ResourceListener listener) {
        super.setResourceListener(listener);
        if (shopEntryView != null) {
            boolean find = resourceListener != null && resourceListener.isSupported(editMode, 3);
            shopEntryView.setVisibility(find ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Differs from the base version only in the engine calls. Leaving compare mode commits an
     * active stamp first; entering it switches stamp editing off.
     */
    @Override
    protected void setOriginal(boolean original) {
        if (stampEngine == null) {
            return;
        }
        compareButton.setVisibility(View.VISIBLE);
        if (!original) {
            if (stampEngine.hasActiveStamp()) {
                stampEngine.commitActiveStamp();
            }
            compareButton.setBackgroundResource(ButtonIconIds.compare_off);
            originalOverlay.setVisibility(View.GONE);
            originalPanel.setVisibility(View.VISIBLE);
        } else {
            stampEngine.setStampEditable(false);
            compareButton.setBackgroundResource(ButtonIconIds.compare_on);
            originalOverlay.setVisibility(View.VISIBLE);
            originalPanel.setVisibility(View.INVISIBLE);
        }
        stampEngine.showOriginal(original);
        displayView.invalidate();
    }

    /**
     * Both buttons open shop category 7 when mode 3 is supported. The stamp_shop path also clears
     * stamp info, through openStampShop. Only shop_entry logs a click and hides the new tag.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.stamp_shop) {
            openStampShop();
        } else if (id == IdRes.shop_entry) {
            EventTracker.onEvent(context, "edit_sticker_shop_click");

            if (resourceListener != null && resourceListener.isSupported(editMode, 3)) {
                resourceListener.openShop(7);
            }
            // Hiding the new tag also stores false under its preference key.
            if (newTagView.getVisibility() == View.VISIBLE) {
                newTagView.setVisibility(View.GONE);
                PreferenceUtil.put(context, "spkey_shop_newtag_7_enable", false);
            }
        }
    }

    /**
     * The sticker is read from the clicked view's tag. Timed stickers go through the enhance
     * helper; others are added as bitmaps. A missing tag, enhance item or bitmap ends the tap
     * without any change.
     */
    @Override
    public void onItemClick(View view, int position) {
        StampItem item = (StampItem) view.getTag();
        if (item == null) {
            return;
        }
        boolean suc = false;
        if (item instanceof TimedStampItem) {
            StickerEnhanceItem enhanceItem = stickerEnhancer.createItem(context, (TimedStampItem) item);
            if (enhanceItem == null) {
                return;
            }
            // Editing is switched off before the add and switched on again only if the add
            // succeeds.
            stampEngine.setStampEditable(false);
            suc = stampEngine.addEnhanceStamp(enhanceItem);

        } else {
            Bitmap stampBitmap = item.getStampImage();
            if (stampBitmap == null) {
                return;
            }
            stampEngine.setStampEditable(false);
            suc = stampEngine.addStamp(stampBitmap);
        }

        // On success, the display redraws and the compare button is enabled with the active icon;
        // on failure, only a toast is shown.
        if (suc) {
            stampEngine.setStampEditable(true);
            displayView.invalidate();
            compareButton.setVisibility(View.VISIBLE);
            compareButton.setBackgroundResource(ButtonIconIds.compare_active);
            compareButton.setEnabled(true);
        } else {
            ToastUtil.show(context, StringRes.stamp_add_failed);
        }
        // The category list selection is closed after every tap, successful or not.
        // selectedCategory is not cleared by resetSelection, so the bookkeeping below still has
        // the category.
        resetSelection();

        if (selectedCategory != null) {
            prepareEdit();
            stampEngine.getStampInfo().stampName = item.toString();
            // Example: position 3 in category Hearts gives "Hearts/3" with Android's "/"
            // separator, and applyEdit later splits it back to "Hearts". The name is added to
            // usedList even when the add failed.
            String itemName = selectedCategory.getName() + File.separator + position;
            Map<String, Object> tmpMap = new HashMap<String, Object>();
            tmpMap.put("Stickers", stampEngine.getStampInfo().stampName);
            EventTracker.onEvent(context, "edit_sticker_use", tmpMap);
            Map<String, Object> value = new HashMap<String, Object>();
            value.put("_ice_", fromActivity);
            value.put("StickerName", itemName);
            EventTracker.onEvent(context, "edit_sticker_detail_click", value);
            // show tip for sticker using
            usedList.add(itemName);
            int type = ResourceHelper.getResourceType(7,
                    selectedCategory.getName().toLowerCase());
            // Only a paid type 2 or 3 category, with mode 2 supported, changes the tip. Locked
            // shows it, unlocked hides it, and other cases leave it as it is.
            if ((type == 2
                    || type == 3)
                && resourceListener.isSupported(editMode, 2)) {
                if (!ResourceUtil.isResourceUnlocked(context, selectedCategory.getName().toLowerCase())) {
                    if (tipView.getVisibility() != View.VISIBLE) {
                        tipView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // unlocked resource, hide tip
                    tipView.setVisibility(View.GONE);
                }
            }
            Log.d("tp_onevent", "onItemClick " + itemName);
        }

    }

    /**
     * prepare the enhance items of a timed category
     *
     * @param collection current selected category
     */
    private void prepareStickers(StampCollection collection) {
        if (collection instanceof TimedStampCollection) {
            List<StampItem> items = ((TimedStampCollection) collection).getStamps();
            for (StampItem item : items) {
                // Every item of a timed collection is cast to TimedStampItem, so a timed
                // collection must hold only such items.
                stickerEnhancer.prepare(context, (TimedStampItem) item, stampEngine.getDisplaySize());
            }
        }
    }

    /**
     * refresh the newest categories
     */
    public void refreshCategories() {
        if (categoryAdapter == null) {
            return;
        }
        // Local collections are reloaded and handed to the adapter together with the current
        // selectedPosition. The online packages are then requested again.
        List<StampCollection> collections = StampManager.loadCollections(context);

        // insert the newest categories
        categoryAdapter.insertItems(collections, selectedPosition);
        getStampCategoryFromNet();
    }

    /**
     * Hides the loading view and clears selectedPosition and currentRoot, so any pending download
     * result is dropped. selectedCategory is kept. The adapter selection is cleared only if a
     * category has been opened before.
     */
    private void resetSelection() {
        loadingView.setVisibility(View.GONE);
        selectedPosition = -1;
        if (selectedCategory != null) {
            categoryAdapter.isSelected(-1);
        }
        currentRoot = "";
    }

    /**
     * Uses shopPresenter, so it must not run before initViews has created it.
     */
    private void getStampCategoryFromNet() {
        shopPresenter.requestPackages(7);
    }

    /**
     * Ignores empty results, results for other categories and calls made while the adapter is
     * missing. Each package becomes an enabled StampCollection marked not downloaded in
     * stampStateMap. The list goes to the adapter, and an open selection is shifted by the package
     * count.
     */
    @Override
    public void onPackagesLoaded(List<ShopResourcePackageV2> packageList, int category) {
        if (packageList == null || packageList.isEmpty()) {
            return;
        }

        if (categoryAdapter == null) {
            return;
        }

        if (category != 7) {
            return;
        }

        List<StampCollection> netStampList = new LinkedList<>();
        for (ShopResourcePackageV2 packageV2 : packageList) {
            StampCollection stampCollection = new StampCollection(context, ShopModelUtil.convertPackage(packageV2));
            stampCollection.setResourceInfo(packageV2.getResourceInfo());
            stampCollection.setPosition(packageV2.getPosition());
            stampCollection.setFolderName(packageV2.getFolderName());
            stampCollection.setLabel(packageV2.getLabel());
            stampCollection.setName(packageV2.getName());
            stampCollection.setEnabled(true);
            stampStateMap.put(packageV2.getPosition(), false);
            netStampList.add(stampCollection);
        }

        categoryAdapter.setData(netStampList, stampStateMap);
        if (null != categoryAdapter) {
            if (selectedPosition != -1) {
                // Example: with position 2 open and five packages loaded, selectedPosition becomes
                // 7.
                selectedPosition += netStampList.size();
                categoryAdapter.isSelected(selectedPosition);
            }
        }
        // The notification and scroll are posted, so they run after this callback returns. The
        // bound check keeps a shifted position within the item count.
        post(new Runnable() {
            @Override
            public void run() {
                categoryAdapter.notifyDataSetChanged();
                //make sure selected item is in the screen
                if (categoryList != null && selectedPosition != -1) {
                    //not out of bound
                    if (selectedPosition < categoryAdapter.getItemCount()) {
                        categoryList.smoothScrollToPosition(selectedPosition);
                    }
                }
            }
        });
    }

    /**
     * EventBus handler for shop resource events of category 7. Action 1 reloads the categories.
     * Action 2 opens the category named by the event and scrolls to it; other actions are ignored.
     */
    @Subscribe
    public void onShopResourceInfoEventAttached(ResourceInfo event) {
        if (null == event) {
            return;
        }

        if (event.getCategory() != 7) {
            return;
        }

        if (categoryAdapter == null) {
            return;
        }
        LogUtil.debug("mira", "onShopResourceInfoEventAttached  resourceName = " + event.getResourceName());
        int action = event.getAction();
        if (action == 1) {
            refreshCategories();
        } else if (action == 2) {
            LogUtil.debug("mira", "onShopResourceInfoEventAttached  action = ShopResourceInfoEvent.ACTION_RESOURCE_USE");
            final int position = categoryAdapter.findPositionByName(ShopModelUtil.getPackageName(event));
            // Skipped when that category is already open, because selectStamp would close it on a
            // second selection.
            if (selectedPosition != position) {
                selectStamp(position, categoryAdapter.getItem(position));
                if (categoryList != null) {
                    // The scroll is posted to the list, so it runs after this handler returns.
                    categoryList.post(new Runnable() {
                        @Override
                        public void run() {
                            categoryList.smoothScrollToPosition(position);
                        }
                    });
                }
            }
        }
    }

    /**
     * The value is sent as "_ice_" in sticker detail click events.
     */
    public void setFromActivity(String from) {
        fromActivity = from;
    }
}
