/*
 * Builds two-button confirmation dialogs from one stored context and cancel setting. createDialog
 * only creates the dialog, so the caller can adjust it before showing it; show creates and
 * displays it in one step.
 */
package com.mimerel.blockchain.mobile.android.uefa.helpers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Two-button alert: a positive button with the given text, a "no" button and a dismiss listener.
 */
public class CustomAlertDialog {

    private final Context context;
    /**
     * When false, the back key and touches outside cannot close the dialog, so one of the buttons
     * must.
     */
    private final boolean cancelable;

    public CustomAlertDialog(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    public AlertDialog createDialog(String title, String message, String positiveText,
                                    DialogInterface.OnClickListener onPositive,
                                    DialogInterface.OnClickListener onNegative,
                                    DialogInterface.OnDismissListener onDismiss) {
        // The negative label is the platform "no" string. A click on either button also dismisses
        // the dialog, which then runs onDismiss.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, onPositive)
                .setNegativeButton(android.R.string.no, onNegative)
                .setOnDismissListener(onDismiss)
                .create();
    }

    public void show(String title, String message, String positiveText,
                     DialogInterface.OnClickListener onPositive,
                     DialogInterface.OnClickListener onNegative,
                     DialogInterface.OnDismissListener onDismiss) {
        createDialog(title, message, positiveText, onPositive, onNegative, onDismiss).show();
    }
}
