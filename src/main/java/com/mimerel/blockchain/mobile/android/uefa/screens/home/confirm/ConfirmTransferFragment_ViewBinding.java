/*
 * Assigns the fragment's four view fields from views found by id in the inflated layout;
 * ButterKnife.bind(this, rootView) in ConfirmTransferFragment creates this binding.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.confirm;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class ConfirmTransferFragment_ViewBinding implements Unbinder {

    /**
     * Each lookup throws if the id is missing or the view has another type; the string names the
     * field in that error.
     */
    public ConfirmTransferFragment_ViewBinding(ConfirmTransferFragment target, View source) {
        target.mSelectedContactContainerView = Utils.findRequiredViewAsType(source, R.id.selected_contact_container, "field 'mSelectedContactContainerView'", LinearLayout.class);
        target.mFooterLayout = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooterLayout'", LinearLayout.class);
        target.mCancelTransferTextView = Utils.findRequiredViewAsType(source, R.id.cancel_transfer_text, "field 'mCancelTransferTextView'", TextView.class);
        target.mFooterConfirmButton = Utils.findRequiredViewAsType(source, R.id.footer_confirm_button, "field 'mFooterConfirmButton'", Button.class);
    }

    /**
     * Does nothing, so the fragment keeps its view references after unbind.
     */
    @Override
    public void unbind() {
    }

}
