/*
 * Shows a full-screen tutorial overlay over the ticket list with the ticket's summary, its
 * details, the gate opening time and an optional change warning. The caller constructs it with a
 * Context, then sets the ticket, the change flags and the dismiss callback before it is shown,
 * because onCreateView reads all of them. A tap on the clickable zone calls clickToDismiss through
 * the view binding. The dialog then closes, and onDismiss passes that on to the callback.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.tutorial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.TicketInfoBinder;

import java.util.Locale;

/**
 * Overlay shown over the ticket list; like the match variant, the ticket and dismiss callback are
 * set before it is shown, and one that the framework re-creates closes at once.
 */
public class ListTicketTutorialDialogFragment extends DialogFragment {

    /**
     * Read only in populate, so both flags must be set before the view is created; later changes
     * have no effect on a shown overlay.
     */
    private boolean ticketChanged = false;
    private boolean gatesChanged = false;

    /**
     * Used only for string lookups in populate; it is null in a re-created instance, which closes
     * before populate is reached.
     */
    private final Context context;
    private DismissCallback dismissCallback;

    private TicketResponse ticket;

    public ListTicketTutorialDialogFragment(Context context) {
        this.context = context;
    }

    /**
     * Used by the framework to re-create a shown tutorial after a configuration change or process
     * restore; the tutorial it stands for ended with the activity that showed it.
     */
    public ListTicketTutorialDialogFragment() {
        this(null);
    }

    private boolean isGatesChanged() {
        return this.gatesChanged;
    }

    private boolean isTicketChanged() {
        return ticketChanged;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A re-created tutorial has no ticket to show, so it closes.
        if (ticket == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_list_ticket_tutorial, container, false);

        // Binding before populate attaches the clickable-zone listener even when populate returns
        // early for a ticket without details.
        ButterKnife.bind(this, view);

        this.populate(view);
        return view;
    }

    public void setTicket(TicketResponse ticket) {
        this.ticket = ticket;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A frameless, translucent, title-less style keeps the ticket list visible behind the
        // overlay.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Package-private so the binding class in this package can call it; dismiss then triggers
     * onDismiss and the callback.
     */
    void clickToDismiss() {
        dismiss();
    }

    public void setGatesChanged(boolean gatesChanged) {
        this.gatesChanged = gatesChanged;
    }

    public void setTicketChanged(boolean ticketChanged) {
        this.ticketChanged = ticketChanged;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A re-created tutorial has no callback.
        if (this.dismissCallback != null) {
            this.dismissCallback.onDismissed();
        }
    }

    @SuppressLint({"SetTextI18n", "ResourceType"})
    private void populate(View view) {
        // With no ticket details the inflated layout is shown as-is: the warning visibility, the
        // gate text and the ticket fields keep their layout defaults.
        if(this.ticket.getTicketDetails() == null) {
            return;
        }

        RelativeLayout warningContainer = view.findViewWithTag("diff_warning_container");
        TextView gateInfo = view.findViewWithTag("gate_info");
        // Either flag set makes the warning INVISIBLE, so it keeps its space but is not drawn;
        // with neither set it is GONE and takes no space.
        if (isGatesChanged() || isTicketChanged()) {
            warningContainer.setVisibility(View.INVISIBLE);
        } else {
            warningContainer.setVisibility(View.GONE);
        }
        // The opening time is reformatted from yyyy-MM-dd HH:mm:ss to HH:mm, so a value whose time
        // part is 19:30:00 gives the text GATES_OPEN_AT, then 19:30, then LOCAL_TIME, separated by
        // spaces.
        gateInfo.setText(this.context.getString(R.string.GATES_OPEN_AT) + " " + CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss", "HH:mm", ticket.getOpeningTime(), Locale.getDefault())
                + " " + this.context.getString(R.string.LOCAL_TIME));

        // One binder fills both the ticket summary and the ticket details views from the same
        // ticket.
        TicketInfoBinder ticketInfoBinder = new TicketInfoBinder<>();
        ticketInfoBinder.bindTicket(getActivity(), view, this.ticket);
        ticketInfoBinder.bindTicketDetails(getActivity(), view, this.ticket);
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }
}
