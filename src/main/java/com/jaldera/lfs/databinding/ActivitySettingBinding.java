/*
 * Turns the inflated activity_setting tree into one object whose final fields point at the setting
 * rows, the version text, the log-out view and the included title bar. The inflate overloads
 * create the views and delegate to bind. bind walks the ids in a fixed order, builds a nested
 * binding for the title bar, and stops with an exception at the first id that has no view. Because
 * construction only happens inside bind, any instance that exists has every field filled.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

/**
 * View binding for activity_setting: the included title bar, the setting rows, the version text and
 * the log-out button.
 */
public final class ActivitySettingBinding implements ViewBinding {

  /**
   * Exposed only through getRoot, which is what a caller passes to setContentView or adds to a
   * container.
   */
  private final LinearLayout rootView;

  public final TextView btnLogout;

  public final LinearLayout llAccountSetting;

  public final LinearLayout llDelete;

  public final LinearLayout llEditProfile;

  public final LinearLayout llPrivacyPolicy;

  public final LinearLayout llUserAgreement;

  public final LinearLayout llVersionUpdate;

  /**
   * The included title bar, wrapped in its own binding rather than stored as a plain View.
   */
  public final LayoutTitlebarBinding titleBar;

  public final TextView tvVersionName;

  /**
   * Private, so every instance comes through bind and has no null fields.
   */
  private ActivitySettingBinding(LinearLayout rootView, TextView btnLogout,
      LinearLayout llAccountSetting, LinearLayout llDelete, LinearLayout llEditProfile,
      LinearLayout llPrivacyPolicy, LinearLayout llUserAgreement, LinearLayout llVersionUpdate,
      LayoutTitlebarBinding titleBar, TextView tvVersionName) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.llAccountSetting = llAccountSetting;
    this.llDelete = llDelete;
    this.llEditProfile = llEditProfile;
    this.llPrivacyPolicy = llPrivacyPolicy;
    this.llUserAgreement = llUserAgreement;
    this.llVersionUpdate = llVersionUpdate;
    this.titleBar = titleBar;
    this.tvVersionName = tvVersionName;
  }

  /**
   * Covariant override of ViewBinding.getRoot; callers get the LinearLayout without a cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout_ attributes are not
    // resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params. When attachToParent is true, a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      // Runs after inflation with attachToParent false, so the view ends up added once, with the
      // parent's generated params.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null, whose id the message names.
    missingId: {
      id = R.id.btn_logout;
      // A view with this id of a type other than TextView makes the implicit cast on this
      // assignment throw ClassCastException instead of returning null.
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.ll_account_setting;
      LinearLayout llAccountSetting = ViewBindings.findChildViewById(rootView, id);
      if (llAccountSetting == null) {
        break missingId;
      }

      id = R.id.ll_delete;
      LinearLayout llDelete = ViewBindings.findChildViewById(rootView, id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.ll_edit_profile;
      LinearLayout llEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (llEditProfile == null) {
        break missingId;
      }

      id = R.id.ll_privacy_policy;
      LinearLayout llPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.ll_user_agreement;
      LinearLayout llUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llUserAgreement == null) {
        break missingId;
      }

      id = R.id.ll_version_update;
      LinearLayout llVersionUpdate = ViewBindings.findChildViewById(rootView, id);
      if (llVersionUpdate == null) {
        break missingId;
      }

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Called only after the include view is confirmed present; its own exceptions pass through
      // uncaught.
      LayoutTitlebarBinding binding_titleBar = LayoutTitlebarBinding.bind(titleBar);

      id = R.id.tv_version_name;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout; every child lookup
      // above has already succeeded by this point.
      return new ActivitySettingBinding((LinearLayout) rootView, btnLogout, llAccountSetting,
          llDelete, llEditProfile, llPrivacyPolicy, llUserAgreement, llVersionUpdate,
          binding_titleBar, tvVersionName);
    }
    // getResourceName turns the stored int into package:id/name; for example, a missing ll_delete
    // is reported by that XML name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
