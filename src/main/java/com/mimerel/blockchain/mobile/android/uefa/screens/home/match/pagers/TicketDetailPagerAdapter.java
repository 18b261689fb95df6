package com.mimerel.blockchain.mobile.android.uefa.screens.home.match.pagers;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Base of the ticket detail pager adapter: one fragment per ticket page, each page's state kept by
 * the state pager so pages far from the current one can be dropped.
 */
public abstract class TicketDetailPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Subclasses supply the pages; this base only passes the fragment manager on to the state
     * pager.
     */
    public TicketDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
