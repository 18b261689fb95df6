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
 * Overlay shown over the match list; setTicket and setDismissCallback are called before it is
 * shown. One that the framework re-creates has neither, and closes at once.
 */
public class ListMatchTutorialDialogFragment extends DialogFragment {

    private boolean ticketChanged = false;
    private boolean gatesChanged = false;

    private final Context context;
    private DismissCallback dismissCallback;

    private TicketResponse ticket;

    public ListMatchTutorialDialogFragment(Context context) {
        this.context = context;
    }

    /**
     * Used by the framework to re-create a shown tutorial after a configuration change or process
     * restore; the tutorial it stands for ended with the activity that showed it.
     */
    public ListMatchTutorialDialogFragment() {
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
        View view = inflater.inflate(R.layout.dialog_list_match_tutorial, container, false);

        ButterKnife.bind(this, view);

        // Populates before returning the view, so the ticket must already be set here.
        this.populate(view);
        return view;
    }

    public void setTicket(TicketResponse ticket) {
        this.ticket = ticket;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and a translucent no-title theme let the list underneath show through the
        // overlay.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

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

    @SuppressLint("SetTextI18n")
    private void populate(View view) {
        RelativeLayout warningContainer = view.findViewWithTag("diff_warning_container");
        TextView gateInfo = view.findViewWithTag("gate_info");
        // If either flag is set the warning keeps its space but stays hidden (INVISIBLE);
        // otherwise GONE removes it from the layout.
        if (isGatesChanged() || isTicketChanged()) {
            warningContainer.setVisibility(View.INVISIBLE);
        } else {
            warningContainer.setVisibility(View.GONE);
        }
        // Opening time is expected as "yyyy-MM-dd HH:mm:ss" and shown as hours and minutes only,
        // e.g. "2019-05-29 19:00:00" becomes "19:00".
        gateInfo.setText(this.context.getString(R.string.GATES_OPEN_AT) + " " + CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss", "HH:mm", ticket.getOpeningTime(), Locale.getDefault())
                + " " + this.context.getString(R.string.LOCAL_TIME));

        new TicketInfoBinder<>().bindTicket(getActivity(), view, this.ticket);
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }
}
