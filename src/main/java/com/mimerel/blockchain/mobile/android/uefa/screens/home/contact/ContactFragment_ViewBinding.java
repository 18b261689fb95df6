/*
 * Wires the contact picker's views to ContactFragment. It looks up the four required views by id,
 * casts each to its expected type and assigns it to the fragment's field. It also attaches a
 * debounced click on the choose_email button that calls chooseEmailNotOnContact. unbind does
 * nothing, so the fragment keeps its view references.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.contact;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mimerel.blockchain.android.wembley2019.R;

public class ContactFragment_ViewBinding implements Unbinder {
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    target.mContactSearchEditText = Utils.findRequiredViewAsType(source, R.id.contact_search_edit_text, "field 'mContactSearchEditText'", TextInputEditText.class);
    target.mContactSearchEditTextContainer = Utils.findRequiredViewAsType(source, R.id.contact_search_edit_text_container, "field 'mContactSearchEditTextContainer'", TextInputLayout.class);
    View view = Utils.findRequiredView(source, R.id.choose_email, "field 'mChooseEmail' and method 'chooseEmailNotOnContact'");
    target.mChooseEmail = Utils.castView(view, R.id.choose_email, "field 'mChooseEmail'", ImageButton.class);
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a double tap opens the confirmation only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseEmailNotOnContact();
      }
    });
    target.mContactContainerView = Utils.findRequiredViewAsType(source, R.id.contact_container, "field 'mContactContainerView'", LinearLayout.class);
  }

  /**
   * Empty, so the target's fields keep pointing at the views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
