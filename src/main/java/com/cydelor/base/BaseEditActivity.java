package com.cydelor.base;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cydelor.base.constance.AppPaths;

import java.util.UUID;

/**
 * Base of the app's screens: full-screen / notch handling, the destroyed check, and the key that
 * ties the screen's ad listeners to it (AdLifecycleCenter enables them while the screen is on top
 * and disables them when another screen took over).
 */
public class BaseEditActivity extends AppCompatActivity {

    private final String adListenerSignKey = getClass().getName() + "@" + UUID.randomUUID();
    private boolean allListenerEnabled = true;
    /** The main-thread handler screens post their delayed steps on. */
    protected final android.os.Handler mHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /** false: finish() closes the screen without a transition. */
    private boolean finishAnim = true;

    public void setFinishAnim(boolean finishAnim) {
        this.finishAnim = finishAnim;
    }

    @Override
    public void finish() {
        super.finish();
        if (!finishAnim) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPaths.currentActivity = this;
        fullscreenDefaultShowState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPaths.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        if (AppPaths.currentActivity == this) {
            AppPaths.currentActivity = null;
        }
        super.onDestroy();
    }

    /**
     * The screen's default system bars: content drawn under a transparent status bar with light
     * icons; the navigation bar stays. Subclasses pick another state by overriding.
     */
    protected void fullscreenDefaultShowState() {
        applyFullscreen(false, false);
    }

    /** Content under a transparent status bar with dark ("deep") status icons. */
    protected void fullscreenImplyShowStateWithDeepStatus() {
        applyFullscreen(false, true);
    }

    /** Status bar hidden, content full screen. */
    protected void fullscreenImplyHideState() {
        applyFullscreen(true, false);
    }

    private void applyFullscreen(boolean hideStatus, boolean darkIcons) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (hideStatus) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Height a notch spacer view at the top gets: the status bar's height when the screen has a
     * notch (content runs under it), else AppPaths.initialIndex (0).
     */
    public int getStatusBarHeightNotch() {
        if (!hasNotch()) {
            return AppPaths.initialIndex;
        }
        return getStatusBarHeight();
    }

    public int getStatusBarHeight() {
        Resources resources = getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : AppPaths.initialIndex;
    }

    protected boolean hasNotch() {
        if (hasNotchInOppo()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getWindow() != null) {
            WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }

    protected boolean hasNotchInOppo() {
        return getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public String getAdListenerSignKey() {
        return adListenerSignKey;
    }

    public void setAllListenerEnable() {
        allListenerEnabled = true;
    }

    public void setAllListenerDisable() {
        allListenerEnabled = false;
    }

    /** Whether the ad callbacks given for this screen are delivered (AdManager asks). */
    public boolean isAllListenerEnabled() {
        return allListenerEnabled;
    }
}
