/*
 * Assigns the detail layout's RecyclerView to HistoryDetailFragment's field when ButterKnife.bind
 * is called there; a missing id or a view of another type throws at that point.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class HistoryDetailFragment_ViewBinding implements Unbinder {
    public HistoryDetailFragment_ViewBinding(HistoryDetailFragment target, View source) {
        target.mHistoryDetailView = Utils.findRequiredViewAsType(source, R.id.history_detail_view, "field 'mHistoryDetailView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
