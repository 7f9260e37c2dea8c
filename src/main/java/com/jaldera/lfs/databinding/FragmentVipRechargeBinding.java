/*
 * Inflates fragment_vip_recharge and holds its root ConstraintLayout, nine required child views
 * and one nested binding for an included benefits layout. Both inflate overloads end in bind,
 * which checks the views one at a time in a fixed order. It builds the binding only when all ten
 * are found. The first missing view stops the walk and is named in a NullPointerException.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

public final class FragmentVipRechargeBinding implements ViewBinding {

  private final ConstraintLayout rootView;

  public final TextView btnConfirmRecharge;

  public final CheckBox cbAgreement;

  /**
   * Unlike the other fields, this is a binding object built in bind from the included view, so
   * that layout's children are reached through it, not through this class.
   */
  public final LayoutMemberBenefitsBinding layoutBenefits;

  public final LinearLayout llAgreement;

  public final RecyclerView rvVipPackage;

  public final NestedScrollView scrollBenefits;

  public final TextView tvAgreementText;

  public final TextView tvAnd;

  public final TextView tvAutoRenewAgreement;

  public final TextView tvMemberAgreement;

  /**
   * Private, so instances come only from bind, after every view has been checked for null.
   */
  private FragmentVipRechargeBinding(ConstraintLayout rootView, TextView btnConfirmRecharge,
      CheckBox cbAgreement, LayoutMemberBenefitsBinding layoutBenefits, LinearLayout llAgreement,
      RecyclerView rvVipPackage, NestedScrollView scrollBenefits, TextView tvAgreementText,
      TextView tvAnd, TextView tvAutoRenewAgreement, TextView tvMemberAgreement) {
    this.rootView = rootView;
    this.btnConfirmRecharge = btnConfirmRecharge;
    this.cbAgreement = cbAgreement;
    this.layoutBenefits = layoutBenefits;
    this.llAgreement = llAgreement;
    this.rvVipPackage = rvVipPackage;
    this.scrollBenefits = scrollBenefits;
    this.tvAgreementText = tvAgreementText;
    this.tvAnd = tvAnd;
    this.tvAutoRenewAgreement = tvAutoRenewAgreement;
    this.tvMemberAgreement = tvMemberAgreement;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVipRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVipRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view by hand, so bind always receives the layout's root
    // rather than parent; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_vip_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVipRechargeBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order below and stop at the first null, so the exception names only
    // that view: if cb_agreement and tv_and were both absent, the message would name cb_agreement,
    // and tv_and would never be searched.
    missingId: {
      id = R.id.btn_confirm_recharge;
      TextView btnConfirmRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmRecharge == null) {
        break missingId;
      }

      id = R.id.cb_agreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.layout_benefits;
      // The included layout is first found as a plain View and only then wrapped, so a missing
      // include is reported by its id here, before LayoutMemberBenefitsBinding.bind ever receives
      // a null.
      View layoutBenefits = ViewBindings.findChildViewById(rootView, id);
      if (layoutBenefits == null) {
        break missingId;
      }
      LayoutMemberBenefitsBinding binding_layoutBenefits = LayoutMemberBenefitsBinding.bind(layoutBenefits);

      id = R.id.ll_agreement;
      LinearLayout llAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llAgreement == null) {
        break missingId;
      }

      id = R.id.rv_vip_package;
      RecyclerView rvVipPackage = ViewBindings.findChildViewById(rootView, id);
      if (rvVipPackage == null) {
        break missingId;
      }

      id = R.id.scroll_benefits;
      NestedScrollView scrollBenefits = ViewBindings.findChildViewById(rootView, id);
      if (scrollBenefits == null) {
        break missingId;
      }

      id = R.id.tv_agreement_text;
      TextView tvAgreementText = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementText == null) {
        break missingId;
      }

      id = R.id.tv_and;
      TextView tvAnd = ViewBindings.findChildViewById(rootView, id);
      if (tvAnd == null) {
        break missingId;
      }

      id = R.id.tv_auto_renew_agreement;
      TextView tvAutoRenewAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoRenewAgreement == null) {
        break missingId;
      }

      id = R.id.tv_member_agreement;
      TextView tvMemberAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberAgreement == null) {
        break missingId;
      }

      // rootView is cast only here, so a root that is not a ConstraintLayout throws
      // ClassCastException after all ten lookups succeed.
      return new FragmentVipRechargeBinding((ConstraintLayout) rootView, btnConfirmRecharge,
          cbAgreement, binding_layoutBenefits, llAgreement, rvVipPackage, scrollBenefits,
          tvAgreementText, tvAnd, tvAutoRenewAgreement, tvMemberAgreement);
    }
    // id still holds the value set just before the failed lookup, so the name matches the view
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
