/*
 * Gives the verify-old-phone screen typed access to its inputs, the send-code and confirm views,
 * the subtitle, the phone-unavailable link and the title bar. inflate creates the tree and
 * forwards the root to bind, which resolves each id in a fixed order and builds a nested binding
 * for the included title bar. A missing id ends bind with an exception that names it; otherwise
 * the single constructor stores all references once.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

/**
 * View binding for activity_verify_old_phone: the included title bar, the subtitle naming the old
 * number, phone and code inputs, the send-code text, the confirm button and the phone-unavailable
 * link.
 */
public final class ActivityVerifyOldPhoneBinding implements ViewBinding {

  private final LinearLayout rootView;

  public final TextView btnConfirm;

  /**
   * Typed as EditText, so bind fails with ClassCastException if the view with this id is some
   * other widget.
   */
  public final EditText etCode;

  public final EditText etPhone;

  public final LayoutTitlebarBinding titleBar;

  public final TextView tvPhoneUnavailable;

  public final TextView tvSendCode;

  public final TextView tvSubtitle;

  /**
   * Reached only from bind, after each lookup has returned non-null.
   */
  private ActivityVerifyOldPhoneBinding(LinearLayout rootView, TextView btnConfirm, EditText etCode,
      EditText etPhone, LayoutTitlebarBinding titleBar, TextView tvPhoneUnavailable,
      TextView tvSendCode, TextView tvSubtitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.titleBar = titleBar;
    this.tvPhoneUnavailable = tvPhoneUnavailable;
    this.tvSendCode = tvSendCode;
    this.tvSubtitle = tvSubtitle;
  }

  /**
   * Returns the LinearLayout root that bind cast and stored.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyOldPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent overload always passes attachToParent false, so the null parent is never
    // dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyOldPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params. When attachToParent is true, a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_verify_old_phone, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here, after inflation has already run.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyOldPhoneBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null, whose id the message names.
    missingId: {
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.etCode;
      // The generic lookup's result is cast on assignment, so a non-EditText view with this id
      // throws here rather than reaching the null check.
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Runs before tvPhoneUnavailable is checked, so a title bar failure surfaces even if later
      // ids are also missing.
      LayoutTitlebarBinding binding_titleBar = LayoutTitlebarBinding.bind(titleBar);

      id = R.id.tvPhoneUnavailable;
      TextView tvPhoneUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneUnavailable == null) {
        break missingId;
      }

      id = R.id.tvSendCode;
      TextView tvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCode == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException for any other root type.
      return new ActivityVerifyOldPhoneBinding((LinearLayout) rootView, btnConfirm, etCode, etPhone,
          binding_titleBar, tvPhoneUnavailable, tvSendCode, tvSubtitle);
    }
    // Only the first missing id in lookup order is reported; with etCode and tvSubtitle both
    // absent, etCode is the one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
