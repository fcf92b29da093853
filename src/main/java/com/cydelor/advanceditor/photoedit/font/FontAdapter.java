/*
 * Shows the font choices in a RecyclerView and keeps track of one selected index into the font
 * list. The list is loaded once in the constructor, and each bound row shows a thumbnail, a
 * selection mark, a download badge and a tag icon. Tapping a local font selects it and notifies
 * OnFontSelectedListener. Tapping an online font is passed to the ResourceListener instead. Shop
 * events delivered to onShopResourceInfoEventAttached can insert or replace fonts, or select a
 * font by name, and then rebind the list on the UI thread.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.AppEnvironment;
import com.cydelor.advanceditor.editbase.ImageLoader;
import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceHelper;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.onevent.EventTracker;
import com.cydelor.advanceditor.editbase.util.ThreadUtil;
import com.cydelor.advanceditor.editbase.util.ToastUtil;
import com.cydelor.advanceditor.filter.util.ResourceUtil;
import com.cydelor.advanceditor.photoedit.ButtonIconIds;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.photoedit.StringRes;
import com.cydelor.advanceditor.photoedit.filter.FilterListener;
import com.cydelor.mediabridgelib.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class FontAdapter extends RecyclerView.Adapter implements FilterListener {
    private List<FontItem> fonts = new ArrayList<>();
    /**
     * Index of the selected row, shared by binding, clicks and events; the getters clamp it into
     * range because event handling can change the list under it.
     */
    private int selectedIndex = 0;
    private Context context = null;
    /**
     * Kept only when the context is an Activity, so refreshUi can post work to its UI thread.
     */
    private Activity activity;
    private ResourceListener resourceListener = null;

    public ResourceListener getResourceListener() {
        return this.resourceListener;
    }

    public void setResourceListener(ResourceListener listener) {
        this.resourceListener = listener;
    }

    public interface OnFontSelectedListener {
        void onFontSelected(int index);
    }

    private OnFontSelectedListener fontSelectedListener;

    public FontAdapter(Context context, OnFontSelectedListener listener) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.fontSelectedListener = listener;
        this.fonts = FontLoader.loadFonts(context);
    }

    @Override
    public int getItemCount() {
        return this.fonts.size();
    }

    /**
     * Clamps selectedIndex into range and writes the clamped value back, so this getter changes
     * state. For example, with 3 fonts and selectedIndex 5, it becomes 2. Returns an empty string
     * when there are no fonts.
     */
    public String getSelectedName() {
        List<FontItem> list = this.fonts;
        if (list == null || list.size() == 0) {
            return "";
        }
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }
        if (this.selectedIndex >= this.fonts.size()) {
            this.selectedIndex = this.fonts.size() -1;
        }
        return this.fonts.get(this.selectedIndex).getName();
    }

    /**
     * Uses the same clamping as getSelectedName and also writes the index back. Returns null when
     * the list is empty, and also for online items, whose getTypeface returns null.
     */
    public Typeface getSelectedTypeface() {
        List<FontItem> list = this.fonts;
        if (list == null || list.size() == 0) {
            return null;
        }
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }
        if (this.selectedIndex >= this.fonts.size()) {
            this.selectedIndex = this.fonts.size() -1;
        }
        return this.fonts.get(this.selectedIndex).getTypeface();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.FONT_ITEM, parent,false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final FontViewHolder holder = (FontViewHolder) viewHolder;
        final FontItem item = this.fonts.get(position);
        String fontPath = this.fonts.get(position).toString();
        // The download badge shows only for items that need unlocking and that the environment
        // still flags for download under this item's string form.
        if (item.needsUnlock() && AppEnvironment.getInstance().isNeedDownload(fontPath)) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
        }

        if (this.selectedIndex != position) {
            holder.selectedMark.setVisibility(View.INVISIBLE);
        } else {
            // Selecting a row that still shows its download badge clears the need-download flag
            // for that item, so the badge stays hidden on later binds.
            holder.selectedMark.setVisibility(View.VISIBLE);
            if (holder.downloadIcon.getVisibility() == View.VISIBLE) {
                AppEnvironment.getInstance().setNeedDownload(this.fonts.get(position).toString(), false);
                holder.downloadIcon.setVisibility(View.GONE);
            }
        }

        // For online fonts, the tag priority is consumption, then video, then locked; a purchase
        // hides any of these three. Items without one of those three states always show a tag:
        // hot, else new, else default.
        if (isRecommendFont(item)) {
            OnlineFontItem fontItem = (OnlineFontItem) item;
            if (fontItem.isConsumption()) {
                if (AppEnvironment.getInstance().isPurchased()) {
                    holder.setTagVisibility(View.GONE);
                } else {
                    holder.setTagImage(ButtonIconIds.TAG_CONSUME);
                    holder.setTagVisibility(View.VISIBLE);
                }
            } else if (fontItem.isVideo()) {
                if (AppEnvironment.getInstance().isPurchased()) {
                    holder.setTagVisibility(View.GONE);
                } else {
                    holder.setTagImage(ButtonIconIds.TAG_VIDEO);
                    holder.setTagVisibility(View.VISIBLE);
                }
            } else if (fontItem.isLocked()){
                if (AppEnvironment.getInstance().isPurchased()) {
                    holder.setTagVisibility(View.GONE);
                } else {
                    holder.setTagImage(ButtonIconIds.TAG_LOCK);
                    holder.setTagVisibility(View.VISIBLE);
                }
            } else {
                if (fontItem.isHot()) {
                    holder.setTagImage(ButtonIconIds.TAG_HOT);
                    holder.setTagVisibility(View.VISIBLE);
                } else if (fontItem.isNew()) {
                    holder.setTagImage(ButtonIconIds.TAG_NEW);
                    holder.setTagVisibility(View.VISIBLE);
                } else {
                    holder.setTagImage(ButtonIconIds.TAG_DEFAULT);
                    holder.setTagVisibility(View.VISIBLE);
                }
            }
        } else {
            // For local fonts, a purchase hides the tag. Otherwise the download state looked up by
            // name picks the tag: 3 gives consume, 2 gives video, 1 gives lock, and any other
            // value gives no tag.
            if (AppEnvironment.getInstance().isPurchased()) {
                holder.setTagVisibility(View.GONE);
            } else {
                int downloadState = ResourceHelper.getDownloadState(12, item.getName());
                if (downloadState == 3) {
                    holder.setTagImage(ButtonIconIds.TAG_CONSUME);
                    holder.setTagVisibility(View.VISIBLE);
                } else if (downloadState == 2) {
                    holder.setTagImage(ButtonIconIds.TAG_VIDEO);
                    holder.setTagVisibility(View.VISIBLE);
                } else if (downloadState == 1) {
                    holder.setTagImage(ButtonIconIds.TAG_LOCK);
                    holder.setTagVisibility(View.VISIBLE);
                } else {
                    holder.setTagVisibility(View.GONE);
                }
            }
        }

        ImageLoader.Options options = new ImageLoader.Options();
        ImageLoader.Strategy strategy = ImageLoader.Strategy.RESOURCE;
        AppEnvironment.getInstance().loadImage(this.context, item.getThumbPath(), holder.thumb, options);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so no event is recorded
                // and the listener is not called again.
                if (selectedIndex == position) {
                    return;
                }

                // Online fonts need a network connection. Without one, a toast is shown and the
                // selection stays unchanged.
                if (isRecommendFont(item) && !com.cydelor.advanceditor.editbase.util.HttpClient.isNetworkAvailable(context)) {
                    ToastUtil.show(context, StringRes.NEED_NETWORK);
                    return;
                }
                // The index is stored before either branch runs. In the online branch, no rebind
                // is requested here.
                selectedIndex = position;

                // Records the click with the font name and a type of "local", which is overwritten
                // with "recommend" for online fonts.
                Map<String, String> map = new HashMap<>();
                map.put("category", EventTracker.getCategoryName(12));
                map.put("type", "local");
                if (isRecommendFont(item)) map.put("type", "recommend");
                map.put("font",  item.getName());
                EventTracker.onEvent(context, "editpage_resource_click", map);
                if (isRecommendFont(item)) {
                    handleResourceClick(holder,((OnlineFontItem)item).getResourceInfo(),position);
                } else {
                    holder.progress.setVisibility(View.GONE);
                    // Rebinds every row so the old selection mark is hidden and the new one is
                    // shown, before the listener learns the new index.
                    notifyDataSetChanged();

                    if (fontSelectedListener != null) {
                        fontSelectedListener.onFontSelected(position);
                    }
                }
            }
        });
    }

    private boolean isRecommendFont(FontItem item) {
        if (item instanceof OnlineFontItem) {
            return true;
        }
        return false;
    }

    /**
     * Returns early if the holder is null. Otherwise it forwards the resource info with an empty
     * callback, and does nothing when no ResourceListener is set.
     */
    private void handleResourceClick(FontViewHolder holder, ResourceInfo resourceInfo, int position) {
        if (holder == null) {
            return;
        }

        if (this.resourceListener != null) {
            this.resourceListener.onResourceClick(resourceInfo, new ResourceCallback() {});
        }
    }

    /**
     * Caches the row's views, which are looked up once by id when the row is inflated.
     */
    public static class FontViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        View selectedMark;
        ImageView downloadIcon;
        ImageView tagIcon;
        ProgressBar progress;

        public FontViewHolder(View itemView) {
            super(itemView);
            this.thumb = itemView.findViewById(IdRes.THUMB);
            this.thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.selectedMark = itemView.findViewById(IdRes.SELECTED_MARK);
            this.downloadIcon = itemView.findViewById(IdRes.DOWNLOAD_ICON);
            this.progress = itemView.findViewById(IdRes.PROGRESS);
            this.tagIcon = itemView.findViewById(IdRes.TAG_ICON);
        }

        public void setTagVisibility(int visibility) {
            // The tag view may be missing from the layout, so visibility changes are skipped when
            // it was not found.
            if (this.tagIcon != null) {
                this.tagIcon.setVisibility(visibility);
            }
        }

        /**
         * Unlike setTagVisibility, this assumes the tag view was found in the layout.
         */
        public void setTagImage(int id) {
            this.tagIcon.setImageResource(id);
        }
    }

    /****************************************************************************
     * Shop resource event callback
     ***************************************************************************/
    @Subscribe
    public void onShopResourceInfoEventAttached(final ResourceInfo evt) {
        // Ignores null events and any category other than 12, which is the same category used for
        // download states and event tracking.
        if (evt == null) {
            return;
        }
        if (evt.getCategory() != 12) {
            return;
        }

        if (CommonUtil.DEBUG) {
            Log.e("lumen", "onShopResourceInfoEventAttached  resourceName = " + evt.getResourceName());
        }

        int action = evt.getAction();
        switch (action) {
            case 1: {
                if (CommonUtil.DEBUG) {
                    Log.e("lumen", "onShopResourceInfoEventAttached  action = ShopResourceInfoEvent.ACTION_RESOURCE_NOTIFY");
                }
                String eventname = evt.getEventname();
                String localpath = ResourceUtil.getResourceUrl(evt);
                // A font is added only after its thumb.png exists in the resource's local folder;
                // without it, the event changes nothing.
                File f = new File(localpath + File.separator + "thumb.png");
                if (f.exists() == true) {
                    int index = indexOfFont(eventname);
                    // A font already in the list is replaced at its own position. A new font is
                    // inserted at position 0, so selectedIndex moves up by one to keep the same
                    // font selected. For example, if index 2 is selected and a new font is
                    // inserted at 0, the old font moves to 3 and the index becomes 3.
                    if (index != -1) {
                        this.fonts.remove(index);
                    } else {
                        this.selectedIndex++;
                    }
                    // A font not yet in the list goes to the front
                    this.fonts.add(index == -1 ? 0 : index, FontLoader.createFont(this.context, false, eventname));
                    this.refreshUi();
                }
                break;
            }
            case 2: {
                if (CommonUtil.DEBUG) {
                    Log.e("lumen", "onShopResourceInfoEventAttached  action = ShopResourceInfoEvent.ACTION_RESOURCE_USE");
                }
                // Selects the named font if it is found. If it is not found, the previous
                // selection stays, and the listener is still told that old index.
                int index = indexOfFont(evt.getResourceName());
                if (index != -1) {
                    selectedIndex = index;
                }
                this.refreshUi();

                if (fontSelectedListener != null) {
                    fontSelectedListener.onFontSelected(this.selectedIndex);
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Linear search comparing names with equals; returns the first match, or -1 when no font has
     * that name.
     */
    private int indexOfFont(String font) {
        int index = -1;
        for (int i=0; i < this.fonts.size(); i++) {
            if (this.fonts.get(i).getName().equals(font)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void refreshUi() {
        // Adapter notifications are made on the main thread. Off it, the refresh is posted through
        // the Activity, and it is skipped when the context was not an Activity.
        if (ThreadUtil.isMainThread()) {
            this.notifyDataSetChanged();
        } else {
            if (this.activity != null) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
