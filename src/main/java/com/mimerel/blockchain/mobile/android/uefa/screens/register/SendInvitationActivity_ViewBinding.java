/*
 * Connects a SendInvitationActivity to its layout. The constructor finds each required view by id
 * and fills the email, container, main view, send button and environment spinner fields. It routes
 * clicks on the send button, the FAQ link and the start field to sendInvitationCode, showTheFAQ
 * and tapToUnlockEnvSpinner. unbind nulls those fields and detaches the three listeners, and a
 * second call throws. The drawer base binding is set up first and released last.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.register;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.screens.AbstractDrawerActivity_ViewBinding;

public class SendInvitationActivity_ViewBinding extends AbstractDrawerActivity_ViewBinding {
  private SendInvitationActivity target;

  private View sendInvitationButtonView;

  private View faqButtonView;

  /**
   * The start field has no activity field; it is kept only so unbind can detach the tap-counting
   * listener.
   */
  private View startFieldView;

  public SendInvitationActivity_ViewBinding(SendInvitationActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEmailContainer = Utils.findRequiredViewAsType(source, R.id.email_container, "field 'mEmailContainer'", TextInputLayout.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", TextInputEditText.class);
    target.mSendInvitationMainView = Utils.findRequiredViewAsType(source, R.id.send_invitation_main_view, "field 'mSendInvitationMainView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.send_invitation_code_button, "field 'mSendInvitation' and method 'sendInvitationCode'");
    target.mSendInvitation = Utils.castView(view, R.id.send_invitation_code_button, "field 'mSendInvitation'", Button.class);
    sendInvitationButtonView = view;
    // The debouncing listener drops a second click delivered in the same frame, before
    // sendInvitationCode has disabled the button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendInvitationCode();
      }
    });
    target.mEnvSpinner = Utils.findRequiredViewAsType(source, R.id.env_spinner, "field 'mEnvSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.see_the_faq, "method 'showTheFAQ'");
    faqButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTheFAQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.get_start_field, "method 'tapToUnlockEnvSpinner'");
    startFieldView = view;
    // Each accepted click counts as one tap toward the three that open the environment unlock
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tapToUnlockEnvSpinner();
      }
    });
  }

  @Override
  public void unbind() {
    SendInvitationActivity target = this.target;
    // Guards against a double unbind, which would otherwise call setOnClickListener on the already
    // nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailContainer = null;
    target.mEmail = null;
    target.mSendInvitationMainView = null;
    target.mSendInvitation = null;
    target.mEnvSpinner = null;

    sendInvitationButtonView.setOnClickListener(null);
    sendInvitationButtonView = null;
    faqButtonView.setOnClickListener(null);
    faqButtonView = null;
    startFieldView.setOnClickListener(null);
    startFieldView = null;

    super.unbind();
  }
}
