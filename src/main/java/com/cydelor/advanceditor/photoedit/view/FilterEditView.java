/*
 * Filter editing panel: it previews filters on the current photo, lets the user switch filters by
 * dragging on the image or tapping the list, sets strength with a seek bar, and confirms or
 * cancels. Construction builds the FilterManager before the render and touch views, then restores
 * the last filter through selectFilter, which needs both to exist. The chosen filter lives in
 * currentFilter, filterStrength and environment.filterIndex, which list callbacks, drag handling,
 * compare mode and confirm all share. Confirm checks the filter's resource state and either
 * applies at once or goes through download or unlock on the resource listener. Applying renders
 * the filtered image into a new bitmap and commits it to the engine's pending action.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnetor.filter.BlingEffect;
import com.lanrovo.render.engine.filter.FilterFactory;
import com.lanrovo.render.engine.view.FilterView;
import com.cydelor.advanceditor.editbase.AppEnvironment;
import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceHelper;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceItem;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.onevent.EventTracker;
import com.cydelor.advanceditor.editbase.util.DensityUtil;
import com.cydelor.advanceditor.editbase.util.FilterLockUtil;
import com.cydelor.advanceditor.filter.util.FilterPrefs;
import com.cydelor.advanceditor.photoedit.ButtonIconIds;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.photoedit.LocaleManager;
import com.cydelor.advanceditor.photoedit.StringRes;
import com.cydelor.advanceditor.photoedit.filter.FilterEditListView;
import com.cydelor.advanceditor.photoedit.filter.FilterManager;
import com.cydelor.advanceditor.photoedit.filter.FilterStoreEntry;
import com.cydelor.advanceditor.photoedit.filter.RotateImageTextView;
import com.cydelor.advanceditor.photoedit.filter.TouchControlView;
import com.cydelor.advanceditor.shop.mvp.model.ShopModelUtil;
import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;
import com.cydelor.advanceditor.shop.mvp.presenter.ShopPresenter;
import com.cydelor.advanceditor.shop.mvp.view.ShopPackageListener;
import com.cydelor.encrypt.BaseFileProvider;
import com.cydelor.mediabridgelib.bean.Filter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({"ViewConstructor", "CheckResult"})
public class FilterEditView extends PhotoEditView implements SeekBar.OnSeekBarChangeListener, FilterView.FilterSurfaceListener {

    // Public DCIM directory, resolved once when the class loads; GALLERY_TEMP builds a JPEG path
    // under its Camera folder from it.
    private static final String dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    private static final String GALLERY_TEMP = dcimDir + "/Camera/editor_filter_temp.jpg";

    private List<Filter> filterList;

    private PhotoFilterView filterRenderView = null;

    private TouchControlView touchControlView = null;
    public FilterEditListView filterListView;

    protected RelativeLayout tipLayout;
    protected RotateImageTextView tipText;
    protected Handler handler = new Handler();
    // showFilterTip posts this one second after each tip appears; it hides the tip text and starts
    // a half-second fade-out on it.
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            tipText.setVisibility(View.GONE);
            Animation originalAnim = new AlphaAnimation(1.0f, 0.0f);
            originalAnim.setDuration(500);

            AnimationSet setAnim = new AnimationSet(true);
            setAnim.addAnimation(originalAnim);
            setAnim.setFillEnabled(true);
            tipText.startAnimation(setAnim);
        }
    };

    private int shopType;
    private Filter currentFilter = null;
    public FilterManager filterManager = null;
    private AppEnvironment environment = AppEnvironment.getInstance();
    private TextView shopEntryView = null;
    private String pendingResourceName = null;
    // Strength in the range 0 to 1 for currentFilter. A new selection sets it from the filter's
    // own percent, and the seek bar sets it when a drag ends. setOriginal reapplies it when
    // compare mode ends.
    private float filterStrength = 0.7f;

    // The superclass receives 4, the same code this class passes when it queries resource state,
    // builds ResourceInfo and opens the store. filterList is assigned before initViews because
    // initFilterList hands it to the FilterManager.
    public FilterEditView(Context context, EditBaseListener listener, List<Filter> filterList) {
        super(context, listener, 4);
        this.filterList = filterList;
        initViews();
    }

    // Both views are inserted at child index 0, so they sit behind children already in this
    // layout, and both end above the bottom bar. The touch view also stops 30 dp short of the bar.
    private void initFilterViews() {
        filterRenderView = new PhotoFilterView(context);
        LayoutParams surfaceLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceLayout.addRule(RelativeLayout.ABOVE, IdRes.bottomBar);
        filterRenderView.setVisibility(VISIBLE);
        addView(filterRenderView, 0, surfaceLayout);
        // If the engine is unavailable, no image is set here; initViews later detects the same
        // condition and cancels through handleLoadFailed.
        if (!isEngineUnavailable()) {
            filterRenderView.setImage(photoEngine.getCurrentImage());
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, IdRes.bottomBar);
        params.bottomMargin = DensityUtil.dpToPx(context, 30.0f);
        touchControlView = new TouchControlView(context);
        touchControlView.setTouchControlListener(new TouchControlView.TouchControlListener() {
            @Override
            public void onDragStart() {
            }

            @Override
            public void onDragEnd() {
            }

            // diff can be negative and can step past either end; selectFilter wraps it. For
            // example, with current index 0 and diff -1, index -1 with direction -1 becomes the
            // last filter.
            @Override
            public void onDrag(int diff) {
                int index = filterManager.getCurrentIndex() + diff;
                selectFilter(index, diff > 0 ? 1 : -1);
            }
        });
        addView(touchControlView, 0, params);
        LayoutInflater.from(context).inflate(LayoutRes.filterTip, this, true);
        tipLayout = (RelativeLayout) findViewById(IdRes.filterTipLayout);
        tipText = (RotateImageTextView) findViewById(IdRes.filterTipText);
    }

    // Shows the shop entry only if the listener supports capability 2 for this mode, the filter is
    // not locked, and its resource state is 2 or 3. Every other case hides it. resourceListener
    // and shopEntryView must already be set.
    private void updateShopIcon(Filter filter) {
        int resourceType = ResourceHelper.getResourceState(4, FilterFactory.getCategoryPath(filter));
        if (resourceListener.isSupported(editMode, 2)) {
            if (!FilterLockUtil.isLocked(context, filter.getEnglishName())) {
                if (resourceType == 2 || resourceType == 3) {
                    shopEntryView.setVisibility(View.VISIBLE);
                } else {
                    shopEntryView.setVisibility(View.GONE);
                }
            } else {
                shopEntryView.setVisibility(View.GONE);
            }
        } else {
            shopEntryView.setVisibility(View.GONE);
        }
    }

    // Both branches return filter.getName(), so the tip text is the same whatever LocaleManager
    // reports.
    private String getLocalizedName(Filter filter) {
        String name;

        if (null != LocaleManager.getInstance().getLocale()) {
            name = filter.getName();
        } else {
            name = filter.getName();
        }

        return name;
    }

    // filterListView must already be bound, because it is passed to the manager and then given the
    // manager as its adapter. The unlocked-name string from preferences goes to the manager
    // unchanged.
    private void initFilterList() {
        String unlocked = getNewFilterNameList();
        filterManager = new FilterManager((android.app.Activity) context, unlocked, new FilterManager.FilterListener() {
            @Override
            public void onResourceSelected(ResourceInfo rs, ResourceItem resource) {
                if (resourceListener != null) {
                    resourceListener.onResourceSelected(rs, resource);
                }
            }

            @Override
            public void onListRefresh() {
                filterListView.refresh();
            }

            @Override
            public void onStoreEntryClick(FilterStoreEntry entry) {
                ShopPresenter presenter = new ShopPresenter((android.app.Activity) context);
                presenter.setListener(new ShopPackageListener() {
                    @Override
                    public void onPackagesLoaded(List<ShopResourcePackageV2> packages, int type) {
                        if (packages == null || packages.isEmpty()) {
                            return;
                        }
                        switch (type) {
                            case 4:
                                final List<String> names = new ArrayList<>();
                                for (ShopResourcePackageV2 p : packages) {
                                    if (ShopModelUtil.getPackageState(context, p) != 2) {
                                        names.add(p.getPackageName());
                                    }
                                }
                                if (filterManager == null) {
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            FilterManager manager = filterManager;
                                            if (manager != null) {
                                                manager.updatePackages(names, type);
                                            }
                                        }
                                    }, 300);
                                } else {
                                    filterManager.updatePackages(names, type);
                                }
                                break;
                        }
                    }
                });
                presenter.load(4);
            }

            // A list tap repeats most of selectFilter and takes its strength from the filter's
            // percent. It also logs the choice and refreshes the shop icon, but it does not call
            // setCurrentIndex or refreshSelectedFilter.
            @Override
            public void onFilterSelected(int position, Filter filter) {
                environment.filterIndex = position;

                // Every setFilter call in this class is preceded by this flag, including those in
                // selectFilter and setOriginal.
                BlingEffect.SAVE_MASK = true;
                filterRenderView.setFilter(filter);
                float percent = filter.getPercent();
                filterStrength = percent;
                filterRenderView.setFilterStrength(percent);

                showFilterTip(getLocalizedName(filter), 30);
                currentFilter = filter;
                updateShopIcon(currentFilter);
                setFilterSeekView(percent);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("filter_name", filter.getName());
                EventTracker.onEvent(context, "camera_select_filter", map);
            }
        }, 1000, filterList, filterListView);
        filterListView.setAdapter(filterManager);
        filterListView.setOnStoreListeren(new FilterEditListView.OnStoreListener() {
            @Override
            public void onStoreClick() {
                // The click is always logged, but the store opens only when a listener exists and
                // supports capability 3 for this edit mode.
                EventTracker.onEventWithParam(context, "filterlist_storeentry_click", "from", "editorpage");
                if (resourceListener != null && resourceListener.isSupported(editMode, 3)) {
                    resourceListener.openStore(4);
                }
            }
        });
    }

    /**
     * Binds the shop entry button and refreshes its visibility for the current filter.
     */
    private void initShopEntry() {
        shopEntryView = (TextView) findViewById(IdRes.shopEntry);
        shopEntryView.setClickable(true);
        shopEntryView.setFocusable(true);
        shopEntryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resourceListener != null) {
                    resourceListener.onEntryClick();
                }
            }
        });
        // This runs from setResourceListener. During construction selectFilter has already set
        // currentFilter without touching the shop icon, so this gives the icon its first state.
        if (null != resourceListener && null != currentFilter) {
            updateShopIcon(currentFilter);
        }
    }

    private String getNewFilterNameList() {
        SharedPreferences prefs = getContext().getSharedPreferences("isFilterUnlocked", Context.MODE_PRIVATE);
        // Returns the empty string if the key was never stored.
        String unlocked = prefs.getString("newFilterNameList", "");
        return unlocked;
    }

    // Releases the engine, then cancels, because settlePendingResource routes any result other
    // than RESULT_OK to handleCancel(-1).
    private void handleLoadFailed() {
        photoEngine.release();
        settlePendingResource(Activity.RESULT_CANCELED);
    }

    // Order matters here. The list and manager come before the render and touch views, and
    // selectFilter needs both. The log event then reads currentFilter, which selectFilter has just
    // set.
    private void initViews() {
        setTitle(StringRes.filterTitle);

        inflate(getContext(), LayoutRes.filterPanel, bottomPanel);
        adjustLayoutHeights();

        filterListView = (FilterEditListView) findViewById(IdRes.filterList);
        // On API 17 and above the list is forced left-to-right, so its order does not mirror in
        // right-to-left locales.
        if (Build.VERSION.SDK_INT >= 17) {
            filterListView.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        }
        displayView.setEnableScaled(false);
        bindPanelButtons();

        initFilterList();
        initFilterViews();

        int index = FilterPrefs.getInstance(AppEnvironment.getInstance().context).getLastFilterIndex();
        // Direction 1 means a saved index at or past the end of the list wraps to 0.
        selectFilter(index, 1);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("category", "filter");
        map.put("type", "local");
        map.put("filter", currentFilter.getEnglishName());
        EventTracker.onEvent(context, "editpage_resource_click", map);

        // Progress 0 to 100 maps to strength as progress / 100, so 70 is 0.7.
        strengthBar.setMax(100);
        strengthBar.setOnSeekBarChangeListener(this);

        // On failure the EventBus registration is skipped. onDetachedFromWindow checks
        // isRegistered, so its unregister copes with either path.
        if (isEngineUnavailable()) {
            handleLoadFailed();
            return;
        }

        EventBus.getDefault().register(filterManager);
    }

    // The original filter hides the strength controls and disables compare. Any other filter shows
    // them and sets the bar from the strength, for example 0.7 to 70. A bling filter then hides
    // the controls again, while compare stays visible.
    private void setFilterSeekView(float filterStrength) {
        boolean isNormal = FilterFactory.isOriginalFilter(currentFilter);
        if (isNormal) {
            controlsLayout.setVisibility(View.GONE);
            compareButton.setVisibility(View.GONE);
            compareButton.setEnabled(false);
        } else {
            controlsLayout.setVisibility(View.VISIBLE);
            strengthBar.setProgress((int) (filterStrength * 100.0f));
            compareButton.setVisibility(View.VISIBLE);
            compareButton.setBackgroundResource(ButtonIconIds.compareEnabledBackground);
            compareButton.setEnabled(true);
        }
        // currentFilter is read as a BaseFileProvider for its mRoot, which the render view checks
        // to decide whether the filter is a bling filter.
        BaseFileProvider filter = this.currentFilter;
        if (filter != null && filterRenderView.isBlingFilter(filter.mRoot)) {
            controlsLayout.setVisibility(View.GONE);
        } else if (!isNormal) {
            controlsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects the current filter in the filter list.
     */
    protected void refreshSelectedFilter() {
        // The stored filter index is turned into a list position through the manager when one
        // exists. Otherwise it is used as the position directly.
        int pos;
        if (null != filterManager) {
            pos = filterManager.toPosition(environment.filterIndex);
        } else {
            pos = environment.filterIndex;
        }
        // While the environment reports this key as shown, the list selection is left unchanged.
        if(environment.isShown("2_20b_filter_new")) {
            return;
        }
        filterListView.selectPosition(pos);
    }

    // Wraps only in the direction of travel. With 10 filters, index 10 and direction 1 give 0, and
    // index -1 and direction -1 give 9. Strength resets to the filter's own percent, so a seek-bar
    // change is not carried to the next filter. Returns the stored index.
    public int selectFilter(int index, int direction) {
        if (direction < 0 && index < 0) {
            index = filterManager.getCount() - 1;
        } else if (direction > 0 && index >= filterManager.getCount()) {
            index = 0;
        }

        currentFilter = filterManager.getFilter(index);
        environment.filterIndex = index;

        BlingEffect.SAVE_MASK = true;
        filterRenderView.setFilter(currentFilter);
        filterStrength = currentFilter.getPercent();
        filterRenderView.setFilterStrength(filterStrength);

        filterManager.setCurrentIndex(index);
        showFilterTip(getLocalizedName(filterManager.getFilter(index)), 30);
        refreshSelectedFilter();
        setFilterSeekView(filterStrength);
        return environment.filterIndex;
    }

    @Override
    public List<ResourceInfo> getUsedPurchaseResourceInfoList() {
        // After a confirm that needs a download or unlock, this reports one ResourceInfo with code
        // 4, the filter's English name and its resource state as shop type. Each confirm click
        // first clears pendingResourceName.
        if (!TextUtils.isEmpty(pendingResourceName)) {
            List<ResourceInfo> ris = new ArrayList<>();
            ResourceInfo ri = new ResourceInfo(4, pendingResourceName);
            ri.setShoptype(shopType);
            ris.add(ri);
            return ris;
        } else {
            return super.getUsedPurchaseResourceInfoList();
        }
    }

    /**
     * Show filter tip, and hide with animation automatically.
     * @param filterName Filter name with tip content.
     * @param rotate Rotation passed to the tip view.
     */
    protected void showFilterTip(String filterName, int rotate) {
        tipText.showText(rotate, filterName);
        tipText.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.VISIBLE);

        tipText.setLightIconVisible(false);

        Animation originalAnim = new AlphaAnimation(0.1f, 1.0f);
        originalAnim.setDuration(500);

        AnimationSet setAnim = new AnimationSet(true);
        setAnim.addAnimation(originalAnim);
        setAnim.setFillEnabled(true);
        tipLayout.setAnimation(setAnim);
        setAnim.startNow();

        // Removing the pending hide before posting a new one means rapid selections keep the tip
        // up; it hides one second after the last call.
        handler.removeCallbacks(hideTipRunnable);
        handler.postDelayed(hideTipRunnable, 1000);
    }

    /**
     * Confirms the filtered photo (RESULT_OK) or cancels the panel.
     */
    private void settlePendingResource(int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            handleCancel(-1);
            return;
        }
        // The output bitmap takes the current image's width and height, and the render view draws
        // the filtered result into it. The result is set on the engine before the pending action
        // is committed and handleConfirm runs.
        Bitmap current = photoEngine.getCurrentImage();
        Bitmap out = Bitmap.createBitmap(current.getWidth(), current.getHeight(), Bitmap.Config.ARGB_8888);
        filterRenderView.saveImage(out);
        engine.setResultBitmap(out);
        engine.getPendingAction().commit();
        handleConfirm(0);
    }

    @Override
    public void onApply() {
        photoEngine.release();
        settlePendingResource(Activity.RESULT_OK);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(filterManager)) {
            EventBus.getDefault().unregister(filterManager);
        }
    }

    // Only the preview and the percent label change here, for example to "45%". clearAnimation
    // stops any running label animation first. filterStrength is updated in onStopTrackingTouch.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        originalLabel.clearAnimation();

        filterRenderView.setFilterStrength(progress / 100.0f);
        originalLabel.setVisibility(VISIBLE);
        originalLabel.setText(progress + "%");
        scheduleHideLabel();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        filterStrength = seekBar.getProgress() / 100.0f;
        EventTracker.onEvent(context, "edit_filter_seekbar_use");
    }

    public void setOpenFavorFilter(boolean favor) {
        if (filterManager != null) {
            filterManager.setFavorOnly(favor);
        }
    }

    // true shows the manager's original filter. false restores currentFilter at the last committed
    // filterStrength, not the live seek-bar value.
    @Override
    protected void setOriginal(boolean original) {
        compareButton.setVisibility(View.VISIBLE);
        if (original) {
            filterRenderView.setFilter(filterManager.getOriginalFilter());
            compareButton.setBackgroundResource(ButtonIconIds.compareOriginalBackground);
        } else {
            BlingEffect.SAVE_MASK = true;
            compareButton.setBackgroundResource(ButtonIconIds.compareNormalBackground);
            filterRenderView.setFilter(currentFilter);
            filterRenderView.setFilterStrength(filterStrength);
        }
    }

    @Override
    public void setResourceListener(ResourceListener listener) {
        super.setResourceListener(listener);
        if (null != filterListView) {
            // The list's shop entry opens only when a listener is set and supports capability 3
            // for this edit mode.
            boolean closeEntry = resourceListener == null || !resourceListener.isSupported(editMode, 3);
            filterListView.setOpenShopEntry(!closeEntry);
        }
        initShopEntry();
    }

    @Override
    protected void bindPanelButtons() {
        findViewById(IdRes.cancelButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCancel(-1);
            }
        });
        if (Build.VERSION.SDK_INT >= 21) {
            findViewById(IdRes.cancelButton).setBackgroundResource(ButtonIconIds.panelButtonBackground);
        }

        findViewById(IdRes.confirmButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first, so a name left from an earlier click is not reported if this
                // click applies directly.
                pendingResourceName = null;
                Filter curFilter = filterRenderView.getFilter();
                if (null == curFilter) {
                    return;
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("category", EventTracker.getCategory(4));
                map.put("filter", curFilter.getParentName() + "_" + curFilter.getEnglishName());
                EventTracker.onEvent(context, "editpage_resource_save", map);

                String categoryPath = FilterFactory.getCategoryPath(curFilter);
                int resourceType = ResourceHelper.getResourceState(4, categoryPath);

                // State 0, or no listener at all, applies with no download or unlock step.
                if (resourceType == 0 || null == resourceListener) {
                    onApply();
                    return;
                }

                // Stored before the async call so getUsedPurchaseResourceInfoList can report this
                // resource and its state.
                pendingResourceName = curFilter.getEnglishName();
                shopType = resourceType;
                // Only a failure leads anywhere here: onFailed applies the edit anyway. onUnlock,
                // onCancel and onUpdate do nothing.
                ResourceCallback callback = new ResourceCallback() {
                    @Override
                    public void onUnlock() {
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        onApply();
                    }

                    @Override
                    public void onUpdate(float percent) {

                    }
                };
                // States 2 and 3 download when capability 2 is supported, and state 1 unlocks when
                // capability 1 is supported. Any other combination applies directly.
                if (resourceType == 2 && resourceListener.isSupported(editMode, 2)) {
                    resourceListener.download(false, callback);
                } else if (resourceType == 3 && resourceListener.isSupported(editMode, 2)) {
                    resourceListener.download(false, callback);
                } else if (resourceType == 1 && resourceListener.isSupported(editMode, 1)) {
                    resourceListener.unlock(new ResourceInfo(4, curFilter.getEnglishName()), callback);
                } else {
                    onApply();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= 21) {
            findViewById(IdRes.confirmButton).setBackgroundResource(ButtonIconIds.panelButtonBackground);
        }
    }
}
