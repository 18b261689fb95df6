/*
 * Connects AbstractDrawerActivity's view fields to layout views by id and routes the toggle
 * button's click to toggleSidebar. unbind clears those fields and the listener. Lookups use the
 * required-view helpers, so a layout without one of these ids fails when binding runs instead of
 * leaving a null field behind.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class AbstractDrawerActivity_ViewBinding implements Unbinder {
  private AbstractDrawerActivity target;

  private View drawerToggleButtonView;

  /**
   * Searches for the ids under the window's decor view.
   */
  public AbstractDrawerActivity_ViewBinding(AbstractDrawerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AbstractDrawerActivity_ViewBinding(final AbstractDrawerActivity target, View source) {
    this.target = target;

    View view;
    target.mFaqFrame = Utils.findRequiredViewAsType(source, R.id.faq_frame, "field 'mFaqFrame'", FrameLayout.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.left_drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.drawer_toggle_button, "field 'mDrawerToggleButton' and method 'toggleSidebar'");
    target.mDrawerToggleButton = Utils.castView(view, R.id.drawer_toggle_button, "field 'mDrawerToggleButton'", ImageButton.class);
    drawerToggleButtonView = view;
    // A debouncing listener ignores rapid repeat taps, so one burst of taps cannot open and then
    // close the drawer.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleSidebar();
      }
    });
  }

  @Override
  public void unbind() {
    AbstractDrawerActivity target = this.target;
    // A second unbind throws, which is why target is cleared before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFaqFrame = null;
    target.mDrawerLayout = null;
    target.mDrawerToggleButton = null;

    // Removing the listener drops its captured reference to the activity.
    drawerToggleButtonView.setOnClickListener(null);
    drawerToggleButtonView = null;
  }
}
