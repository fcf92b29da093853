/*
 * Builds the frame-editing panel from three parts: a horizontal frame list, a color seek bar
 * inside a container that slides in and out, and a FrameView drawn over the photo. Picking the
 * first list item builds a solid color frame from the last seek bar color and slides the color
 * container in. Picking any other item slides the container out and shows that frame. The list and
 * seek bar handlers share canPreview and animating, so live color previews happen only on the
 * color frame and never during an animation. On apply, the framed image is drawn into a square
 * bitmap and saved as the engine's result.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrovo.render.engine.data.Frame;
import com.cydelor.advanceditor.editbase.AppEnvironment;
import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.editbase.base.AnimationEndListener;
import com.cydelor.advanceditor.editbase.base.ItemClickListener;
import com.cydelor.advanceditor.editbase.onevent.EventTracker;
import com.cydelor.advanceditor.editbase.util.DensityUtil;
import com.cydelor.advanceditor.editbase.util.LogUtil;
import com.cydelor.advanceditor.filter.frame.FrameLibrary;
import com.cydelor.advanceditor.filter.frame.view.FrameView;
import com.cydelor.advanceditor.photoedit.AnimRes;
import com.cydelor.advanceditor.photoedit.IdRes;
import com.cydelor.advanceditor.photoedit.LayoutRes;
import com.cydelor.advanceditor.photoedit.frame.FrameAdapter;
import com.cydelor.advanceditor.photoedit.frame.FrameSettings;
import com.cydelor.advanceditor.photoedit.font.ColorSeekBar;
import com.cydelor.common.utils.DensityUtils2;

import java.util.HashMap;

/**
 * Classname: FrameEditPanel
 * Description: 相框编辑界面
 */
@SuppressLint("ViewConstructor")
public class FrameEditPanel extends PhotoEditView {
    /**
     * Created only when the engine is available, so it can stay null; the list handler checks for
     * that before using it.
     */
    private FrameView frameView;

    private RecyclerView frameRecycler = null;
    private FrameAdapter frameAdapter = null;
    private ColorSeekBar colorSeekBar;
    private RelativeLayout frameContainer;
    /**
     * Updated on every seek bar change, even when no preview is shown, so a later pick of the
     * color frame uses the latest color.
     */
    private String frameColor = "#ffffff";

    /**
     * True only while the color frame at list index 0 is selected; live seek bar previews depend
     * on it.
     */
    private boolean canPreview = false;
    /**
     * Set by the animation listener from start to end. While it is set, new container animations,
     * list clicks and color previews are ignored.
     */
    private boolean animating = false;

    public FrameEditPanel(Context context, EditBaseListener listener) {
        super(context, listener, 16);
        initView();
    }

    /**
     * 动画显示相框容器
     *
     * @param progress 列表显示进度
     */
    private void animateFrameContainer(float progress) {
        // Progress 0 shows the container and progress 1 hides it. A call made while an animation
        // is running is dropped, not queued.
        if (animating) {
            return;
        }
        // Hiding a container that is already gone would only replay a fade, so it is skipped;
        // showing an already visible container is not skipped.
        if (progress == 1.0f && frameContainer.getVisibility() == View.GONE) {
            return;
        }
        // Example: screen 2000 px, panel 600 px and 68 dp = 204 px at 3x density give (2000 - 600
        // - 204) / 2 = 598.
        float baseOffset =
                (AppEnvironment.getInstance().getScreenHeight()
                                - AppEnvironment.getInstance().getPanelHeight()
                                - DensityUtils2.dpToPx(context, 68.0F))
                        / 2;
        // With a 100 px container, progress 1 gives 598 + 100 = 698 and progress 0 gives 598.
        // Showing slides from this offset to 0; hiding slides from 0 to it.
        float translateY = baseOffset + frameContainer.getHeight() * progress;
        float startY = progress == 0 ? translateY : 0;
        float endY = progress == 0 ? 0 : translateY;

        Animation translateAnimation =
                new TranslateAnimation(
                        0, 0, startY, endY);
        translateAnimation.setDuration(200L);
        // Alpha runs from 0 to 1 when showing and from 1 to 0 when hiding, over the same 200 ms as
        // the slide.
        Animation alphaAnimation = new AlphaAnimation(progress, 1 - progress);
        alphaAnimation.setDuration(200L);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(
                new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        // Visibility changes only at the end, so a hiding container stays visible
                        // while it fades out.
                        frameContainer.setVisibility(progress == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }
                });

        frameContainer.startAnimation(animationSet);
    }

    private void initColorSeekBar() {
        colorSeekBar = (ColorSeekBar) findViewById(IdRes.color_seek_bar);
        colorSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(
                            SeekBar seekBar, int progress, boolean fromUser) {
                        LogUtil.debug("ColorSeekBar", "SeekBar:" + progress);
                        frameColor = colorSeekBar.getColorAt(progress);
                        // The thumb is rebuilt for each progress value, so its look follows the
                        // slider position.
                        colorSeekBar.setThumb(colorSeekBar.createThumb(context, progress));
                        if (canPreview && !animating) {
                            frameView.setFrame(
                                    FrameLibrary.createColorFrame(context, frameColor));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {}
                });
    }

    private void initView() {
        FrameSettings.reset();
        compareButton.setVisibility(View.GONE);

        // The bottom panel layout must be inflated before the lookups below, which find the color
        // layout and frame list inside it.
        RelativeLayout.inflate(getContext(), LayoutRes.frame_bottom_panel, bottomPanel);
        adjustLayoutHeights();

        if (Build.VERSION.SDK_INT >= 21) {
            cancelButton.setBackgroundColor(Color.WHITE);
            cancelButton.setElevation(DensityUtil.dpToPx(getContext(), 4.0F));
        }
        frameContainer = (RelativeLayout) findViewById(IdRes.frame_color_layout);
        initColorSeekBar();

        // With no engine there is no FrameView, so list picks and color changes show no preview.
        if (!isEngineUnavailable()) {
            initFrameView();
        }
        loadAnimations();
        initFrameList();
        bindPanelButtons();
    }

    private void initFrameView() {
        frameView = new FrameView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, IdRes.bottom_panel);
        // Adding at index 0 puts the frame view beneath the other children, and the ABOVE rule
        // keeps it clear of the bottom panel. It replaces the plain display view.
        addView(frameView, 0, params);
        displayView.setVisibility(View.GONE);

        try {
            frameView.getSurface().setImage(photoEngine.getCurrentImage());
        } catch (Exception e) {
            // If the current image fails to load, the last edit is undone; if nothing can be
            // undone, the panel is cancelled. The image is then loaded a second time.
            if (!undoLast()) {
                handleCancel(-1);
            }

            frameView.getSurface().setImage(photoEngine.getCurrentImage());
        }
    }

    private void initFrameList() {
        frameRecycler = (RecyclerView) findViewById(IdRes.frame_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        frameRecycler.setLayoutManager(linearLayoutManager);
        frameRecycler.setVerticalFadingEdgeEnabled(false);

        frameAdapter = new FrameAdapter(context);
        frameAdapter.setOnFrameSelectedListener(
                new ItemClickListener<Frame>() {
                    @Override
                    public void onItemClick(View v, int index, Frame frame) {
                        if (animating) {
                            return;
                        }
                        // The container animates before the null checks, so it still slides even
                        // when no frame ends up shown.
                        animateFrameContainer(index == 0 ? 0 : 1);
                        if (frame == null || frameView == null) {
                            return;
                        }
                        canPreview = index == 0;

                        // the first item is the plain color frame
                        if (index == 0) {
                            frame = FrameLibrary.createColorFrame(context, frameColor);
                        }

                        FrameSettings.styleName = frame.getName();
                        frameView.setFrame(frame);

                        HashMap<String, Object> data = new HashMap<>();
                        // The name in both events is the frame's English name, unless it is null
                        // or "front"; in that case the scale type is used.
                        if (frame.getEnglishName() != null && !frame.getEnglishName().equals("front")) {
                            photoEngine.getEditInfo().selectedName = frame.getEnglishName();
                        } else {
                            photoEngine.getEditInfo().selectedName = frame.getScaleType();
                        }
                        LogUtil.debug("initTemplate", " name " + frame.getName() + " scaletype " + frame.getScaleType());
                        data.put("Frame", photoEngine.getEditInfo().selectedName);
                        EventTracker.onEvent(
                                context,
                                "edit_Frame_use",
                                data);
                        EventTracker.onEventWithParam(context,"editpage_item_action_click","frame",photoEngine.getEditInfo().selectedName);
                    }
                });
        frameRecycler.setAdapter(frameAdapter);
    }

    protected void loadAnimations() {
        AnimationUtils.loadAnimation(getContext(), AnimRes.panel_enter);
        AnimationUtils.loadAnimation(getContext(), AnimRes.panel_exit);
    }

    @Override
    protected void applyEdit() {
        onApply();
        // The output is square, sized to the longer side. Example: a 1200x800 image gives a
        // 1200x1200 ARGB_8888 bitmap, which frameView draws into before the engine saves it.
        int width = frameView.getSurface().getImageWidth();
        int height = frameView.getSurface().getImageHeight();
        final Bitmap bitmap =
                Bitmap.createBitmap(
                        width > height ? width : height,
                        width > height ? width : height,
                        Bitmap.Config.ARGB_8888);
        frameView.saveImage(bitmap);
        photoEngine.setResultBitmap(bitmap);
        photoEngine.saveResult();
    }

    @Override
    protected void inflateLayout() {
        // The edit layout is inflated directly into this panel, not into a child container.
        RelativeLayout.inflate(getContext(), LayoutRes.frame_edit_view, this);
    }
}
