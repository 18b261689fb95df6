/*
 * Two click callbacks for a match, a primary and a secondary one.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

public interface MatchClickListener {
    void onPrimaryClick();
    void onSecondaryClick();
}
