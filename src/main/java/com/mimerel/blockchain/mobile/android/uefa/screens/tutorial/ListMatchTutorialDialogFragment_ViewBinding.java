/*
 * Attaches a click listener to the clickable_zone view in the match tutorial layout that calls
 * clickToDismiss, and debounces repeated taps. findRequiredView throws if the layout lacks that
 * id. unbind does nothing, so the listener stays attached for the life of the view.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.tutorial;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class ListMatchTutorialDialogFragment_ViewBinding implements Unbinder {

    public ListMatchTutorialDialogFragment_ViewBinding(final ListMatchTutorialDialogFragment target, View source) {

         Utils.findRequiredView(source, R.id.clickable_zone, "method 'clickToDismiss'").setOnClickListener(new DebouncingOnClickListener() {
             @Override
             public void doClick(View view) {
                 target.clickToDismiss();
             }
         });

    }

    public void unbind() {}
}
