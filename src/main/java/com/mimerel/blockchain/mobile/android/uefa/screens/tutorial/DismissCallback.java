/*
 * Notified by the tutorial dialogs once their overlay has been dismissed.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.tutorial;

public interface DismissCallback {
    void onDismissed();
}
