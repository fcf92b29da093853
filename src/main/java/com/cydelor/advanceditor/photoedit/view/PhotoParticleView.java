/*
 * Runs the particle-drawing edit page: a GL surface that ParticleView draws on, above a bottom
 * panel with a horizontal list of particle styles. The constructor builds the views, loads the
 * local particle infos, creates the editor only when the engine is available, then asks the shop
 * presenter for category-17 packages and builds the list adapter. Renderer callbacks and touches
 * on the surface go straight to the editor, and picking a list item swaps the editor's edit info.
 * Confirm logs every added particle, records paid ones in usedPurchaseTypes, may pass through the
 * resource helper, then reads the pixels back and finishes the editor.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.editbase.base.ItemClickListener;
import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceHelper;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.onevent.EventTracker;
import com.cydelor.advanceditor.editbase.util.ToastUtil;
import com.cydelor.advanceditor.photoedit.ButtonIconIds;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.photoedit.StringRes;
import com.cydelor.advanceditor.photoedit.particle.BitmapCallback;
import com.cydelor.advanceditor.photoedit.particle.ParticleAdapter;
import com.cydelor.advanceditor.photoedit.particle.ParticleListLoader;
import com.cydelor.advanceditor.photoedit.particle.ParticleView;
import com.cydelor.advanceditor.photoedit.util.ClickThrottle;
import com.cydelor.advanceditor.shop.mvp.model.ShopModelUtil;
import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;
import com.cydelor.advanceditor.shop.mvp.presenter.ShopPresenter;
import com.cydelor.advanceditor.shop.mvp.view.ShopPackageListener;
import com.cydelor.particlelib.bean.ParticleImageEditInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Photo editing page for drawing particles.
 */
public class PhotoParticleView extends PhotoEditView implements GLSurfaceView.Renderer,
        ItemClickListener<ParticleImageEditInfo> {
    private View contentView;
    private GLSurfaceView glSurfaceView;

    private RecyclerView resourceList = null;
    /**
     * Replaced by the loader's result during construction; the adapter and the editor's default
     * selection both read it.
     */
    private List<ParticleImageEditInfo> particleInfos = new ArrayList<>();
    private List<String> purchasedParticles = new ArrayList<>();

    /**
     * Stays null when the engine was unavailable at construction, so every use below checks for
     * null first.
     */
    private ParticleView particleEditor = null;
    private ParticleAdapter particleAdapter = null;
    private ParticleImageEditInfo selectedInfo = null;

    /**
     * Maps a particle name to its resource state (2 or 3), filled when confirm is pressed; because
     * it is keyed by name, a particle added twice gives one entry.
     */
    Map<String, Integer> usedPurchaseTypes = new HashMap<>();

    public PhotoParticleView(Context context, EditBaseListener engine) {
        // 23: particle edit mode
        super(context, engine, 23);
        initViews();
    }

    /**
     * Bottom layout is inflated into bottomPanel first, because bindPanelButtons and the later
     * lookup of the particle list find their views inside it.
     */
    private void initViews() {
        inflate(getContext(), LayoutRes.particle_bottom_layout, bottomPanel);

        bindPanelButtons();
        adjustLayoutHeights();

        /* particle mode */
        displayView.setEnableScaled(false);
        compareButton.setVisibility(GONE);

        // Inflated with no parent so it can be added at index 0 with its own params, which places
        // it first among the children and above the bottom panel.
        contentView = inflate(getContext(), LayoutRes.particle_edit_layout, null);
        glSurfaceView = (GLSurfaceView) contentView.findViewById(IdRes.particle_surface_view);

        // The inherited confirm and cancel icon fields are rebound to the remove-last and revert
        // buttons of this layout; initParticleEditor later hands these same views to the editor.
        confirmIcon = (ImageView) contentView.findViewById(IdRes.particle_remove_last);
        confirmIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (particleEditor != null) {
                    particleEditor.removeLastParticle();
                }
            }
        });

        cancelIcon = (ImageView) contentView.findViewById(IdRes.particle_revert);
        cancelIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (particleEditor != null) {
                    particleEditor.revertParticle();
                }
            }
        });

        LayoutParams editorParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editorParams.addRule(RelativeLayout.ABOVE, IdRes.bottom_panel);
        addView(contentView, 0, editorParams);

        // Returning true consumes every touch on the surface, even before the editor exists.
        glSurfaceView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (particleEditor != null) {
                    particleEditor.handleTouch(event);
                }
                return true;
            }
        });
        // Asks for an OpenGL ES 2 context with 8-bit RGBA and no depth or stencil buffer;
        // GLSurfaceView needs both calls before setRenderer.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        glSurfaceView.setRenderer(this);
        // Frames are drawn only when a render is requested, not continuously.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // Loaded before the editor is created, since initParticleEditor picks the first entry as
        // the default selection.
        particleInfos = ParticleListLoader.loadParticleInfos(context);
        if (!isEngineUnavailable()) {
            initParticleEditor();
        }
        initShopResources();
    }

    private void initShopResources() {
        ShopPresenter presenter = new ShopPresenter((Activity) context);
        presenter.setPackageListener(new ShopPackageListener() {

            @Override
            public void onPackagesLoaded(List<ShopResourcePackageV2> packages, final int type) {
                // Only non-empty results for the particle category are used; packages in state 2
                // are left out of the names sent to the adapter.
                if (packages == null || packages.isEmpty()) return;
                // 17: particle resource category
                if (type != 17) return;

                final List<String> names = new ArrayList<>();
                for (ShopResourcePackageV2 pkg : packages) {
                    int state = ShopModelUtil.getPackageState(context, pkg);
                    if (state == 2) {
                        continue;
                    }
                    names.add(pkg.getResourceId());
                }
                // loadPackages runs before the adapter is built, so a reply that arrives in
                // between sees a null adapter and is retried once after 300 ms; if the adapter is
                // still null then, the names are dropped.
                if (particleAdapter == null) {
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (particleAdapter != null) {
                                particleAdapter.updateData(names, type);
                            }
                            if (particleAdapter != null && resourceList != null) {
                                resourceList.scrollToPosition(particleAdapter.getSelectedPosition());
                            }
                        }
                    }, 300);
                } else {
                    particleAdapter.updateData(names, type);
                    // Scrolling is posted so it runs after the adapter change has been applied to
                    // the list.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            if (particleAdapter != null && resourceList != null) {
                                resourceList.scrollToPosition(particleAdapter.getSelectedPosition());
                            }
                        }
                    });
                }
            }
        });
        presenter.loadPackages(17);

        // The list lives in the bottom panel inflated at the start of initViews, which is why this
        // lookup on the page finds it.
        resourceList = (RecyclerView) findViewById(IdRes.particle_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        resourceList.setLayoutManager(linearLayoutManager);
        resourceList.setVerticalFadingEdgeEnabled(false);

        particleAdapter = new ParticleAdapter(context, particleInfos);
        particleAdapter.setOnItemClickListener(this);
        resourceList.setAdapter(particleAdapter);

        engine.getEditor().start();
    }

    /**
     * Saves the result of the particle.
     */
    private void saveEditedImage() {
        // Avoid too many clicks in a short time.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }

        requestBitmap(new BitmapCallback<Bitmap>() {

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // Return failure when image is null
                if (null == bitmap || bitmap.isRecycled()) {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.show(screenConfig.context, StringRes.save_failed);
                        }
                    });
                    return;
                }
                engine.getEditor().finish();
            }
        });
    }

    /**
     * Builds the editor on the GL surface with the engine's current image and defaults the
     * selection to the first local particle, or null when the list is empty. It logs the default
     * as a local resource click, sets a finish listener, and tells the engine it is ready.
     */
    public void initParticleEditor() {
        particleEditor = new ParticleView(glSurfaceView);
        particleEditor.setButtons(confirmIcon, cancelIcon);
        particleEditor.setSourceBitmap(photoEngine.getCurrentImage());
        if (particleInfos != null && particleInfos.size() > 0) {
            selectedInfo = particleInfos.get(0);
        }
        particleEditor.setEditInfo(selectedInfo);

        Map<String, String> maps = new HashMap<>();
        maps.put("category", EventTracker.getCategory(17));
        maps.put("type", "local");
        if (selectedInfo != null) {
            maps.put("particle", selectedInfo.getName());
        }
        EventTracker.onEvent(context, "editpage_resource_click", maps);

        particleEditor.setFinishListener(new ParticleView.ParticleFinishListener() {

            @Override
            public void onFinish() {
                post(new Runnable() {

                    @Override
                    public void run() {
                        // Nothing
                    }
                });
            }
        });

        engine.onComplete();
    }

    @Override
    public void onItemClick(View view, int position, ParticleImageEditInfo info) {
        // The selection is kept even while there is no editor; the editor and the scroll position
        // change only when the editor exists.
        selectedInfo = info;
        if (particleEditor != null) {
            particleEditor.setEditInfo(info);

            if (resourceList != null) {
                resourceList.scrollToPosition(position);
            }
        }
    }

    /**
     * With no editor the callback is never called, so saveEditedImage then does nothing.
     */
    public void requestBitmap(BitmapCallback<Bitmap> callback) {
        if (particleEditor != null) {
            particleEditor.requestPixels(callback);
        }
    }

    @Override
    public List<ResourceInfo> getUsedPurchaseResourceInfoList() {
        if (usedPurchaseTypes.size() > 0) {
            List<ResourceInfo> result = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : usedPurchaseTypes.entrySet()) {
                ResourceInfo info = new ResourceInfo<>(17, entry.getKey());
                info.setShoptype(entry.getValue());
                result.add(info);
            }
            return result;
        } else {
            return super.getUsedPurchaseResourceInfoList();
        }
    }

    /**
     * Draws a frame of the particle editor.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // Renderer callbacks run on the GL thread; before the editor exists they do nothing.
        if (particleEditor != null) {
            particleEditor.drawFrame();
        }
    }

    /**
     * Passes the new surface size to the particle editor.
     *
     * @param width View width.
     * @param height View height.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (particleEditor != null) {
            particleEditor.onSurfaceSizeChanged(width, height);
        }
    }

    /**
     * Notifies the particle editor that the GL surface was created.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (particleEditor != null) {
            particleEditor.onSurfaceCreated();
        }
    }

    @Override
    public void setResourceListener(ResourceListener resourceListener) {
        super.setResourceListener(resourceListener);

        // The adapter also gets the listener, when it has been built.
        if (particleAdapter != null) {
            particleAdapter.setResourceListener(resourceListener);
        }
    }

    @Override
    protected void bindPanelButtons() {
        findViewById(IdRes.btn_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel goes through the parent's handling with -1 as its argument.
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
            // Does nothing without an editor. Each added name is logged and its state checked:
            // states 2 and 3 count as paid, and state 1 keeps only the last such name. For
            // example, states 2, 3, 1 for names a, b, c give usualCount 2, needsPurchase true and
            // singleUsual c, so the paid branch runs and applyAll receives true.
            @Override
            public void onClick(View v) {
                if (particleEditor != null) {
                    List<String> names = particleEditor.getAddedParticleNames();
                    boolean needsPurchase = false;
                    boolean needsSingleUse = false;
                    int usualCount = 0;
                    String singleUsual = null;
                    if (names != null) {
                        for (String name : names) {
                            Map<String, String> maps = new HashMap<>();
                            maps.put("category", EventTracker.getCategory(17));
                            maps.put("particle", name);
                            EventTracker.onEvent(context, "editpage_resource_save", maps);

                            int state = ResourceHelper.getState(17, name);
                            if (state == 2 || state == 3) {
                                usedPurchaseTypes.put(name, state);
                                usualCount++;
                                needsPurchase = true;
                            }
                            if (state == 1) {
                                singleUsual = name;
                                needsSingleUse = true;
                            }
                        }
                    }

                    // By Java precedence this reads (nothing to apply) or (no helper); either way
                    // the image is saved directly.
                    if (!needsPurchase && !needsSingleUse || particleAdapter.getResourceHelper() == null) {
                        saveEditedImage();
                    } else {
                        // The save runs whether or not applying the resource succeeded.
                        ResourceCallback callback = new ResourceCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                saveEditedImage();
                            }
                        };
                        // Paid resources take priority over the single-use one; if the listener
                        // does not allow mode 2 or mode 1, the image is saved with nothing
                        // applied.
                        if (needsPurchase) {
                            if (resourceListener.isAllowed(editMode, 2)) {
                                particleAdapter.getResourceHelper()
                                        .applyAll(usualCount >= 2 ? true : false, callback);
                            } else {
                                saveEditedImage();
                            }
                        } else if (resourceListener.isAllowed(editMode, 1)) {
                            particleAdapter.getResourceHelper().applyOne(
                                    new ResourceInfo<>(17, singleUsual),
                                    callback);
                        } else {
                            saveEditedImage();
                        }
                    }
                }
            }
        });
    }
}
