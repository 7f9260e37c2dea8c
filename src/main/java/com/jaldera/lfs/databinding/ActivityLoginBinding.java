/*
 * Gives typed access to the login form: phone and code inputs, the code and login buttons, a
 * second login button, and an agreement checkbox with two texts. Both inflate overloads end in
 * bind. bind checks all eight ids beneath the root in a fixed order and builds the instance only
 * when none is missing.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

/**
 * View binding for activity_login: phone and code inputs, the code and login buttons, the agreement
 * checkbox with its two texts and the WeChat login button.
 */
public final class ActivityLoginBinding implements ViewBinding {

  private final LinearLayout rootView;

  public final TextView btnGetCode;

  public final TextView btnLogin;

  public final TextView btnWeChatLogin;

  /**
   * Only the view is bound; whether login requires it to be checked is left to the caller.
   */
  public final CheckBox cbAgreement;

  public final EditText etPhone;

  public final EditText etVerifyCode;

  public final TextView tvAgreement;

  /**
   * A second, separate agreement text. Both it and tvAgreement are required, so removing either
   * from the layout makes bind throw.
   */
  public final TextView tvAgreement1;

  private ActivityLoginBinding(LinearLayout rootView, TextView btnGetCode, TextView btnLogin,
      TextView btnWeChatLogin, CheckBox cbAgreement, EditText etPhone, EditText etVerifyCode,
      TextView tvAgreement, TextView tvAgreement1) {
    this.rootView = rootView;
    this.btnGetCode = btnGetCode;
    this.btnLogin = btnLogin;
    this.btnWeChatLogin = btnWeChatLogin;
    this.cbAgreement = cbAgreement;
    this.etPhone = etPhone;
    this.etVerifyCode = etVerifyCode;
    this.tvAgreement = tvAgreement;
    this.tvAgreement1 = tvAgreement1;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes produce no LayoutParams until it is
    // attached somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params. When attachToParent is true, a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it names the view that was not found.
    int id;
    // Lookups run in field order and stop at the first null, whose id the message names.
    missingId: {
      id = R.id.btnGetCode;
      // Returns null for an absent id. If the id belongs to a view that is not a TextView, the
      // assignment throws ClassCastException.
      TextView btnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCode == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnWeChatLogin;
      TextView btnWeChatLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnWeChatLogin == null) {
        break missingId;
      }

      id = R.id.cbAgreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etVerifyCode;
      EditText etVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerifyCode == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvAgreement1;
      TextView tvAgreement1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement1 == null) {
        break missingId;
      }

      // Reached only when all eight views were found. A root that is not a LinearLayout fails this
      // cast with ClassCastException, not NullPointerException.
      return new ActivityLoginBinding((LinearLayout) rootView, btnGetCode, btnLogin, btnWeChatLogin,
          cbAgreement, etPhone, etVerifyCode, tvAgreement, tvAgreement1);
    }
    // getResourceName turns the failing id back into a name of the form package:id/entry for the
    // message. It throws Resources.NotFoundException for an id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
