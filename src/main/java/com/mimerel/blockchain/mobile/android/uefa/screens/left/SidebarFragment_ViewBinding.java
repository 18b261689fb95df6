/*
 * Looks up the sidebar's views inside a given root view, stores them in the fragment's fields and
 * wires their taps to the fragment's navigation, log-out and report methods; unbind undoes both.
 * Every lookup is required, so a layout missing one of these ids, or holding a view of another
 * type, fails while binding rather than on first use. The binding keeps the target so unbind can
 * clear it, and keeps the model-info view itself because the fragment has no field for it. unbind
 * may run once; a second call throws.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.left;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class SidebarFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first thing in unbind; null means the bindings were already
   * cleared.
   */
  private SidebarFragment target;

  /**
   * Only a click method is bound to model_info, with no fragment field, so this reference is the
   * only way unbind can reach the view to detach its listener.
   */
  private View modelInfoView;

  public SidebarFragment_ViewBinding(final SidebarFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is absent or the view is not
    // a TextView.
    target.mMyMatchesBadge = Utils.findRequiredViewAsType(source, R.id.my_matches_badge_number, "field 'mMyMatchesBadge'", TextView.class);
    target.mHistoryBadge = Utils.findRequiredViewAsType(source, R.id.history_badge_number, "field 'mHistoryBadge'", TextView.class);
    target.mPendingBadge = Utils.findRequiredViewAsType(source, R.id.pending_badge_number, "field 'mPendingBadge'", TextView.class);
    target.mModel = Utils.findRequiredViewAsType(source, R.id.model, "field 'mModel'", TextView.class);
    target.mOsVersion = Utils.findRequiredViewAsType(source, R.id.os_version, "field 'mOsVersion'", TextView.class);
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'mAppVersion'", TextView.class);
    // Reused for each clickable item, so the same looked-up view both fills the field and gets the
    // listener.
    View view;
    view = Utils.findRequiredView(source, R.id.matches_item, "field 'mMatchesItem' and method 'navigateToMatchesScreen'");
    target.mMatchesItem = Utils.castView(view, R.id.matches_item, "field 'mMatchesItem'", RelativeLayout.class);
    // The debouncing listener drops a repeat tap that arrives before the previous one is handled,
    // so a double tap starts a single navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.navigateToMatchesScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.history_item, "field 'mHistoryItem' and method 'navigateToHistoryScreen'");
    target.mHistoryItem = Utils.castView(view, R.id.history_item, "field 'mHistoryItem'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.navigateToHistoryScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.pending_item, "field 'mPendingItem' and method 'navigateToPendingScreen'");
    target.mPendingItem = Utils.castView(view, R.id.pending_item, "field 'mPendingItem'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.navigateToPendingScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.faq_item, "field 'mFaqItem' and method 'navigateToFAQScreen'");
    target.mFaqItem = Utils.castView(view, R.id.faq_item, "field 'mFaqItem'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.navigateToFAQScreen();
      }
    });
    target.mMatchSection = Utils.findRequiredViewAsType(source, R.id.matches_section, "field 'mMatchSection'", LinearLayout.class);
    target.mPersonalDetailSection = Utils.findRequiredViewAsType(source, R.id.personal_detail_section, "field 'mPersonalDetailSection'", LinearLayout.class);
    // The title and the user name below both call tapToLogOut, so a tap on either line of the
    // connected block takes the same log-out path.
    view = Utils.findRequiredView(source, R.id.connected_title, "field 'mConnectedTitle' and method 'tapToLogOut'");
    target.mConnectedTitle = Utils.castView(view, R.id.connected_title, "field 'mConnectedTitle'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.tapToLogOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.connected_user, "field 'mConnectedUser' and method 'tapToLogOut'");
    target.mConnectedUser = Utils.castView(view, R.id.connected_user, "field 'mConnectedUser'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.tapToLogOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_detail_item, "field 'mPersonalDetailItem' and method 'navigateToPersonalDetailScreen'");
    target.mPersonalDetailItem = Utils.castView(view, R.id.personal_detail_item, "field 'mPersonalDetailItem'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.navigateToPersonalDetailScreen();
      }
    });
    // This view gets no field, only its click, which is why it is kept in modelInfoView.
    view = Utils.findRequiredView(source, R.id.model_info, "method 'tapToUnlockReport'");
    modelInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.tapToUnlockReport();
      }
    });
  }

  /**
   * Detaches the click listeners and clears the fragment's view fields, so the destroyed views are
   * neither kept nor clickable.
   */
  @Override
  public void unbind() {
    SidebarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so a later call fails at the guard above instead of touching
    // nulled fields.
    this.target = null;

    // Listeners are detached while the fields still hold the views; nulling the fields first would
    // leave no reference to reach them.
    target.mMatchesItem.setOnClickListener(null);
    target.mHistoryItem.setOnClickListener(null);
    target.mPendingItem.setOnClickListener(null);
    target.mFaqItem.setOnClickListener(null);
    target.mConnectedTitle.setOnClickListener(null);
    target.mConnectedUser.setOnClickListener(null);
    target.mPersonalDetailItem.setOnClickListener(null);
    modelInfoView.setOnClickListener(null);
    modelInfoView = null;

    // Dropping these references lets the fragment stop holding views from a destroyed layout.
    target.mMyMatchesBadge = null;
    target.mHistoryBadge = null;
    target.mPendingBadge = null;
    target.mModel = null;
    target.mOsVersion = null;
    target.mAppVersion = null;
    target.mMatchesItem = null;
    target.mHistoryItem = null;
    target.mPendingItem = null;
    target.mFaqItem = null;
    target.mMatchSection = null;
    target.mPersonalDetailSection = null;
    target.mConnectedTitle = null;
    target.mConnectedUser = null;
    target.mPersonalDetailItem = null;
  }
}
