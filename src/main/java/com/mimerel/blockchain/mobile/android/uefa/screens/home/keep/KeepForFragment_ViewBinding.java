/*
 * Binds the layout of KeepForFragment. It looks up the required views by id, casts them, and
 * assigns them to the fragment's package-visible fields. It attaches debounced click listeners
 * that call keepForMyself, editPersonalData and goToAssignGuest.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.keep;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class KeepForFragment_ViewBinding implements Unbinder {
  public KeepForFragment_ViewBinding(final KeepForFragment target, View source) {
    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.keep_myself_button, "field 'mKeepMyselfButton' and method 'keepForMyself'");
    target.mKeepMyselfButton = Utils.castView(view, R.id.keep_myself_button, "field 'mKeepMyselfButton'", Button.class);
    // DebouncingOnClickListener ignores further taps that arrive right after one it has handled,
    // which limits duplicate keep requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.keepForMyself();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_personal_data_button, "field 'mEditPersonalDataButton' and method 'editPersonalData'");
    target.mEditPersonalDataButton = Utils.castView(view, R.id.edit_personal_data_button, "field 'mEditPersonalDataButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editPersonalData();
      }
    });
    target.mOrTextView = Utils.findRequiredViewAsType(source, R.id.or_text_view, "field 'mOrTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guest_button, "field 'mGuestButton' and method 'goToAssignGuest'");
    target.mGuestButton = Utils.castView(view, R.id.guest_button, "field 'mGuestButton'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToAssignGuest();
      }
    });
    target.mHoldersContainer = Utils.findRequiredViewAsType(source, R.id.holders_container, "field 'mHoldersContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
