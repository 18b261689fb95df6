package com.mimerel.blockchain.mobile.android.uefa.helpers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * One-button alert. The dialog cannot be cancelled: the button's listener is the only way out,
 * and the listeners dismiss the dialog themselves.
 */
public class MessageDialog {

    private final Context context;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public void showOkDialog(String title, String message, DialogInterface.OnClickListener onOk) {
        showConfirmDialog(title, message, context.getString(android.R.string.ok), onOk);
    }

    public void showConfirmDialog(String title, String message, String buttonText, DialogInterface.OnClickListener onClick) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, onClick)
                .show();
    }
}
