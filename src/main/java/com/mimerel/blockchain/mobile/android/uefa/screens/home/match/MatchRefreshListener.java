package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

/**
 * Refresh counterpart of the click listener, with a primary and a secondary trigger.
 */
interface MatchRefreshListener {
    void onPrimaryRefresh();
    void onSecondaryRefresh();
}
