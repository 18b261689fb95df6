/*
 * Main screen after login: a drawer activity that stacks five frames (matches, transferred
 * history, pending, FAQ and personal details) and shows one of them at a time as the sidebar
 * reports a selection. onCreate binds the views and reloads session values from the keystore when
 * the static session token is missing. It then installs every fragment, starts
 * CheckPendingService, and applies the environment and Cognito settings before resetting
 * CognitoManager. currentSidebarItem and mIsAwayFromRootScreen together decide whether the toggle
 * button opens the drawer or steps back out of a nested screen in the current section. The back
 * key exits the app instead of navigating.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.network.EnvironmentConfig;
import com.mimerel.blockchain.mobile.android.uefa.screens.AbstractDrawerActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.history.HistoryFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.keep.HolderNameListener;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.match.ListMatchesFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.pending.PendingFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.personalDetails.PersonalDetailsFragment;
import com.mimerel.blockchain.mobile.android.uefa.service.CheckPendingService;

import java.util.List;

public class HomeActivity extends AbstractDrawerActivity {

    /**
     * Package-private so HomeActivity_ViewBinding can assign them. onShowViewFromClickSidebarItem
     * and showPersonalDetails leave exactly one of the five frames visible, counting the FAQ frame
     * from the base class.
     */
    FrameLayout mMatchesFrame;
    FrameLayout mHistoryFrame;
    FrameLayout mPendingFrame;
    FrameLayout mPersonalDetailFrame;
    private HistoryFragment historyFragment;
    private PersonalDetailsFragment personalDetailsFragment;

    private ListMatchesFragment matchesFragment;

    /**
     * Index of the section shown last, numbered as in onShowViewFromClickSidebarItem: 0 matches, 1
     * transferred, 2 pending, 3 FAQ, 4 personal details. It starts at 0.
     */
    private int currentSidebarItem = 0;

    /**
     * Keeps the new instance in historyFragment, which sidebarShouldToggle uses to switch the
     * history panels back. Any fragment already under the same tag is removed first, as in the
     * other load methods.
     */
    private void loadHistoryFragment() {
        historyFragment = new HistoryFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fr : fragments) {
            if ("HISTORY_FRAGMENT".equals(fr.getTag())) {
                transaction.remove(fr);
                transaction.commitNowAllowingStateLoss();
            }
        }
        transaction.add(R.id.history_frame, historyFragment, "HISTORY_FRAGMENT");
        transaction.commit();
    }

    /**
     * matchesFragment is kept so sidebarShouldToggle can ask it to step back through toggleView.
     */
    private void loadMatchesFragment() {
        matchesFragment = new ListMatchesFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fr : fragments) {
            if ("MATCH_FRAGMENT".equals(fr.getTag())) {
                transaction.remove(fr);
                transaction.commitNowAllowingStateLoss();
            }
        }
        transaction.add(R.id.matches_frame, matchesFragment, "MATCH_FRAGMENT");
        transaction.commit();
    }

    /**
     * The pending fragment is not stored in a field. The activity reaches it only through local
     * broadcasts.
     */
    private void loadPendingFragment() {
        PendingFragment pendingFragment = new PendingFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fr : fragments) {
            if ("PENDING_FRAGMENT".equals(fr.getTag())) {
                transaction.remove(fr);
                transaction.commitNowAllowingStateLoss();
            }
        }
        transaction.add(R.id.pending_frame, pendingFragment, "PENDING_FRAGMENT");
        transaction.commit();
    }

    /**
     * Opens personal details with the given listener, whereas the sidebar path (index 4) clears
     * it. personalDetailsFragment must already be set by loadPersonalDetailsFragment.
     */
    public void showPersonalDetails(HolderNameListener keepListener) {
        currentSidebarItem = 4;
        mMatchesFrame.setVisibility(View.GONE);
        mHistoryFrame.setVisibility(View.GONE);
        mPendingFrame.setVisibility(View.GONE);
        getFaqFrame().setVisibility(View.GONE);
        mPersonalDetailFrame.setVisibility(View.VISIBLE);
        personalDetailsFragment.setKeepListener(keepListener);
    }

    protected void loadPersonalDetailsFragment() {
        personalDetailsFragment = new PersonalDetailsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fr : fragments) {
            if ("PERSONAL_DETAILS".equals(fr.getTag())) {
                transaction.remove(fr);
                transaction.commitNowAllowingStateLoss();
            }
        }
        transaction.add(R.id.personal_detail_frame, personalDetailsFragment, "PERSONAL_DETAILS");
        transaction.commit();
    }

    /**
     * Overrides the base no-op so that it closes the start drawer.
     */
    @Override
    public void closeSidebar() {
        getDrawerLayout().closeDrawer(Gravity.START);
    }

    /**
     * Entering a nested screen switches the button to a back icon and locks the drawer closed, so
     * a swipe cannot open it. Leaving restores the drawer icon and unlocks it. The stored flag
     * stops the drawer-closed listener from overwriting the back icon.
     */
    @Override
    public void onAwayFromRootScreen(boolean isAwayFromRootScreen) {
        this.mIsAwayFromRootScreen = isAwayFromRootScreen;
        if (isAwayFromRootScreen) {
            mDrawerToggleButton.setImageResource(R.drawable.ic_drawer_back);
            getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
        } else {
            mDrawerToggleButton.setImageResource(R.drawable.ic_drawer);
            getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
        }
    }

    /**
     * Back always exits, so nested screens are left through the toggle button instead.
     */
    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * Forwards badge counts to the sidebar. mSidebarFragment is set by initSidebarFragment, which
     * runs early in onCreate.
     */
    @Override
    public void onBadgeUpdate(int count, int type) {
        this.mSidebarFragment.updateBadgeCount(count, type);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_home);
        // Binding must come before initSidebarFragment, which uses the bound drawer and button
        // fields.
        ButterKnife.bind(this);

        // Session values are static fields on the application class. While sessionToken is null
        // they are reloaded from the keystore. A missing userId only shows a toast, and startup
        // continues.
        if (UefaBlockchainApplication.sessionToken == null) {
            UefaBlockchainApplication.sessionToken = mKeystore.getUuid();
            UefaBlockchainApplication.deviceToken = mKeystore.getUsername();
            UefaBlockchainApplication.userId = mKeystore.getUserId();
            if (UefaBlockchainApplication.userId == null) {
                Toast.makeText(this, "Something wrong happen please restart your application!", Toast.LENGTH_LONG).show();
            }
        }
        // The sidebar and FAQ fragments are installed first, then the four section fragments. On
        // every create, each one replaces any earlier copy under its tag.
        initSidebarFragment();
        loadMatchesFragment();
        loadHistoryFragment();
        loadPendingFragment();
        loadPersonalDetailsFragment();

        // startService throws IllegalStateException when the app may not start a background
        // service. The exception is logged and startup goes on.
        try {
            startService(new Intent(this, CheckPendingService.class));
        } catch (IllegalStateException e) {
            AppLogger.logErrorWithCause(HomeActivity.class, e, "This should not happen");
        }
        mApp.setCounter(0);

        // The environment is applied first and the Cognito pool, app id, secret and region are
        // copied next. CognitoManager is reset and initialised only after these values are set.
        EnvironmentConfig.applyEnvironment(mAppParamsManager.getEnvironment(), this);

        EnvironmentConfig.setPoolId(mConfigManager.getCognito().getPoolId());
        EnvironmentConfig.setAppId(mConfigManager.getCognito().getAppId());
        EnvironmentConfig.setAppSecret(mConfigManager.getCognito().getAppSecret());
        EnvironmentConfig.setRegion(mConfigManager.getCognito().getRegion());

        CognitoManager.reset();
        CognitoManager.init(getApplicationContext());
        CommonUtils.spToPx(this, 100.0f);
    }

    /**
     * Records the index, shows the matching frame and hides the other four. Indices 1 and 2 also
     * broadcast an action so the tab being shown can ask for contacts permission, and index 4
     * clears the keep listener. Any other index still updates currentSidebarItem but leaves every
     * frame as it was.
     */
    @Override
    public void onShowViewFromClickSidebarItem(int index) {
        this.currentSidebarItem = index;
        switch (index) {
            case 0: // Matches
                mMatchesFrame.setVisibility(View.VISIBLE);
                mHistoryFrame.setVisibility(View.GONE);
                mPendingFrame.setVisibility(View.GONE);
                getFaqFrame().setVisibility(View.GONE);
                mPersonalDetailFrame.setVisibility(View.GONE);
                break;
            case 1: // Transferred tab
                mMatchesFrame.setVisibility(View.GONE);
                mHistoryFrame.setVisibility(View.VISIBLE);
                mPendingFrame.setVisibility(View.GONE);
                getFaqFrame().setVisibility(View.GONE);
                mPersonalDetailFrame.setVisibility(View.GONE);

                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("askContactPermissionInTransferredAction"));
                break;
            case 2: // Pending transfers tab
                mMatchesFrame.setVisibility(View.GONE);
                mHistoryFrame.setVisibility(View.GONE);
                mPendingFrame.setVisibility(View.VISIBLE);
                getFaqFrame().setVisibility(View.GONE);
                mPersonalDetailFrame.setVisibility(View.GONE);

                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("askContactPermissionInPendingAction"));
                break;
            case 3: // FAQ
                mMatchesFrame.setVisibility(View.GONE);
                mHistoryFrame.setVisibility(View.GONE);
                mPendingFrame.setVisibility(View.GONE);
                getFaqFrame().setVisibility(View.VISIBLE);
                mPersonalDetailFrame.setVisibility(View.GONE);
                break;
            case 4: // Personal details
                mMatchesFrame.setVisibility(View.GONE);
                mHistoryFrame.setVisibility(View.GONE);
                mPendingFrame.setVisibility(View.GONE);
                getFaqFrame().setVisibility(View.GONE);
                mPersonalDetailFrame.setVisibility(View.VISIBLE);
                personalDetailsFragment.setKeepListener(null);
                break;
            default:
                break;
        }
    }

    // Returns false when the toggle button acts as back navigation instead of opening the drawer
    @Override
    protected boolean sidebarShouldToggle() {
        // The keyboard is hidden on every press of the toggle button, even when the drawer does
        // not toggle.
        CommonUtils.hideKeyboard(this);

        // Sections 2 and 3, and any other index, fall to default and always let the drawer toggle.
        switch (this.currentSidebarItem) {
            case 0:
                // In matches, when toggleView returns true the drawer is unlocked and the flag and
                // icon are reset; when it returns false that state stays as it is. Either way the
                // press does not open the drawer.
                if (mIsAwayFromRootScreen) {
                    if (matchesFragment.toggleView()) {
                        getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
                        mIsAwayFromRootScreen = false;
                        mDrawerToggleButton.setImageResource(R.drawable.ic_drawer);
                    }
                    return false;
                }
                return true;
            case 1:
                // In history, one press always returns to the root: it shows the first panel,
                // hides the second, unlocks the drawer and restores the drawer icon.
                if (mIsAwayFromRootScreen) {
                    mIsAwayFromRootScreen = false;
                    getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
                    historyFragment.setPanelVisibility(View.VISIBLE, View.GONE);
                    mDrawerToggleButton.setImageResource(R.drawable.ic_drawer);
                    return false;
                }
                return true;
            case 4:
                // In personal details, the press asks the sidebar to navigate to the matches
                // screen instead of opening the drawer.
                if (mIsAwayFromRootScreen) {
                    mSidebarFragment.navigateToMatchesScreen();
                    return false;
                }
                return true;
            default:
                return true;

        }
    }
}
