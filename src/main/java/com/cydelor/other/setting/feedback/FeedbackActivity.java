/*
 * Collects feedback made of an email address, a text description and optional picked images, and
 * hands it to FeedbackSubmitter. The two text inputs and the image list set whether the submit
 * button is enabled, and submitting checks the email, the network and a non-blank description
 * before sending. ImageSelector and FeedbackDialogs get the same messageHandler, which turns
 * message codes into actions here: 1 removes the selected image, 2 shows the confirm dialog, 3
 * shows the image notice and 4 clears the form. After a send, a submitting dialog stays up for
 * three seconds and then a sent message appears; dismissing it clears the form through message 4,
 * and its button also closes the screen.
 */
package com.cydelor.other.setting.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.base.BaseEditActivity;
import com.cydelor.base.PackageVariant;
import com.cydelor.base.constance.AppPaths;
import com.cydelor.base.glide.GlideAppHelper;
import com.cydelor.base.toast.ToastUtils;
import com.cydelor.base.util.RouterUtils;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.common.utils.PermissionUtils;
import com.cydelor.common.utils.RepeatClickGuard;
import com.cydelor.common.utils.SoftKeyboardUtils;
import com.cydelor.other.ColorIds;
import com.cydelor.other.DrawableIds;
import com.cydelor.other.LayoutIds;
import com.cydelor.other.StringRes;
import com.cydelor.other.StyleIds;
import com.cydelor.other.ViewIds;
import com.cydelor.other.setting.feedback.server.FeedbackSubmitter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/other/feedback")
public class FeedbackActivity extends BaseEditActivity implements View.OnClickListener {

    private FeedbackDialogs dialogs;

    private View contentDivider;
    private ImageView contentIndicator;
    private ImageView backButton;
    private EditText contentEdit;
    private EditText contactEdit;
    private TextView submitButton;
    private TextView addImageButton;
    private TextView policyText;

    private Dialog submittingDialog;

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity, the main thread; its codes are the contract with ImageSelector and
     * FeedbackDialogs.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message paramMessage) {
            switch (paramMessage.what) {
                case 1:
                    // Code 1 comes from the confirm dialog's OK button in FeedbackDialogs; the
                    // submit state is checked again because the image count changed.
                    imageManager.removeSelected();
                    updateSubmitState();
                    break;
                case 2:
                    dialogs.showConfirm();
                    break;
                case 3:
                    dialogs.showResult(getResources().getString(StringRes.feedbackImageNotice));
                    break;
                case 4:
                    // Code 4 is sent when the result dialog showing the sent message is dismissed.
                    resetForm();
                    break;
            }
            super.handleMessage(paramMessage);
        }
    };

    /**
     * Stays null if its constructor throws in onCreate; each use checks for null first.
     */
    private FeedbackInfo reporter;
    private ImageSelector imageManager;

    private void submitFeedback() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION);
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            // contactEdit is the description input (view id feedbackContentInput); the two checks
            // reject empty text and text made only of spaces, e.g. "   " trims to empty and shows
            // the empty-message result.
            if (!TextUtils.isEmpty(contactEdit.getText()) && !TextUtils.isEmpty(contactEdit.getText().toString().trim())) {
                if (reporter != null) {
                    // contentEdit holds the email (view id feedbackEmailInput), which onClick has
                    // already validated before this method runs.
                    reporter.setEmail(contentEdit.getText().toString());
                    reporter.setDescription(contactEdit.getText().toString());
                    reporter.setImagePaths(imageManager.getSelectedPaths());
                    FeedbackSubmitter.sendFeedback(getApplicationContext(), reporter);
                }

                // The submitting dialog and the later result appear whether or not reporter was
                // available to send.
                submittingDialog.show();
                // Posted on messageHandler, so after 3000 ms it runs on the main thread; the
                // isFinishing check skips the dialog work once the activity is closing.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            submittingDialog.dismiss();
                            dialogs.showResult(getResources().getString(StringRes.feedbackSentMessage));
                        }
                    }
                }, 3000);
            } else {
                dialogs.showResult(getResources().getString(StringRes.feedbackEmptyMessage));
            }
            return;
        }
        // Reached only when offline, since the online branch returns above.
        ToastUtils.show(this, getString(StringRes.networkUnavailable));
    }

    private void updateSubmitState() {
        // Submit is disabled only when there are no images and both inputs are empty; any single
        // one, such as one picked image, enables it.
        if (imageManager.getSelectedUris().size() == 0
                && TextUtils.isEmpty(contentEdit.getText()) && TextUtils.isEmpty(contactEdit.getText())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Built on the first invalid submit and reused after that.
     */
    private Dialog invalidEmailDialog = null;

    private void openImagePicker() {
        // The picker opens only while ImageSelector allows more images; otherwise the limit
        // message is shown.
        if (imageManager.canAddMore()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");

            try {
                // Request code 100 is matched in onActivityResult; if no app can handle the pick
                // intent, the exception is caught and nothing opens.
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            dialogs.showResult(getResources().getString(StringRes.imageLimitMessage));
        }
    }

    private Dialog createInvalidEmailDialog(final Activity activity) {
        Dialog mDialog = new Dialog(activity, StyleIds.commonDialog);

        mDialog.setContentView(LayoutIds.dialogMessage);

        // The dialog body is 78% of the screen width, truncated to int: a 1080 px display gives
        // 842 px.
        int width = (int) ((activity.getWindowManager().getDefaultDisplay()
                .getWidth()) * 0.78);

        View dialogMessageLayout = mDialog.findViewById(ViewIds.dialogContentLayout);
        dialogMessageLayout.getLayoutParams().width = width;

        TextView tv = (TextView) mDialog.findViewById(ViewIds.dialogMessageText);
        tv.setText(StringRes.invalidEmailMessage);

        TextView ensureButton = (TextView) mDialog
                .findViewById(ViewIds.dialogConfirmButton);
        ensureButton.setText(StringRes.confirmText);

        final Dialog dlg = mDialog;
        // Dismisses only if the dialog is still showing, and the dismiss call is wrapped so a
        // failure there does not escape the click handler.
        ensureButton.setOnClickListener(v -> {
            if (dlg != null && dlg.isShowing()) {
                try {
                    dlg.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return mDialog;
    }

    /**
     * Runs through message 4; the setText calls fire the text watchers, which check the submit
     * state again.
     */
    private void resetForm() {
        imageManager.clearImages();
        contentEdit.setText("");
        contactEdit.setText("");
    }

    private void initViews() {
        View v_status =  findViewById(ViewIds.statusBarView);
        if (this.getStatusBarHeightNotch() != AppPaths.initialIndex.intValue()) {
            v_status.getLayoutParams().height = this.getStatusBarHeightNotch();
        }
        backButton = (ImageView) findViewById(ViewIds.feedbackBackButton);
        backButton.setOnClickListener(this);

        contentEdit = (EditText) findViewById(ViewIds.feedbackEmailInput);
        // Focuses the email input and asks the window to show the keyboard as the screen opens.
        focusEditText(contentEdit);
        contentIndicator = (ImageView) findViewById(ViewIds.feedbackEmailIcon);
        contentDivider = findViewById(ViewIds.feedbackEmailDivider);
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty email unselects the icon and uses the normal divider color; any text
                // selects the icon and switches the divider to the focused color.
                if (s.length() == 0) {
                    contentIndicator.setSelected(false);
                    contentDivider.setBackgroundColor(getResources().getColor(ColorIds.dividerNormal));
                } else {
                    contentIndicator.setSelected(true);
                    contentDivider.setBackgroundColor(getResources().getColor(ColorIds.dividerFocused));
                }
                updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contactEdit = (EditText) findViewById(ViewIds.feedbackContentInput);
        contactEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addImageButton = (TextView) findViewById(ViewIds.feedbackAddImageButton);
        addImageButton.setOnClickListener(this);

        submitButton = (TextView) findViewById(ViewIds.feedbackSubmitButton);
        submitButton.setOnClickListener(this);

        submittingDialog = new Dialog(this, StyleIds.commonDialog);
        submittingDialog.setContentView(LayoutIds.dialogSubmitting);
        ImageView imageView = (ImageView) submittingDialog.findViewById(ViewIds.submittingImage);
        GlideAppHelper.with(getApplicationContext())
                .applyDefaultRequestOptions(new RequestOptions())
                .asGif()
                .load(DrawableIds.submittingLoading)
                .into(imageView);

        policyText = (TextView) findViewById(ViewIds.feedbackPolicyText);
        // Put the link color into the "xxx" placeholder of the html text
        String s = String.format("#%06X", (0xFFFFFF & getResources().getColor(ColorIds.policyLinkColor)));
        // For example a color of 0xFF3366CC masks to 0x3366CC and formats as "#3366CC", dropping
        // the alpha, and that string replaces every "xxx" in the hint before Html.fromHtml renders
        // it.
        String a = getResources().getString(StringRes.privacyPolicyHint).replace("xxx", s);
        policyText.setText(Html.fromHtml(a));
        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come too quickly after the previous one, so the policy page is
                // not opened twice.
                if (RepeatClickGuard.isFastClick()) {
                    return;
                }

                String name = getResources().getString(StringRes.privacyPolicyTitle);
                // Opens SettingWebActivity's route with the title as "text" and the policy address
                // as "http", the two extras that activity reads.
                Postcard post = ARouter.getInstance()
                        .build("/other/web")
                        .withString("text", name)
                        .withString("http", "https://policy.example/aboutus/src/policy.html");
                RouterUtils.navigate(post, FeedbackActivity.this, false, false);
            }
        });
    }

    public static boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        }
        Pattern p = Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher m = p.matcher(email);
        if ((m.matches())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN, so only the start of a touch can dismiss the keyboard.
        if (event.getAction() == 0) {
            View localView = getCurrentFocus();
            if ((localView != null) && ((localView instanceof EditText))) {
                Rect localRect = new Rect();
                localView.getGlobalVisibleRect(localRect);
                // Touch outside the focused input: drop focus and hide the keyboard
                if (!localRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    // Turning focusable off clears the input's focus;
                    // setFocusableInTouchMode(true) then makes it focusable again so a later tap
                    // can re-enter it.
                    localView.setFocusable(false);
                    localView.setFocusableInTouchMode(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void fullscreenDefaultShowState() {
        // Two package variants use the deep-status fullscreen mode, as SettingWebActivity does;
        // the others keep the base behavior.
        if (PackageVariant.INSTANCE.isVidmixEditor() || PackageVariant.INSTANCE.isSlideshowMakerEditor()) {
            fullscreenImplyShowStateWithDeepStatus();
        } else {
            super.fullscreenDefaultShowState();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request 100 that carry a URI add an image and check the submit state
        // again.
        if (requestCode == 100 && data != null) {
            Uri imageUri = data.getData();
            if (imageUri != null) {
                imageManager.addImage(imageUri);
                updateSubmitState();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open result or confirm dialog; only when neither is showing does it
        // leave the screen.
        if (dialogs.dismissIfShowing()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == ViewIds.feedbackBackButton) {
            FeedbackActivity.this.finish();

        } else if (viewId == ViewIds.feedbackAddImageButton) {
            // Without storage permission the picker does not open; the toast is shown only when
            // the permission is permanently denied.
            if (!PermissionUtils.INSTANCE.checkStoragePermission(this)) {
                // 提醒用户开启
                if (PermissionUtils.INSTANCE.isPermissionPermanentlyDenied(this)) {
                    ToastUtils.show(this, getString(StringRes.permissionDeniedMessage));
                }
                return;
            }

            openImagePicker();

        } else if (viewId == ViewIds.feedbackSubmitButton) {
            // The email must be non-empty and pass isValidEmail before submitFeedback runs;
            // otherwise the invalid-email dialog, built on first use, is shown.
            if (TextUtils.isEmpty(contentEdit.getText().toString()) || !isValidEmail(contentEdit.getText().toString())) {
                if (invalidEmailDialog == null) {
                    invalidEmailDialog = createInvalidEmailDialog(this);
                }
                invalidEmailDialog.show();
            } else {
                submitFeedback();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityFeedback);

        // initViews runs before imageManager and dialogs exist, yet the watchers and click
        // handlers it installs use both, so these assignments must come before any user input
        // reaches them.
        initViews();

        imageManager = new ImageSelector(this, messageHandler);
        dialogs = new FeedbackDialogs(this, messageHandler);

        try {
            // A failure here is only logged and leaves reporter null; submit, pause and resume
            // then skip it.
            reporter = new FeedbackInfo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Below API 23, each time the keyboard shows, the fullscreen state is applied again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SoftKeyboardUtils.INSTANCE.observe(this, new SoftKeyboardUtils.OnSoftKeyboardChangeListener() {
                @Override
                public void keyboardShow(int height) {
                    fullscreenDefaultShowState();
                }

                @Override
                public void keyboardHide(int height) {
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        // Dismisses the submitting dialog if it is still showing, so it does not outlive the
        // activity's window.
        if (submittingDialog != null && submittingDialog.isShowing()) {
            submittingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the reporter's rendering along with the activity; onResume resumes it.
        if (reporter != null) {
            reporter.pauseRender();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 10, only a granted first result reopens the picker.
        if (requestCode == 10) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            openImagePicker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reporter != null) {
            reporter.resumeRender();
        }
    }


    /**
     * Makes the input focusable in both modes before requesting focus, then asks the window to
     * keep the keyboard visible.
     */
    public void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
