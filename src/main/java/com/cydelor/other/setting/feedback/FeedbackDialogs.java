/*
 * Owns the two dialogs of the feedback screen, a result message dialog and a confirm dialog, both
 * built once in the constructor. It talks back to the activity only through the Handler it is
 * given: the confirm dialog's OK button sends message 1, and closing a result that shows the
 * sent-feedback text sends message 4.
 */
package com.cydelor.other.setting.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cydelor.other.LayoutIds;
import com.cydelor.other.StringRes;
import com.cydelor.other.StyleIds;
import com.cydelor.other.ViewIds;

public class FeedbackDialogs {

    private Handler messageHandler;
    private Dialog resultDialog;
    private TextView resultMessage;
    private TextView resultButton;
    private Dialog confirmDialog;
    private TextView cancelButton;
    private TextView submitButton;

    /**
     * Closes at most one dialog, the result dialog first, and reports whether one was open so the
     * caller can stop its back handling.
     */
    public boolean dismissIfShowing() {
        if (resultDialog.isShowing()) {
            resultDialog.dismiss();
            return true;
        }

        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            return true;
        }
        return false;
    }

    private void initResultDialog(final Activity activity) {
        resultDialog = new Dialog(activity, StyleIds.commonDialog);
        resultDialog.setContentView(LayoutIds.dialogMessage);
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface paramDialogInterface) {
                // After the "sent" message is closed, ask the activity to clear the form
                if (resultMessage.getText().toString().equals(activity.getResources().getString(StringRes.feedbackSentMessage))) {
                    messageHandler.sendEmptyMessage(4);
                }
            }
        });

        // Same 78% of screen width as the activity's invalid-email dialog.
        int width = (int) ((activity.getWindowManager().getDefaultDisplay().getWidth()) * 0.78);

        View dialogMessageLayout = resultDialog.findViewById(ViewIds.dialogContentLayout);
        dialogMessageLayout.getLayoutParams().width = width;

        resultMessage = (TextView) resultDialog.findViewById(ViewIds.dialogMessageText);

        resultButton = (TextView) resultDialog.findViewById(ViewIds.dialogConfirmButton);
        resultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                // For the sent message the button also finishes the activity, while the dismiss
                // listener separately asks for the form reset.
                if (resultMessage.getText().toString().equals(activity.getString(StringRes.feedbackSentMessage))) {
                    activity.finish();
                }

            }
        });
    }

    public void showResult(String message) {
        // A message that arrives while the dialog is open is dropped rather than replacing the
        // current text.
        if (!resultDialog.isShowing()) {
            resultMessage.setText(message);
            resultDialog.show();
        }
    }

    public void showConfirm() {
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    private void initConfirmDialog(final Activity activity) {
        confirmDialog = new Dialog(activity, StyleIds.commonDialog);
        confirmDialog.setContentView(LayoutIds.dialogConfirm);

        cancelButton = (TextView) confirmDialog.findViewById(ViewIds.confirmCancelButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }

        });

        submitButton = (TextView) confirmDialog.findViewById(ViewIds.confirmOkButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 1 makes the activity remove the selected image and check the submit
                // button again.
                messageHandler.sendEmptyMessage(1);
                confirmDialog.dismiss();
            }
        });
    }

    public FeedbackDialogs(Activity activity, Handler msgHandler) {
        messageHandler = msgHandler;
        // Both dialogs are created here, so the public methods can use them without null checks.
        initResultDialog(activity);
        initConfirmDialog(activity);
    }
}
