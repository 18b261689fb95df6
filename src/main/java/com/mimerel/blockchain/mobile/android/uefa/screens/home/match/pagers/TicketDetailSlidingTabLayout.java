/*
 * A scrolling row of tabs that mirrors a ViewPager both ways. setViewPager builds one tab per
 * adapter page and registers pageListener, which pushes the pager's position and fraction into
 * TabStrip for the indicator and scrolls this view so the active tab stays in sight, while a tab
 * click sets the pager's current item. setCustomTabView must come before setViewPager, since tabs
 * are only built there.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match.pagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Horizontally scrolling row of tabs, one per page of a {@link ViewPager}, each showing the page
 * title. Tapping a tab opens its page; the indicator follows the pager.
 */
public class TicketDetailSlidingTabLayout extends HorizontalScrollView {

    private final TabStrip tabStrip;
    private final int titleOffset;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;
    /**
     * Last scroll state the pager reported; onPageSelected reads it to know whether onPageScrolled
     * is already moving things.
     */
    private int scrollState;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Pages beyond the tabs built by setViewPager have no tab to follow, so they are
            // ignored.
            if (position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            // The scroll follows the swipe: offset 0.5 on a 200 px tab scrolls 100 px past that
            // tab's left edge.
            scrollToTab(position, (int) (positionOffset * tab.getWidth()));
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle onPageScrolled already does this work; only a selection made
            // while idle, such as a jump without animation, is applied here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    };

    public TicketDetailSlidingTabLayout(Context context) {
        this(context, null);
    }

    public TicketDetailSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TicketDetailSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Keeps 24 dp of the previous tab visible to the left of the selected one.
        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabStrip.TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Layout inflated for each tab; with textViewId 0 the layout's root must be the TextView.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager from now on.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaching from the old pager first stops it moving this strip after the switch; a null
        // pager leaves an empty strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
            populateTabStrip();
            // Starts the indicator on the pager's current page rather than the first tab.
            tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView = null;
            // With a custom layout the titled view is the child with textViewId; if that id is 0
            // or not found, the root is used when it is a TextView, otherwise the tab gets no
            // title.
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                if (tabViewTextViewId != 0) {
                    tabTitleView = tabView.findViewById(tabViewTextViewId);
                }
            } else {
                tabView = new TextView(getContext());
            }
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            // Copied into a final local so each click listener keeps its own page.
            final int position = i;
            tabView.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tabView);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild == null) {
            return;
        }
        int targetScrollX = selectedChild.getLeft() + positionOffset;
        // At rest the first tab scrolls to 0; other targets move back by titleOffset, e.g. tab
        // left 400 with titleOffset 48 scrolls to 352.
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= titleOffset;
        }
        scrollTo(targetScrollX, 0);
    }
}
