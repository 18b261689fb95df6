/*
 * Inflates one contact_item row for the picker. It fills in the name and email and attaches the
 * given listener to the row's choose button only, not to the whole row. Both methods produce the
 * same row and differ only in the source of the name and email: a history entry or a device
 * contact's display name and address.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.contact;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryCount;

class ContactItemViewFactory {
    View createContactView(Context context, HistoryCount historyCount, View.OnClickListener onClickListener) {
        View contactView = View.inflate(context, R.layout.contact_item, null);
        TextView contactNameElement = contactView.findViewWithTag("contact_name");
        TextView emailElement = contactView.findViewWithTag("contact_email");
        ImageButton chooseButton = contactView.findViewWithTag("choose_button");

        String displayName = historyCount.getContactName();
        String email = historyCount.getEmail();

        if (displayName.equals(email)) {
            emailElement.setVisibility(View.GONE);
        }

        contactNameElement.setText(displayName);
        emailElement.setText(email);
        chooseButton.setOnClickListener(onClickListener);

        return contactView;
    }

    /**
     * Used for device-contact rows, which supply name and address as plain strings instead of a
     * HistoryCount.
     */
    View createPhoneContactView(Context context, String displayName, String email, View.OnClickListener onClickListener) {
        View phoneContactView = View.inflate(context, R.layout.contact_item, null);
        TextView contactNameElement = phoneContactView.findViewWithTag("contact_name");
        TextView emailElement = phoneContactView.findViewWithTag("contact_email");
        ImageButton chooseButton = phoneContactView.findViewWithTag("choose_button");

        if (displayName.equals(email)) {
            emailElement.setVisibility(View.GONE);
        }

        contactNameElement.setText(displayName);
        emailElement.setText(email);
        chooseButton.setOnClickListener(onClickListener);

        return phoneContactView;
    }
}
