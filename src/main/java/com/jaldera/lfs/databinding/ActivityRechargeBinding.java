/*
 * Binds the activity_recharge layout to typed fields, so the activity can reach the user row, the
 * two recharge-type radio buttons and the fragment host without its own lookups. A caller either
 * inflates a fresh tree, optionally attaching it to a parent, or hands an existing root straight
 * to bind. bind resolves every required id in turn, wraps the included title bar in a nested
 * binding, and throws at the first id with no matching view. The references never change after
 * construction.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

/**
 * View binding for activity_recharge: the user row, the VIP / master pack tabs and the fragment
 * container below them.
 */
public final class ActivityRechargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final RadioButton rbMasterPack;

  @NonNull
  public final RadioButton rbVip;

  @NonNull
  public final RadioGroup rgRechargeType;

  /**
   * Built from the include's root view, not inflated separately, so it shares views with this
   * tree.
   */
  @NonNull
  public final LayoutTitlebarBinding titleBar;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvName;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field here is ever null.
   */
  private ActivityRechargeBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull ImageView imgAvatar,
      @NonNull RadioButton rbMasterPack, @NonNull RadioButton rbVip,
      @NonNull RadioGroup rgRechargeType, @NonNull LayoutTitlebarBinding titleBar,
      @NonNull TextView tvId, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.imgAvatar = imgAvatar;
    this.rbMasterPack = rbMasterPack;
    this.rbVip = rbVip;
    this.rgRechargeType = rgRechargeType;
    this.titleBar = titleBar;
    this.tvId = tvId;
    this.tvName = tvName;
  }

  /**
   * Narrows the interface's View return to LinearLayout, matching the cast in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent-derived layout params are applied during inflation.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static ActivityRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_recharge, parent, false);
    if (attachToParent) {
      // Attached only after inflate returns, so a null parent fails here with
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRechargeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.fragment_container;
      // The resource id is fragment_container while the field is fragmentContainer, so a failure
      // message shows the XML name, not the field name.
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.imgAvatar;
      ImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.rb_master_pack;
      RadioButton rbMasterPack = ViewBindings.findChildViewById(rootView, id);
      if (rbMasterPack == null) {
        break missingId;
      }

      id = R.id.rb_vip;
      // Looked up from the root on its own, not through rgRechargeType, so the result does not
      // depend on where the button sits under the group.
      RadioButton rbVip = ViewBindings.findChildViewById(rootView, id);
      if (rbVip == null) {
        break missingId;
      }

      id = R.id.rg_recharge_type;
      RadioGroup rgRechargeType = ViewBindings.findChildViewById(rootView, id);
      if (rgRechargeType == null) {
        break missingId;
      }

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Failures inside the nested bind propagate unchanged, before tvId and tvName are checked.
      LayoutTitlebarBinding binding_titleBar = LayoutTitlebarBinding.bind(titleBar);

      id = R.id.tvId;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a LinearLayout.
      return new ActivityRechargeBinding((LinearLayout) rootView, fragmentContainer, imgAvatar,
          rbMasterPack, rbVip, rgRechargeType, binding_titleBar, tvId, tvName);
    }
    // id still holds the last value assigned before the break; for example, a missing rb_vip
    // yields a message that ends in package:id/rb_vip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
