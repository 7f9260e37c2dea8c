/*
 * Binds the layout_member_benefits layout, a ConstraintLayout holding a RecyclerView of benefits
 * and a title text. inflate produces a detached view, adds it to the parent when asked and hands
 * it to bind, which looks up rv_benefits and then tv_benefits_title and throws a
 * NullPointerException naming the first id it cannot find. The RecyclerView is exposed as found;
 * this code sets neither an adapter nor a layout manager on it.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

public final class LayoutMemberBenefitsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvBenefits;

  @NonNull
  public final TextView tvBenefitsTitle;

  private LayoutMemberBenefitsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvBenefits, @NonNull TextView tvBenefitsTitle) {
    this.rootView = rootView;
    this.rvBenefits = rvBenefits;
    this.tvBenefitsTitle = tvBenefitsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMemberBenefitsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMemberBenefitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attachment under this method's control; with attachToParent true the
    // parent must not be null.
    View root = inflater.inflate(R.layout.layout_member_benefits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMemberBenefitsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      // The RecyclerView is looked up first, so if both children are absent the message names
      // rv_benefits.
      id = R.id.rv_benefits;
      RecyclerView rvBenefits = ViewBindings.findChildViewById(rootView, id);
      if (rvBenefits == null) {
        break missingId;
      }

      id = R.id.tv_benefits_title;
      TextView tvBenefitsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBenefitsTitle == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; otherwise the cast throws.
      return new LayoutMemberBenefitsBinding((ConstraintLayout) rootView, rvBenefits,
          tvBenefitsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
