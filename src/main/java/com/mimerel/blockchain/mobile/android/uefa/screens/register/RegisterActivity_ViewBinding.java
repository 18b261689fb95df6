/*
 * Connects a RegisterActivity to its inflated layout. The constructor looks up each required view
 * by id and stores it in the activity's fields. It also wires three buttons to doRegister,
 * startOver and showTheFAQ through debouncing click listeners. unbind reverses this: it nulls the
 * fields and detaches the listeners, and it can run only once per binding. The drawer base binding
 * is set up first on bind and released last on unbind.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.register;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.screens.AbstractDrawerActivity_ViewBinding;

public class RegisterActivity_ViewBinding extends AbstractDrawerActivity_ViewBinding {
  /**
   * Held until unbind so that a second unbind call can be detected; null means the bindings are
   * already gone.
   */
  private RegisterActivity target;

  /**
   * These three views are kept only so unbind can detach their listeners; the start-over and FAQ
   * buttons have no activity field of their own.
   */
  private View registerButtonView;

  private View startOverButtonView;

  private View faqButtonView;

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRegisterMainView = Utils.findRequiredViewAsType(source, R.id.register_main_view, "field 'mRegisterMainView'", LinearLayout.class);
    target.mEmailTitle = Utils.findRequiredViewAsType(source, R.id.email_title, "field 'mEmailTitle'", TextView.class);
    target.mActivationCodeContainer = Utils.findRequiredViewAsType(source, R.id.activation_code_container, "field 'mActivationCodeContainer'", TextInputLayout.class);
    target.mActivationCode = Utils.findRequiredViewAsType(source, R.id.activation_code, "field 'mActivationCode'", TextInputEditText.class);
    // The register button is looked up once as a plain View for the listener and then cast for the
    // field, so the description string names both uses if the lookup fails.
    view = Utils.findRequiredView(source, R.id.register_button, "field 'mRegisterButton' and method 'doRegister'");
    target.mRegisterButton = Utils.castView(view, R.id.register_button, "field 'mRegisterButton'", Button.class);
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_over_button, "method 'startOver'");
    startOverButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startOver();
      }
    });
    view = Utils.findRequiredView(source, R.id.see_the_faq, "method 'showTheFAQ'");
    faqButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTheFAQ();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind fails fast instead of touching an activity this binding no longer holds or
    // the already nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRegisterMainView = null;
    target.mEmailTitle = null;
    target.mActivationCodeContainer = null;
    target.mActivationCode = null;
    target.mRegisterButton = null;

    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    startOverButtonView.setOnClickListener(null);
    startOverButtonView = null;
    faqButtonView.setOnClickListener(null);
    faqButtonView = null;

    // Base bindings are released after this class's own, the reverse of the constructor order.
    super.unbind();
  }
}
