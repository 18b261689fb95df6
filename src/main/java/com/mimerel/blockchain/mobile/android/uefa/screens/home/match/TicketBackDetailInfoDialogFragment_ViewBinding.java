/*
 * Binds the dialog's drawer toggle button into its field and makes the close button call
 * clickToDismiss. Both ids are required, so a layout lacking either throws when the binding is
 * created.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class TicketBackDetailInfoDialogFragment_ViewBinding implements Unbinder {
    public TicketBackDetailInfoDialogFragment_ViewBinding(final TicketBackDetailInfoDialogFragment target, View source) {
        target.mDrawerToggleButton = Utils.findRequiredViewAsType(source, R.id.drawer_toggle_button, "field 'mDrawerToggleButton'", ImageButton.class);
        View view = Utils.findRequiredView(source, R.id.close_btn, "method 'clickToDismiss'");
        // The debouncing listener filters rapid repeated taps on the close button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickToDismiss();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
