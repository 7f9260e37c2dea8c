/*
 * Inflates item_benefit, whose root is a LinearLayout, and holds its benefit text and dot text
 * views. The inflate overloads inflate without attaching, optionally add the view to parent and
 * call bind. bind finds tv_benefit and then tv_dot, and throws a NullPointerException naming the
 * first one absent.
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

public final class ItemBenefitBinding implements ViewBinding {

  private final LinearLayout rootView;

  public final TextView tvBenefit;

  public final TextView tvDot;

  /**
   * Private, so a binding exists only after bind has found both text views.
   */
  private ItemBenefitBinding(LinearLayout rootView, TextView tvBenefit, TextView tvDot) {
    this.rootView = rootView;
    this.tvBenefit = tvBenefit;
    this.tvDot = tvDot;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBenefitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBenefitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the item root that bind expects; with
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_benefit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBenefitBinding bind(@NonNull View rootView) {
    int id;
    // When both views are missing, only tv_benefit is named, because the first failed lookup exits
    // the block.
    missingId: {
      id = R.id.tv_benefit;
      TextView tvBenefit = ViewBindings.findChildViewById(rootView, id);
      if (tvBenefit == null) {
        break missingId;
      }

      id = R.id.tv_dot;
      TextView tvDot = ViewBindings.findChildViewById(rootView, id);
      if (tvDot == null) {
        break missingId;
      }

      // The LinearLayout cast comes after both lookups, so a wrong root type surfaces as
      // ClassCastException, not as a missing id.
      return new ItemBenefitBinding((LinearLayout) rootView, tvBenefit, tvDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
