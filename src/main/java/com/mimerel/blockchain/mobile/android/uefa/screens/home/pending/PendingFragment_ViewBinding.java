/*
 * Binds PendingFragment's swipe layout and list fields to the views with ids pending_swipe_view
 * and pending_transfer_view under the given root, failing if either is missing or of the wrong
 * type.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.pending;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class PendingFragment_ViewBinding implements Unbinder {

  public PendingFragment_ViewBinding(PendingFragment target, View source) {
    super();
    target.mPendingSwipeLayout = Utils.findRequiredViewAsType(source, R.id.pending_swipe_view, "field 'mPendingSwipeLayout'", SwipeRefreshLayout.class);
    target.mPendingTransferView = Utils.findRequiredViewAsType(source, R.id.pending_transfer_view, "field 'mPendingTransferView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
