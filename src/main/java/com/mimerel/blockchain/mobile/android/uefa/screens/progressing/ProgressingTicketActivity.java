/*
 * Shows ticket-issuing progress as "(issued/total)" with a bar, and moves to the home screen once
 * the application's counter equals the configured ticket count, or after one minute at most.
 * Progress arrives as local "ticketIssueAction" broadcasts, received only between onStart and
 * onStop; onCreate and onStart also read the counter to catch a finish no broadcast reported. A
 * one-minute timeout sits on the shared application handler, and each success path clears that
 * handler before leaving. Back presses are ignored, so the screen is left only through
 * navigateToHome.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.progressing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.screens.AbstractActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;

public class ProgressingTicketActivity extends AbstractActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; they are null before that call.
     */
    ProgressBar mProgressBar;
    TextView mProgressText;
    ImageButton mDrawerButton;

    private BroadcastReceiver ticketIssueReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progressing_ticket);
        ButterKnife.bind(this);
        mDrawerButton.setVisibility(View.GONE);
        // Scheduled before the counter check below, so if issuing is already complete that check
        // clears it again.
        scheduleTimeoutNavigation();
        int ticketNumber = mAppParamsManager.getNumberOfTickets();
        // Starts from zero, e.g. "(0/3)" for three tickets.
        mProgressText.setText(String.format("(0/%s)", String.valueOf(ticketNumber)));
        if (mApp.getCounter() == ticketNumber) {
            mProgressText.setText(String.format("(%s/%s)", String.valueOf(ticketNumber), String.valueOf(ticketNumber)));
            mProgressBar.setProgress(100);
            UefaBlockchainApplication.handler.removeCallbacksAndMessages(null);
            navigateToHome();
        }
        CommonUtils.setScreenBrightness(this, 100f);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh receiver is registered on every start; if onCreate already went home,
        // isFinishing below stops a second navigation.
        registerTicketReceiver();
        // Broadcasts sent while stopped were missed, so the counter is read again on return.
        if (!isFinishing() && mApp.getCounter() == mAppParamsManager.getNumberOfTickets()) {
            UefaBlockchainApplication.handler.removeCallbacksAndMessages(null);
            navigateToHome();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the registration in onStart; broadcasts sent while stopped are missed, and the
        // next onStart or broadcast reads the counter again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ticketIssueReceiver);
    }

    // Goes on to the home screen if issuing has not finished after one minute.
    private void scheduleTimeoutNavigation() {
        // removeCallbacksAndMessages(null) drops every pending callback and message on the shared
        // handler, so only this one timeout remains.
        UefaBlockchainApplication.handler.removeCallbacksAndMessages(null);
        // Fires after 60000 ms, showing the bar full whatever the counter says before going home.
        UefaBlockchainApplication.handler.postDelayed(() -> {
            try {
                int ticketNumber = mAppParamsManager.getNumberOfTickets();
                mProgressText.setText(String.format("(%s/%s)", String.valueOf(ticketNumber), String.valueOf(ticketNumber)));
                mProgressBar.setProgress(100);
                navigateToHome();
            } catch (Exception e) {
                AppLogger.logInfo(ProgressingTicketActivity.class, "Activity not available");
                navigateToHome();
            }
        }, 60000);
    }

    private void registerTicketReceiver() {
        ticketIssueReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    int ticketNumber = mAppParamsManager.getNumberOfTickets();
                    mProgressText.setText(String.format("(%s/%s)", String.valueOf(mApp.getCounter()), String.valueOf(ticketNumber)));
                    // Float division keeps fractions: 2 of 3 gives 0.666… × 100, cast to 66;
                    // integer division would give 0 until the last ticket.
                    mProgressBar.setProgress((int) (((float) mApp.getCounter() / (float) ticketNumber) * 100));
                    // Only an exact match with the total ends the screen from a broadcast.
                    if (mApp.getCounter() == ticketNumber) {
                        UefaBlockchainApplication.handler.removeCallbacksAndMessages(null);
                        navigateToHome();
                    }
                } catch (Exception e) {
                    AppLogger.logInfo(ProgressingTicketActivity.class, "Error occur when receive notification BC_001");
                    navigateToHome();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(ticketIssueReceiver, new IntentFilter("ticketIssueAction"));
    }

    private void navigateToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Finishing after starting home removes this screen from the back stack.
        finish();
    }

    /**
     * Left empty so the back button cannot leave the screen mid-issue.
     */
    @Override
    public void onBackPressed() {
    }
}
