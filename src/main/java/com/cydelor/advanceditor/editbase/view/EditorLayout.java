package com.cydelor.advanceditor.editbase.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydelor.advanceditor.editbase.AppEnvironment;
import com.cydelor.advanceditor.editbase.AnimRes;
import com.cydelor.advanceditor.editbase.DrawableRes;
import com.cydelor.advanceditor.editbase.EditBaseListener;
import com.cydelor.advanceditor.editbase.LayoutRes;
import com.cydelor.advanceditor.editbase.ViewIds;
import com.cydelor.advanceditor.editbase.base.EditActionListener;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.engine.BaseEngine;
import com.cydelor.advanceditor.editbase.engine.ImageEditEngine;
import com.cydelor.advanceditor.editbase.onevent.EventTracker;
import com.cydelor.advanceditor.editbase.util.LogUtil;

import java.util.List;

/**
 * The layout that the main edit views are in
 */
public class EditorLayout extends RelativeLayout {

    private Uri imageUri = null;

    /**
     * A customed edit display view
     */
    protected ScaledDisplayView displayView = null;
    /**
     * Button to cancel current edit mode
     */
    protected FrameLayout cancelButton = null;
    /**
     * Panel at the bottom of current view
     */
    protected FrameLayout bottomPanel = null;
    /**
     * Panel that contains the titles and controlers
     */
    protected RelativeLayout originalPanel = null;
    /**
     * Engine to process data
     */
    protected BaseEngine engine = null;
    /**
     * Values configed in current app environment
     */
    protected AppEnvironment screenConfig = null;

    /**
     * Button held down to show the original image
     */
    protected View compareButton = null;
    /**
     * A view used to cover the compareImage
     */
    protected View originalOverlay = null;

    /**
     * The edit mode of current layout
     */
    protected int editMode = 0;

    /**
     * Thread to load data
     */
    protected Thread workThread = null;

    public TextView originalLabel;

    private View.OnClickListener noopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Listener for user touch event
     */
    public EditActionListener actionListener;
    protected Context context;
    /**
     * Listener to load resources
     */
    protected ResourceListener resourceListener;

    public EditorLayout(Context context, EditBaseListener appListener,
                        int editMode) {
        super(context);
        this.editMode = editMode;
        this.context = context;
        // Runs before initViews because initViews hands the engine to displayView. createEngine is
        // overridable and is called from the constructor, so subclass fields are not yet
        // initialised when it runs.
        this.engine = createEngine(appListener);
        initViews();
    }

    private void initViews() {
        inflateLayout();
        this.setBackgroundColor(Color.parseColor("#f5f5f5"));

        // The inflated layout must provide every id below with the cast type, or construction
        // fails.
        displayView = (ScaledDisplayView) findViewById(ViewIds.displayView);
        displayView.setEngine(engine);

        cancelButton = (FrameLayout) findViewById(ViewIds.cancelButton);
        // Setting a click listener makes these views clickable, so touches on them are consumed
        // and do not reach views behind them.
        cancelButton.setOnClickListener(noopClickListener);

        bottomPanel = (FrameLayout) findViewById(ViewIds.bottomPanel);
        bottomPanel.setOnClickListener(noopClickListener);

        originalPanel = (RelativeLayout) findViewById(ViewIds.originalPanel);
        controlsLayout = (RelativeLayout) findViewById(ViewIds.controlsLayout);
        strengthBar = (SeekBar) findViewById(ViewIds.strengthBar);
        originalLabel = (TextView) findViewById(ViewIds.originalLabel);
        originalLabel.setShadowLayer(3, 0, 1, Color.parseColor("#4D000000"));

        screenConfig = AppEnvironment.getInstance();
        confirmIcon = (ImageView) findViewById(ViewIds.confirmIcon);
        cancelIcon = (ImageView) findViewById(ViewIds.cancelIcon);

        compareButton = findViewById(ViewIds.compareButton);
        originalOverlay = findViewById(ViewIds.originalOverlay);
        // Shows the original only while the button is held. Returning true for every event keeps
        // UP and CANCEL coming, and handling CANCEL stops the original view from sticking when the
        // gesture is taken away.
        compareButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        EventTracker.onEvent(context, "btnDuiBi");
                        setOriginal(true);
                        System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setOriginal(false);
                        EventTracker.onEvent(context, "edit_compare_click");
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Default engine; subclasses override this. It is called from the constructor.
     */
    protected BaseEngine createEngine(EditBaseListener appListener) {
        return new ImageEditEngine(appListener);
    }

    /**
     * Hook for subclasses, empty by default
     */
    protected void onPrepare() {
    }

    /**
     * Apply current image
     */
    protected void applyEdit() {
        // onApply runs before canApply so a subclass can update state that the check depends on.
        onApply();
        boolean fromView = canApply();
        if (engine == null) {
            return;
        }
        engine.setResult(engine.getResult());
        if (fromView) {
            engine.getPendingAction().commit();
        }
        handleConfirm(0);
    }

    /**
     * Cancel current edit mode
     */
    protected void handleCancel(int mode) {
        // Without a listener, cancelling does nothing.
        if (actionListener != null) {
            LogUtil.debug("OnEditActionListener", "handleCancel, what : " + mode);
            actionListener.onCancel(mode);
        }
    }

    /**
     * Whether the engine has no photo to edit
     */
    protected boolean isEngineUnavailable() {
        return engine == null || engine.getCurrentImage() == null;
    }

    /**
     * Return the editing mode
     *
     * @return The mode of current edit
     */
    public int getEditMode() {
        return editMode;
    }

    /**
     * Return current used engine
     *
     * @return Current engine
     */
    public BaseEngine getEngine() {
        return engine;
    }

    /**
     * Get uri of image
     *
     * @return uri
     */
    public Uri getUri() {
        return imageUri;
    }

    /**
     * Get the used resource infos, for editor layout may have several
     * resources, will return null if layout doesn't use any resources
     *
     * @return Resource's info
     */
    public List<ResourceInfo> getUsedPurchaseResourceInfoList() {
        // The base layout uses no resources.
        return null;
    }

    /**
     * Return the background thread
     *
     * @return
     */
    public Thread getWorkThread() {
        return workThread;
    }

    /**
     * Notify the listener that the edit is confirmed
     */
    protected void handleConfirm(int mode) {
        if (actionListener != null) {
            LogUtil.debug("OnEditActionListener", "handleConfirm, mode : "
                    + mode);
            actionListener.onConfirm(mode);
        }
    }

    /**
     * Undo the last edit step
     *
     * @return Success or not
     */
    protected boolean undoLast() {
        if (engine != null && engine.getLastAction() != null) {
            engine.getLastAction().revert();
            return true;
        }
        return false;
    }

    /**
     * Add one layout to container
     */
    protected void inflateLayout() {
        RelativeLayout.inflate(getContext(), LayoutRes.editorLayout, this);
    }

    /**
     * Adjust the height of control layouts and displayview according to the
     * height of control infos
     */
    protected void adjustLayoutHeights() {
        // The bottom panel height and the display's bottom margin use the same value, so the
        // display ends where the panel begins.
        bottomPanel.getLayoutParams().height = AppEnvironment.getInstance().getBottomPanelHeight();
        RelativeLayout.LayoutParams displayLayoutParams = (RelativeLayout.LayoutParams) displayView.getLayoutParams();
        displayLayoutParams.bottomMargin = AppEnvironment.getInstance().getBottomPanelHeight();
        // Expects the panel's first child to be a ViewGroup holding the controls and the bar. Any
        // other structure throws, and the heights set above are kept.
        try {
            ViewGroup subBottomPanel = (ViewGroup) bottomPanel.getChildAt(0);
            // Example: a panel of 200 and a bar of 50 leave 150 for the controls.
            int controlInfoHeight = AppEnvironment.getInstance().getBottomPanelHeight()
                    - AppEnvironment.getInstance().getBottomBarHeight();
            subBottomPanel.getChildAt(0).getLayoutParams().height = controlInfoHeight;
            subBottomPanel.getChildAt(1).getLayoutParams().height = AppEnvironment.getInstance().getBottomBarHeight();
        } catch (Exception e) {

        }
    }

    /**
     * Whether the editing is applayble
     *
     * @return True if the image can be applyed
     */
    public boolean canApply() {
        if (null != engine) {
            return engine.canApply();
        }
        return false;
    }

    /**
     * Called before really apply the edition, it can make sure if there is
     * something need remember or forget when apply the final image
     */
    public void onApply() {

    }

    Animation fadeOutAnimation;
    public SeekBar strengthBar;
    public RelativeLayout controlsLayout;
    protected ImageView confirmIcon;
    protected ImageView cancelIcon;

    public void hideLabel() {
        // Loaded once and reused. The fade does not change visibility, so the listener sets GONE
        // at its end to keep the label from reappearing.
        if (fadeOutAnimation == null) {
            fadeOutAnimation = AnimationUtils.loadAnimation(context,
                    AnimRes.fadeOut);
            fadeOutAnimation
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            originalLabel.setVisibility(View.GONE);
                        }
                    });
        }

        originalLabel.startAnimation(fadeOutAnimation);

    }

    public void scheduleHideLabel() {
        // Visibility is checked when the runnable runs, 500 ms later, so a label already hidden by
        // then is left alone.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (originalLabel.getVisibility() == View.VISIBLE) {
                    hideLabel();
                }

            }
        }, 500);
    }

    /**
     * Whether show the back button in the layout
     *
     * @param visible
     */
    public void setBackVisible(boolean visible) {
    }

    /**
     * Set the listener to listen the edit actions
     *
     * @param listener
     */
    public void setOnActionListener(EditActionListener listener) {
        this.actionListener = listener;
    }

    protected void setOriginal(boolean original) {
        // Without an engine nothing changes, including the button background.
        if (engine == null) {
            return;
        }
        compareButton.setVisibility(View.VISIBLE);
        if (original) {
            compareButton.setBackgroundResource(DrawableRes.comparePressed);
            originalOverlay.setVisibility(View.VISIBLE);

            originalPanel.setVisibility(View.INVISIBLE);
        } else {
            compareButton.setBackgroundResource(DrawableRes.compareNormal);
            originalOverlay.setVisibility(View.GONE);

            originalPanel.setVisibility(View.VISIBLE);
        }
        // The flag takes effect on the next draw, which is why displayView is invalidated after
        // it.
        engine.setShowOriginal(original);
        displayView.invalidate();
    }

    /**
     * Set the resource listener
     *
     * @param resourceListener
     */
    public void setResourceListener(ResourceListener resourceListener) {
        this.resourceListener = resourceListener;
    }

    /**
     * Set the title of top-navigation
     *
     * @param resId
     */
    public void setTitle(int resId) {
    }

    /**
     * Set the uri of edit panel
     *
     * @param uri
     */
    public void setUri(Uri uri) {
        this.imageUri = uri;
    }

}
