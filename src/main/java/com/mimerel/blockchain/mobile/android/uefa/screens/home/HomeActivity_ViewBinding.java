/*
 * Adds HomeActivity's four section frames to the base drawer binding. The superclass constructor
 * runs first and binds the drawer, the FAQ frame and the toggle button. unbind clears the four
 * frames and then hands back to the base unbind.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.screens.AbstractDrawerActivity_ViewBinding;

public class HomeActivity_ViewBinding extends AbstractDrawerActivity_ViewBinding {
  /**
   * Kept apart from the base class's private target so that each level can detect its own second
   * unbind.
   */
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each of these ids must exist in the layout that binding runs against, or binding throws.
    target.mMatchesFrame = Utils.findRequiredViewAsType(source, R.id.matches_frame, "field 'mMatchesFrame'", FrameLayout.class);
    target.mHistoryFrame = Utils.findRequiredViewAsType(source, R.id.history_frame, "field 'mHistoryFrame'", FrameLayout.class);
    target.mPendingFrame = Utils.findRequiredViewAsType(source, R.id.pending_frame, "field 'mPendingFrame'", FrameLayout.class);
    target.mPersonalDetailFrame = Utils.findRequiredViewAsType(source, R.id.personal_detail_frame, "field 'mPersonalDetailFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMatchesFrame = null;
    target.mHistoryFrame = null;
    target.mPendingFrame = null;
    target.mPersonalDetailFrame = null;

    // Calling super last clears the drawer fields and removes the toggle button's click listener.
    super.unbind();
  }
}
