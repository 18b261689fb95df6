/*
 * Looks up the list-tickets layout views by id and assigns them to fields of a
 * ListTicketsFragment. These are the swipe refresh layout, the tab strip and view pager of the
 * ticket pages, a progress view, and the contact, confirm, keep and edit-holder frames. Every
 * lookup is required and throws naming the field when the id is missing or the view has a
 * different type.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.match.pagers.TicketDetailSlidingTabLayout;

public class ListTicketsFragment_ViewBinding implements Unbinder {
    /**
     * The target's fields are written directly, so they must stay non-private and keep these
     * types.
     */
    public ListTicketsFragment_ViewBinding(ListTicketsFragment target, View source) {
        target.mListTicketsSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.list_tickets_swipe_refresh_layout, "field 'mListTicketsSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.myTicketDetailTabs = Utils.findRequiredViewAsType(source, R.id.my_ticket_detail_tabs, "field 'myTicketDetailTabs'", TicketDetailSlidingTabLayout.class);
        target.myTicketDetailPagers = Utils.findRequiredViewAsType(source, R.id.my_ticket_detail_pager, "field 'myTicketDetailPagers'", ViewPager.class);
        target.mTicketProgressingView = Utils.findRequiredViewAsType(source, R.id.ticket_progressing_view, "field 'mTicketProgressingView'", LinearLayout.class);
        target.mContactFrame = Utils.findRequiredViewAsType(source, R.id.contact_frame, "field 'mContactFrame'", FrameLayout.class);
        target.mConfirmFrame = Utils.findRequiredViewAsType(source, R.id.confirm_frame, "field 'mConfirmFrame'", FrameLayout.class);
        target.mKeepFrame = Utils.findRequiredViewAsType(source, R.id.keep_frame, "field 'mKeepFrame'", FrameLayout.class);
        target.mEditHolderFrame = Utils.findRequiredViewAsType(source, R.id.edit_holder_frame, "field 'mEditHolderFrame'", FrameLayout.class);
    }

    /**
     * Nothing is released here; the fields keep their views after unbind.
     */
    @Override
    public void unbind() {
    }
}
