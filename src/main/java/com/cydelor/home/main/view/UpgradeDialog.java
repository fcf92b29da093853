/*
 * Shows a non-cancelable upgrade prompt whose text comes from the caller and whose window is sized
 * to fit that text. show builds the fragment with the text in its arguments and attaches a dismiss
 * callback. onViewCreated measures the wrapped text, and onResume, which runs after it, uses that
 * height to size the window. One button records an upgrade status and closes the dialog; the other
 * opens the app's store page when the network is up. The first dismissal runs the stored callback.
 */
package com.cydelor.home.main.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cydelor.advanceditor.editbase.util.ToastUtil;
import com.cydelor.base.AppSpUtils;
import com.cydelor.common.utils.LayoutDirectionUtils;
import com.cydelor.home.HomeDimenRes;
import com.cydelor.home.HomeStringIds;
import com.cydelor.home.Id;
import com.cydelor.home.LayoutRes;
import com.cydelor.home.Style;
import com.cydelor.mediabridgelib.util.CommonUtil;

public class UpgradeDialog {

    public static void show(FragmentActivity activity, String desc, Runnable dismissCallback) {
        UpgradeDialogFragment dialogFragment = UpgradeDialogFragment.newInstance(desc);
        dialogFragment.showWithCallback(activity.getSupportFragmentManager(), dismissCallback);
    }

    public static class UpgradeDialogFragment extends androidx.fragment.app.DialogFragment {
        /**
         * Held in memory only, not in the arguments bundle, so a fragment the system recreates
         * starts with no callback.
         */
        private Runnable dismissCallback;
        private int textHeight;

        static UpgradeDialogFragment newInstance(String desc) {
            UpgradeDialogFragment dialogFragment = new UpgradeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("update:desc", desc);
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }

        public void showWithCallback(FragmentManager fragmentManager, Runnable dismissCallback) {
            try {
                super.show(fragmentManager, "upgrade-version");
                // Stored only if show did not throw; when it throws, the error is printed and the
                // callback is never run.
                this.dismissCallback = dismissCallback;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(requireContext(), Style.upgrade_dialog);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(LayoutRes.dialog_upgrade, container, false);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // The callback runs at most once: it is cleared right after, so a later onDismiss
            // finds null.
            if (dismissCallback != null) {
                dismissCallback.run();
            }
            dismissCallback = null;
        }

        @Override
        public void onResume() {
            super.onResume();
            final int equalSpaceHeight = getResources().getDimensionPixelOffset(HomeDimenRes.upgrade_space_height);
            // Content height is the larger of the text height and the spacer, and the window adds
            // one more spacer plus a quarter of it. With a 100px spacer and 240px of text the
            // window is 240 + 100 + 25 = 365px; with 60px of text it is 100 + 100 + 25 = 225px.
            int contentHeight = textHeight > equalSpaceHeight ? textHeight : equalSpaceHeight;
            try {
                this.getDialog().getWindow().setLayout(
                        getResources().getDimensionPixelOffset(HomeDimenRes.upgrade_dialog_width),
                        contentHeight + equalSpaceHeight + equalSpaceHeight / 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            this.setCancelable(false);
            final Context context = view.getContext();

            final String desc = getArguments().getString("update:desc");

            final TextView descText = view.findViewById(Id.upgrade_desc);
            descText.setText(desc);
            // The available width is the dialog width minus the text margin on each side, for
            // example 300 - 2 * 16 = 268px.
            int textWidth = getResources().getDimensionPixelOffset(HomeDimenRes.upgrade_dialog_width)
                    - getResources().getDimensionPixelOffset(HomeDimenRes.upgrade_text_margin) * 2;
            // Lays the text out centred with the view's own paint, a spacing multiplier of 1, no
            // extra spacing and no font padding, to predict its rendered height.
            StaticLayout staticLayout = new StaticLayout(desc, descText.getPaint(), textWidth,
                    Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            textHeight = staticLayout.getHeight();

            view.findViewById(Id.upgrade_dismiss).setOnClickListener(this::onConfirmClick);

            view.findViewById(Id.upgrade_update).setOnClickListener(v -> {
                openMarket(context, v);
            });
        }

        private void onConfirmClick(View view) {
            // Writes the same status value that openMarket stores after launching the store, then
            // dismisses even if state was already saved.
            AppSpUtils.Companion.setUpgradeStatus(2);
            dismissAllowingStateLoss();
        }

        private void openMarket(Context appContext, View view) {
            if (CommonUtil.isNetworkAvailable(appContext)) {
                try {
                    Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Pins the intent to the com.android.vending package when that package is
                    // installed; otherwise any app that handles market URIs may take it.
                    if (LayoutDirectionUtils.isAppInstalled(appContext, "com.android.vending")) {
                        intent.setPackage("com.android.vending");
                    }
                    appContext.startActivity(intent);
                    // Status and dismissal follow only a successful start; if no activity can
                    // handle the intent, a toast is shown and the dialog stays open.
                    AppSpUtils.Companion.setUpgradeStatus(2);
                    dismissAllowingStateLoss();
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showToast(appContext, HomeStringIds.market_not_found);
                }
            } else {
                com.cydelor.common.utils.ToastUtil.showToast(appContext, HomeStringIds.network_unavailable);
            }
        }
    }
}
