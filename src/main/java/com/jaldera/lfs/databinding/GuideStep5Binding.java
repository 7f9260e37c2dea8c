/*
 * Inflates guide_step5 and holds its root ConstraintLayout, a start button text view and a guide
 * image. Both inflate overloads end in bind, which looks up the two children by id in a fixed
 * order. If any view is missing, bind throws a NullPointerException naming the first absent id
 * instead of returning a partial binding.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

public final class GuideStep5Binding implements ViewBinding {

  private final ConstraintLayout rootView;

  /**
   * Uses the btn_start_experience id also used by GuideStep4Binding; the lookup is confined to
   * this layout's rootView, so each binding gets its own button.
   */
  public final TextView btnStartExperience;

  public final ImageView ivGuideStep5;

  private GuideStep5Binding(ConstraintLayout rootView, TextView btnStartExperience,
      ImageView ivGuideStep5) {
    this.rootView = rootView;
    this.btnStartExperience = btnStartExperience;
    this.ivGuideStep5 = ivGuideStep5;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideStep5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideStep5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the result equal to the layout root; addView then attaches it only
    // when attachToParent is true and parent is non-null.
    View root = inflater.inflate(R.layout.guide_step5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideStep5Binding bind(@NonNull View rootView) {
    int id;
    // The button is checked before iv_guide_step5, so it is the one named when both are missing.
    missingId: {
      id = R.id.btn_start_experience;
      TextView btnStartExperience = ViewBindings.findChildViewById(rootView, id);
      if (btnStartExperience == null) {
        break missingId;
      }

      id = R.id.iv_guide_step5;
      ImageView ivGuideStep5 = ViewBindings.findChildViewById(rootView, id);
      if (ivGuideStep5 == null) {
        break missingId;
      }

      // Reached only with both views found; the cast fails with ClassCastException if the root is
      // not a ConstraintLayout.
      return new GuideStep5Binding((ConstraintLayout) rootView, btnStartExperience, ivGuideStep5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
