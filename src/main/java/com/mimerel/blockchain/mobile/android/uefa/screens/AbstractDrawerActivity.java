/*
 * Base activity for screens with a left navigation drawer. It sizes the drawer container to the
 * full display width, installs a SidebarFragment and a FAQ fragment under fixed tags, and drives
 * the drawer from a toggle button. The view fields must be filled by the matching view binding
 * before initSidebarFragment runs, because initSidebarToggleListener dereferences
 * mDrawerToggleButton and mDrawerLayout. Subclasses shape the behaviour through
 * sidebarShouldToggle, which can veto a toggle, and through the SidebarListener callbacks, which
 * do nothing here. mIsAwayFromRootScreen is shared with subclasses and decides which icon the
 * button keeps after the drawer closes.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.faq.FaqFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.left.SidebarFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.left.SidebarListener;

import java.util.List;

@SuppressLint("Registered")
public abstract class AbstractDrawerActivity extends AbstractActivity implements SidebarListener {

    /**
     * Tags used to find and replace earlier instances in the fragment manager, so they must stay
     * distinct from other tags used in the same manager.
     */
    private static final String FGM_TAG_SIDEBAR = "SIDEBAR_FRAGMENT";
    private static final String FGM_TAG_FAQ = "FAQ_FRAGMENT";

    /**
     * Package-private so AbstractDrawerActivity_ViewBinding, in the same package, can assign them.
     */
    FrameLayout mFaqFrame;
    DrawerLayout mDrawerLayout;
    protected ImageButton mDrawerToggleButton;

    protected SidebarFragment mSidebarFragment;

    /**
     * True while a subclass shows a nested screen rather than the root of a section. While it is
     * set, closing the drawer leaves the button's current icon in place.
     */
    protected boolean mIsAwayFromRootScreen = false;

    protected DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public ImageButton getDrawerToggleButton() {
        return mDrawerToggleButton;
    }

    public FrameLayout getFaqFrame() {
        return mFaqFrame;
    }

    public SidebarFragment getSidebarFragment() {
        return mSidebarFragment;
    }

    /**
     * Adds a fresh FaqFragment into faq_frame under FGM_TAG_FAQ. Showing or hiding that frame is
     * left to subclasses.
     */
    protected void initFAQScreen() {
        FaqFragment faqFragment = new FaqFragment();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        // Any fragment already registered under the FAQ tag, such as one restored after
        // recreation, is removed first so the frame does not hold two copies.
        for (Fragment fr : fragments) {
            if (FGM_TAG_FAQ.equals(fr.getTag())) {
                transaction.remove(fr);
                transaction.commitNowAllowingStateLoss();
            }
        }
        transaction.add(R.id.faq_frame, faqFragment, FGM_TAG_FAQ);
        transaction.commit();
    }

    /**
     * Must run after the views are bound. It registers the toggle listener, widens the drawer,
     * installs the sidebar, then installs the FAQ fragment.
     */
    protected void initSidebarFragment() {
        initSidebarToggleListener();
        // The container width is set to the display width in pixels, e.g. 1080 on a 1080x2340
        // screen, so the open drawer covers the whole screen.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        FrameLayout leftDrawerContainer = findViewById(R.id.left_drawer_container);
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) leftDrawerContainer.getLayoutParams();
        layoutParams.width = size.x;
        leftDrawerContainer.setLayoutParams(layoutParams);

        mSidebarFragment = new SidebarFragment();
        // The activity itself receives sidebar navigation events through the SidebarListener
        // methods below.
        mSidebarFragment.setNavigationListener(this);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        for (Fragment fr : fragments) {
            if (FGM_TAG_SIDEBAR.equals(fr.getTag())) {
                transaction.remove(fr);
                transaction.commitNowAllowingStateLoss();
            }
        }
        transaction.add(R.id.left_drawer_container, mSidebarFragment, FGM_TAG_SIDEBAR);
        transaction.commit();
        initFAQScreen();
    }

    /**
     * Hook for subclasses. Returning false makes toggleSidebar do nothing, so the button can serve
     * another role.
     */
    protected boolean sidebarShouldToggle() {
        return true;
    }

    public void initSidebarToggleListener() {
        mDrawerToggleButton.setVisibility(View.VISIBLE);
        mDrawerLayout.setFocusable(false);
        // The icon follows the drawer state: the close icon while the drawer is open, and the
        // drawer icon once it closes. When a nested screen is showing, closing the drawer keeps
        // the back icon that was set elsewhere.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerToggleButton.setImageResource(R.drawable.ic_drawer_close);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (!mIsAwayFromRootScreen) {
                    mDrawerToggleButton.setImageResource(R.drawable.ic_drawer);
                }
            }
        });
    }

    /**
     * Bound as the toggle button's click handler. It calls sidebarShouldToggle first, which may
     * change state in subclasses, then opens or closes the start drawer.
     */
    public void toggleSidebar() {
        if (!sidebarShouldToggle()) {
            return;
        }
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * These listener callbacks do nothing by default; subclasses override the ones they need.
     */
    @Override
    public void closeSidebar() {
        // NOOP
    }

    public void openDrawer() {
        // NOOP
    }

    public void setDrawerLockMode(int lockMode) {
        // NOOP
    }

    @Override
    public void onBadgeUpdate(int count, int type) {
        // NOOP
    }

    @Override
    public void onShowViewFromClickSidebarItem(int index) {
        // NOOP
    }

    @Override
    public void onAwayFromRootScreen(boolean isAwayFromRootScreen) {
        // NOOP
    }

}
