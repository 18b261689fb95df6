/*
 * Finds the view with id clickable_zone in the given root and stores it, cast to RelativeLayout,
 * into the activity's mClickableZone field; the lookup throws if the id is missing or the view has
 * another class.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.unlockbarcode;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class UnlockBarcodeActivity_ViewBinding implements Unbinder {
  public UnlockBarcodeActivity_ViewBinding(UnlockBarcodeActivity target, View source) {
    target.mClickableZone = Utils.findRequiredViewAsType(source, R.id.clickable_zone, "field 'mClickableZone'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    
  }
}
