/*
 * Binds SignUpActivity's three text fields and two section views, and wires four buttons to its
 * switch, sign-in and sign-up handlers. Every id is required, so a layout that lacks one fails
 * inside inject with the quoted description. reset clears the five stored fields, while the
 * buttons have no fields and keep their listeners.
 */
package com.valsanix.app.activity.tourlist;

import android.view.View;

import butterknife.ButterKnife;

import com.valsanix.app.R;

public class SignUpActivity$$ViewInjector<T extends com.valsanix.app.activity.tourlist.SignUpActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView turns the found View into the field's declared TextView type.
    target.userEmailText = finder.castView(finder.findRequiredView(source, R.id.user_email, "field 'userEmailText'"), R.id.user_email, "field 'userEmailText'");
    target.passwordText = finder.castView(finder.findRequiredView(source, R.id.user_password, "field 'passwordText'"), R.id.user_password, "field 'passwordText'");
    target.passwordConfirmText = finder.castView(finder.findRequiredView(source, R.id.user_password_confirm, "field 'passwordConfirmText'"), R.id.user_password_confirm, "field 'passwordConfirmText'");
    target.signInSection = finder.findRequiredView(source, R.id.sign_in_section, "field 'signInSection'");
    target.signUpSection = finder.findRequiredView(source, R.id.sign_up_section, "field 'signUpSection'");
    // The switch buttons are not stored; the local view is reused only to attach each listener.
    view = finder.findRequiredView(source, R.id.switch_to_sign_in_button, "method 'switchToSignIn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.switchToSignIn();
        }
      });
    view = finder.findRequiredView(source, R.id.switch_to_sign_up_button, "method 'switchToSignUp'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.switchToSignUp();
        }
      });
    // Debouncing means a quick double tap on sign in starts one request, not two.
    view = finder.findRequiredView(source, R.id.sign_in_button, "method 'signInTapped'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.signInTapped();
        }
      });
    view = finder.findRequiredView(source, R.id.sign_up_button, "method 'signUpTapped'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.signUpTapped();
        }
      });
  }

  @Override public void reset(T target) {
    target.userEmailText = null;
    target.passwordText = null;
    target.passwordConfirmText = null;
    target.signInSection = null;
    target.signUpSection = null;
  }
}
