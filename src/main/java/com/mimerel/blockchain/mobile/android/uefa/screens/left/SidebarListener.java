package com.mimerel.blockchain.mobile.android.uefa.screens.left;

public interface SidebarListener {

    /**
     * Carries a badge's count and which badge it is (0 my matches, 1 history, 2 pending).
     */
    void onBadgeUpdate(int count, int type);

    void onAwayFromRootScreen(boolean isAwayFromRootScreen);

    void closeSidebar();

    void onShowViewFromClickSidebarItem(int selectedItem);
}
