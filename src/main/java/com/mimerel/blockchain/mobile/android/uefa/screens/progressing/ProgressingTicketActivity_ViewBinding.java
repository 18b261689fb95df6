/*
 * Fills the progressing screen's bar, progress text and drawer button from a root view, each by a
 * required lookup, so a missing id or a view of the wrong type fails while binding. unbind leaves
 * these fields as they are.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.progressing;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class ProgressingTicketActivity_ViewBinding implements Unbinder {
  public ProgressingTicketActivity_ViewBinding(ProgressingTicketActivity target, View source) {
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.issue_ticket_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgressText'", TextView.class);
    target.mDrawerButton = Utils.findRequiredViewAsType(source, R.id.drawer_toggle_button, "field 'mDrawerButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
  }
}
