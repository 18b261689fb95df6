package com.mimerel.blockchain.mobile.android.uefa.screens.left;

public interface SidebarListener {

    /**
     * Carries two counts only; the pending badge is not updated through this callback.
     */
    void onBadgeUpdate(int myMatches, int history);

    void onAwayFromRootScreen(boolean isRootScreen);

    void closeSidebar();

    void onShowViewFromClickSidebarItem(int selectedItem);
}
