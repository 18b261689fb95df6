/*
 * Callback that receives a ticket holder's display name.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.keep;

public interface HolderNameListener {
    void setHolderName(String holderName);
}
