/*
 * Shows one ticket's detail page inside a scroll view with pull-to-refresh. The owner first passes
 * in the ticket, its index and count, the keepable and injected counts, and the gate and block
 * change flags through the setters. onViewCreated then hands these, the callbacks and the
 * inherited services to TicketDetailRenderer and places the resulting view in the scroll view. A
 * local broadcast scrolls the page back to the top, and a pull sends a refreshTabAction broadcast
 * when the network is up.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.BaseHomeFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;

import java.util.Objects;

public class TicketDetailFragment extends BaseHomeFragment {

    ScrollView mTicketDetailScrollView;

    SwipeRefreshLayout mMyTicketDetailSwipeLayout;
    /**
     * Both flags are passed to the renderer and stay false unless their setters run before the
     * view is created.
     */
    private boolean gateChanged = false;
    private boolean blockChanged = false;

    /**
     * These counts are read only when the page is rendered, so a setter called later has no effect
     * until the next render.
     */
    private int injectedCount;
    private int ticketIndex;
    private int ticketCount;
    private int keepableCount;

    private TicketDetailCallbacks callbacks;
    private TicketResponse ticket;

    private BroadcastReceiver scrollReceiver;

    @SuppressLint("SetTextI18n")
    private void renderTicketDetail() {
        // A ScrollView accepts only one direct child and throws on a second, so the old page is
        // removed before the new one is added.
        mTicketDetailScrollView.removeAllViews();
        View detailView = new TicketDetailRenderer(this.activity,
                this.ticket, ticketIndex, ticketCount, this.gateChanged, this.blockChanged, this.application, this.keystore,
                this.configManager, this.ticketManager, keepableCount, injectedCount, this.callbacks, this.disposables)
                .createView();
        mTicketDetailScrollView.addView(detailView);
    }

    private void registerScrollReceiver() {
        // Any broadcast with this action jumps the detail page back to the top. The receiver is
        // registered in the create callback and unregistered in onDestroy, so the two must stay paired.
        scrollReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mTicketDetailScrollView.scrollTo(0, 0);
            }
        };
        LocalBroadcastManager.getInstance(Objects.requireNonNull(this.activity))
                .registerReceiver(scrollReceiver, new IntentFilter("SCROLL_DETAIL_TICKET_TO_TOP"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; a receiver left registered would keep a
        // reference to this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(scrollReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.rootView = inflater.inflate(R.layout.fragment_ticket_detail, container, false);
        ButterKnife.bind(this, this.rootView);
        // Callbacks come from getParentFragment() cast to TicketDetailCallbacks. A host that does not implement
        // the interface throws ClassCastException here, and setCallbacks can replace the value
        // afterwards.
        this.callbacks = (TicketDetailCallbacks) getParentFragment();
        HomeActivity homeActivity = (HomeActivity) this.activity;
        return this.rootView;
    }

    void setTicket(TicketResponse ticket) {
        this.ticket = ticket;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerScrollReceiver();
    }

    void setInjectedCount(int injectedCount) {
        this.injectedCount = injectedCount;
    }

    public void setTicketIndex(int ticketIndex) {
        this.ticketIndex = ticketIndex;
    }

    void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    void setKeepableCount(int keepableCount) {
        this.keepableCount = keepableCount;
    }

    void setBlockChanged(boolean blockChanged) {
        this.blockChanged = blockChanged;
    }

    void setGateChanged(boolean gateChanged) {
        this.gateChanged = gateChanged;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a ticket, neither pull-to-refresh nor the page is set up, and the scroll view
        // stays empty.
        if (this.ticket == null) return;
        CommonUtils.setupSwipeRefresh(this.activity, mMyTicketDetailSwipeLayout, () -> {
            // When offline, the spinner is stopped at once and no broadcast is sent.
            if (!CommonUtils.isNetworkAvailable(this.activity)) {
                mMyTicketDetailSwipeLayout.setRefreshing(false);
                return;
            }
            // The refresh itself is left to whatever receiver listens for refreshTabAction.
            LocalBroadcastManager.getInstance(this.activity)
                    .sendBroadcast(new Intent("refreshTabAction"));
            AppLogger.logError(TicketDetailFragment.class, "Refreshing ticket lists...");
        });
        // The page is rendered on every view creation, so returning to the fragment builds it
        // again from the current fields.
        renderTicketDetail();
    }

    /**
     * A value set before onCreateView is overwritten there, and the renderer only sees the value
     * held when onViewCreated runs.
     */
    public void setCallbacks(TicketDetailCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
