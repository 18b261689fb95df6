/*
 * Shows a frameless dialog that lists, as label and value rows, the ticket details belonging to
 * the EXTRA entry section. setTicketResponse must be called before the view is created.
 * onCreateView binds the views and then builds the list from that ticket straight away. The close
 * button, wired by the view binding, calls clickToDismiss.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketDetail;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HistoryEntryRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.ListRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TicketBackDetailInfoDialogFragment extends DialogFragment {

    protected ImageButton mDrawerToggleButton;

    /**
     * Set in onAttach; requireNonNull throws there if the fragment has no activity.
     */
    protected FragmentActivity hostActivity;

    /**
     * Must be set through setTicketResponse before onCreateView runs; initRecyclerView reads it
     * without a null check.
     */
    private TicketResponse ticketResponse;

    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostActivity = Objects.requireNonNull(this.getActivity());
    }

    void setTicketResponse(TicketResponse ticketResponse) {
        this.ticketResponse = ticketResponse;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the standard dialog frame, leaving the look to the given theme and
        // the layout.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentTheme);
    }

    void clickToDismiss() {
        this.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_ticket_detail_back_view, container, false);
        // Binding must come first because initRecyclerView uses mDrawerToggleButton, which the
        // binding assigns.
        ButterKnife.bind(this, rootView);
        initRecyclerView();
        return rootView;
    }

    private void initRecyclerView() {
        // INVISIBLE hides the drawer button but keeps its space in the layout.
        mDrawerToggleButton.setVisibility(View.INVISIBLE);
        AppLogger.logInfo(TicketBackDetailInfoDialogFragment.class, "init Recycle View...");
        List<ListRow> rows = new ArrayList<>();
        // Only EXTRA entries become rows, each a DetailEntry wrapped in a HistoryEntryRow. A
        // ticket with no such entries gives an empty list.
        for (TicketDetail detail : ticketResponse.getTicketDetails()) {
            if (detail.getEntrySection() == TicketDetail.EntrySection.EXTRA) {
                rows.add(
                        new HistoryEntryRow(new DetailEntry(detail.getEntryLabel(), detail.getValue()))
                );
            }
        }
        // Found by tag, so the layout must tag its list ticket_back_item_recycle_view.
        RecyclerView recyclerView = rootView.findViewWithTag("ticket_back_item_recycle_view");
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new TicketBackAdapter(rows);
        adapter.notifyDataSetChanged();
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * A label and value pair shown by one row of the dialog; both are fixed at construction.
     */
    class DetailEntry {
        private final String label;
        private final String value;

        DetailEntry(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }
}
