/*
 * Assigns the swipe-refresh container, the detail frame and the list to HistoryFragment's fields
 * when ButterKnife.bind is called there. The detail frame's id is also the container that
 * showDetail replaces, so both uses must change together. A missing id or a view of another type
 * throws at bind time.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.history;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class HistoryFragment_ViewBinding implements Unbinder {
    public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
        target.mHistoryMainView = Utils.findRequiredViewAsType(source, R.id.history_main_view, "field 'mHistoryMainView'", SwipeRefreshLayout.class);
        target.mHistoryDetailFrame = Utils.findRequiredViewAsType(source, R.id.history_detail_frame, "field 'mHistoryDetailFrame'", FrameLayout.class);
        target.mHistoryRecycleView = Utils.findRequiredViewAsType(source, R.id.history_view, "field 'mHistoryRecycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
