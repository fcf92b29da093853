/*
 * Shows a web page inside the app with a title bar, a loading animation and an error screen with a
 * retry button, opened through the "/other/web" route. onCreate reads the source tag, title and
 * URL extras, then initViews sets up the status bar spacer, the retry and back buttons, the
 * WebView settings and its clients. The loading image and the error mask share state: a connection
 * check at startup and on each retry picks which of the two is visible. Page completion hides the
 * animation, and a load error shows the mask again so the retry button can reload pageUrl.
 */
package com.cydelor.other.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydelor.base.BaseEditActivity;
import com.cydelor.base.billing.Starter;
import com.cydelor.base.constance.AppPaths;
import com.cydelor.base.event.EventReporter;
import com.cydelor.common.utils.DisplayUtils;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.other.LayoutIds;
import com.cydelor.other.ViewIds;

@Route(path = "/other/web")
public class SettingWebActivity extends BaseEditActivity implements Starter {

    @Override
    public String getTag() {
        return "/other/web";
    }

    /**
     * Value of the "from" extra; its only use is as the "from" parameter of the game_show event in
     * onPageFinished.
     */
    private String fromSource;

    private WebView mWebView;
    private TextView mTextView;
    private ImageView mBackView;
    private ImageView mGif;

    private String mText;
    /**
     * URL from the "http" extra, loaded at startup and again on each successful retry; it may be
     * null when the extra is absent, which onPageFinished checks before calling startsWith.
     */
    private String pageUrl;

    /**
     * Markup that onReceivedError loads into the WebView in place of the failed page.
     */
    private String errorHtml = "";
    private LinearLayout mMaskView;
    private TextView mRetryView;

    @Override
    protected void fullscreenDefaultShowState() {
        fullscreenImplyShowStateWithDeepStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySettingWeb);

        Intent intent = getIntent();
        fromSource = intent.getStringExtra("from");
        LogUtil.log("SettingWebActivityPage", fromSource + "==mText");
        mText = intent.getStringExtra("text");
        LogUtil.log("jdoe", mText + "==mText");

        pageUrl = intent.getStringExtra("http");
        initViews();
    }

    private void initViews() {
        DisplayUtils.INSTANCE.setLightStatusBar(true, this.getWindow());
        View statusView = findViewById(ViewIds.statusBarView);
        // Stretches the spacer view to the notch-aware status bar height, unless that height
        // equals AppPaths.initialIndex.
        if (this.getStatusBarHeightNotch() != AppPaths.initialIndex.intValue()) {
            statusView.getLayoutParams().height = this.getStatusBarHeightNotch();
        }
        mGif = findViewById(ViewIds.webLoadingImage);
        // The loading image's drawable must be an AnimationDrawable or this cast throws; the same
        // instance is started here and again by the retry handler.
        AnimationDrawable animation = (AnimationDrawable) mGif.getDrawable();
        mMaskView = findViewById(ViewIds.webErrorLayout);
        mRetryView = findViewById(ViewIds.webRetryButton);
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Briefly show the pressed overlay of the retry button
                findViewById(ViewIds.webRetryOverlay).setVisibility(View.VISIBLE);
                // Hides the overlay again after 100 ms on the main thread, giving a short pressed
                // flash.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        findViewById(ViewIds.webRetryOverlay).setVisibility(View.INVISIBLE);
                    }
                }, 100);

                // Reloads only when online; mWebView is read at click time, and initViews has
                // assigned it further down by then.
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    mMaskView.setVisibility(View.GONE);
                    mGif.setVisibility(View.VISIBLE);
                    animation.start();
                    mWebView.loadUrl(pageUrl);
                } else {
                    mMaskView.setVisibility(View.VISIBLE);
                    mGif.setVisibility(View.GONE);
                }
            }
        });

        // Same choice at startup: online shows the spinner, offline shows the error mask, but the
        // loadUrl call further down is issued in both cases.
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            mMaskView.setVisibility(View.GONE);
            mGif.setVisibility(View.VISIBLE);
            animation.start();
        } else {
            mMaskView.setVisibility(View.VISIBLE);
            mGif.setVisibility(View.GONE);

        }

        mBackView = findViewById(ViewIds.webBackButton);
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingWebActivity.this.finish();

            }
        });

        mTextView = findViewById(ViewIds.webTitleText);
        if (!TextUtils.isEmpty(mText)) {

            mTextView.setText(mText);
        }
        mWebView = findViewById(ViewIds.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.requestFocus();
        // With the cache off, every load and retry fetches the page from the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        /*首先，setUseWideViewPort 的作用就是设置视图模式，当true 的时候，
        WebView 会按照网页的原格式大小来显示内容，而为false 时，WebView 会显示为一列的模式，
        也就是所谓的IPhone 视图，它会在宽度上把内容缩小到一个页面内显示全部，保证不出现水平滚动条。*/
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setBlockNetworkLoads(false);

        mWebView.loadUrl(pageUrl);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override

            public void onPageFinished(WebView view, String url) {

                mGif.setVisibility(View.GONE);
                mGif.clearAnimation();
                LogUtil.log("jdoe", "onPageFinished");
                if (pageUrl != null && pageUrl.startsWith("https://gamer")) {
                    EventReporter.EventSender.onEvent("game_show", "from", fromSource);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.log("jdoe", "start");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
                mGif.setVisibility(View.GONE);
                mGif.clearAnimation();
                // Replaces the failed page with errorHtml and shows the mask so the retry button
                // can be reached.
                view.loadData(errorHtml, "text/html", "UTF-8");
                mMaskView.setVisibility(View.VISIBLE);
                LogUtil.log("jdoe", "error");
            }

            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Keeps link navigation inside this WebView; returning true tells the WebView the
                // load has been handled here.
                view.loadUrl(url);

                return true;

            }

        });

    }


}
