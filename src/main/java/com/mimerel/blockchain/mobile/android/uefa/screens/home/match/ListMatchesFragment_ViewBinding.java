/*
 * Binds the list-matches layout's views into fields of a ListMatchesFragment and routes the logout
 * button to its doLogOut method. Each lookup is by resource id and throws an error naming the
 * field when the view is absent or of another type. The layout ids and these fields must therefore
 * change together.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class ListMatchesFragment_ViewBinding implements Unbinder {
    public ListMatchesFragment_ViewBinding(final ListMatchesFragment target, View source) {
        target.mListMatchesSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.list_matches_main_view, "field 'mListMatchesSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mListTicketsFrame = Utils.findRequiredViewAsType(source, R.id.list_tickets_frame, "field 'mListTicketsFrame'", FrameLayout.class);
        target.mListMatchProgressBar = Utils.findRequiredViewAsType(source, R.id.list_match_progress_bar, "field 'mListMatchProgressBar'", LinearLayout.class);
        target.mNoTicketDisplaySwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.no_ticket_display, "field 'mNoTicketDisplaySwipeRefreshLayout'", SwipeRefreshLayout.class);
        // One local is shared because the logout button needs both the typed field and a click
        // listener.
        View view;
        view = Utils.findRequiredView(source, R.id.button_logout, "field 'mButtonLogout' and method 'doLogOut'");
        target.mButtonLogout = Utils.castView(view, R.id.button_logout, "field 'mButtonLogout'", Button.class);
        // DebouncingOnClickListener filters rapid repeated taps, so doLogOut is not triggered
        // several times in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doLogOut();
            }
        });
        target.mUserConnected = Utils.findRequiredViewAsType(source, R.id.user_connected, "field 'mUserConnected'", TextView.class);
        target.mListMatchRecycleView = Utils.findRequiredViewAsType(source, R.id.list_match_recycle_view, "field 'mListMatchRecycleView'", RecyclerView.class);
    }

    /**
     * The body is empty, so the fields and the logout listener stay set after unbind is called.
     */
    @Override
    public void unbind() {
    }
}
