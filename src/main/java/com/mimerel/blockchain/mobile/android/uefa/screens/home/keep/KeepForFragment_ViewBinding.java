package com.mimerel.blockchain.mobile.android.uefa.screens.home.keep;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import com.mimerel.blockchain.android.wembley2019.R;

/**
 * Binds the keep, edit and guest buttons to their fragment handlers, and looks up the label and
 * the holders container.
 */
public class KeepForFragment_ViewBinding implements Unbinder {
  public KeepForFragment_ViewBinding(final KeepForFragment target, View source) {
    View view;
    // The view lookup here is required, so a layout without this id fails at bind time.
    view = c_2.a(source, R.id.keep_myself_button, "field 'mKeepMyselfButton' and method 'keepForMyself'");
    target.mKeepMyselfButton = c_2.a(view, R.id.keep_myself_button, "field 'mKeepMyselfButton'", Button.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void doClick(View v) {
        target.keepForMyself();
      }
    });
    view = c_2.a(source, R.id.edit_personal_data_button, "field 'mEditPersonalDataButton' and method 'editPersonalData'");
    target.mEditPersonalDataButton = c_2.a(view, R.id.edit_personal_data_button, "field 'mEditPersonalDataButton'", Button.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void doClick(View v) {
        target.editPersonalData();
      }
    });
    // The "or" label and the holders container are plain field lookups with no click handler.
    target.mOrTextView = c_2.b(source, R.id.or_text_view, "field 'mOrTextView'", TextView.class);
    view = c_2.a(source, R.id.guest_button, "field 'mGuestButton' and method 'goToAssignGuest'");
    target.mGuestButton = c_2.a(view, R.id.guest_button, "field 'mGuestButton'", ImageButton.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void doClick(View v) {
        target.goToAssignGuest();
      }
    });
    target.mHoldersContainer = c_2.b(source, R.id.holders_container, "field 'mHoldersContainer'", LinearLayout.class);
  }
}
