/*
 * Inflates guide_step2, whose root is a LinearLayout, and holds its next-step text view and its
 * guide image. bind looks up both by id, the next-step view first, and throws a
 * NullPointerException naming whichever is missing first. The inflate overloads only inflate
 * detached, optionally attach to a parent and call bind.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

public final class GuideStep2Binding implements ViewBinding {

  /**
   * Typed as LinearLayout, so getRoot returns that type and bind casts the root to it.
   */
  private final LinearLayout rootView;

  public final TextView btnNextStep2;

  public final ImageView ivGuideStep2;

  private GuideStep2Binding(LinearLayout rootView, TextView btnNextStep2, ImageView ivGuideStep2) {
    this.rootView = rootView;
    this.btnNextStep2 = btnNextStep2;
    this.ivGuideStep2 = ivGuideStep2;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideStep2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the result is the layout root itself; attaching by hand
    // with attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.guide_step2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideStep2Binding bind(@NonNull View rootView) {
    int id;
    // If both views are absent, only btn_next_step2 is named, because the first null ends the
    // block.
    missingId: {
      id = R.id.btn_next_step2;
      TextView btnNextStep2 = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep2 == null) {
        break missingId;
      }

      id = R.id.iv_guide_step2;
      ImageView ivGuideStep2 = ViewBindings.findChildViewById(rootView, id);
      if (ivGuideStep2 == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both lookups have
      // passed.
      return new GuideStep2Binding((LinearLayout) rootView, btnNextStep2, ivGuideStep2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
