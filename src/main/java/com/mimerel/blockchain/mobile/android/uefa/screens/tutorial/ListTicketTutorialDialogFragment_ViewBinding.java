/*
 * Attaches a debouncing click listener to the clickable_zone view in the ticket tutorial layout,
 * and each tap calls clickToDismiss. findRequiredView throws if the layout has no view with that
 * id. unbind does nothing, so the listener stays for the life of the view.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.tutorial;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class ListTicketTutorialDialogFragment_ViewBinding implements Unbinder {

    public ListTicketTutorialDialogFragment_ViewBinding(final ListTicketTutorialDialogFragment target, View source) {

         Utils.findRequiredView(source, R.id.clickable_zone, "method 'clickToDismiss'").setOnClickListener(new DebouncingOnClickListener() {
             @Override
             public void doClick(View view) {
                 target.clickToDismiss();
             }
         });

    }

    public void unbind() {}
}
