/*
 * Assigns the detail layout's scroll view and swipe refresh layout to the fragment's fields. Both
 * ids are required, so a missing or wrongly typed view throws during binding. The fields are
 * package-private, which lets this class write them directly.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

import android.view.View;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class TicketDetailFragment_ViewBinding implements Unbinder {
    public TicketDetailFragment_ViewBinding(TicketDetailFragment target, View source) {
        target.mTicketDetailScrollView = Utils.findRequiredViewAsType(source, R.id.ticket_detail_scroll_view, "field 'mTicketDetailScrollView'", ScrollView.class);
        target.mMyTicketDetailSwipeLayout = Utils.findRequiredViewAsType(source, R.id.my_ticket_detail_swipe_view, "field 'mMyTicketDetailSwipeLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
    }
}
