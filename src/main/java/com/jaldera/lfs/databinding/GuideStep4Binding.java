/*
 * Inflates guide_step4 and holds its root ConstraintLayout, a start button text view and a guide
 * image. The inflate overloads inflate detached, attach to parent only when asked and then call
 * bind. bind resolves both children by id, button first, and throws a NullPointerException naming
 * the first missing one.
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

public final class GuideStep4Binding implements ViewBinding {

  private final ConstraintLayout rootView;

  /**
   * Found by btn_start_experience, the same id GuideStep5Binding uses; each lookup searches only
   * under its own rootView, so the shared id does not mix the two layouts.
   */
  public final TextView btnStartExperience;

  public final ImageView ivGuideStep4;

  private GuideStep4Binding(ConstraintLayout rootView, TextView btnStartExperience,
      ImageView ivGuideStep4) {
    this.rootView = rootView;
    this.btnStartExperience = btnStartExperience;
    this.ivGuideStep4 = ivGuideStep4;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideStep4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideStep4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root bind needs; the optional
    // addView needs a non-null parent.
    View root = inflater.inflate(R.layout.guide_step4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideStep4Binding bind(@NonNull View rootView) {
    int id;
    // With both views absent, only btn_start_experience is reported, since the first null exits
    // the block.
    missingId: {
      id = R.id.btn_start_experience;
      TextView btnStartExperience = ViewBindings.findChildViewById(rootView, id);
      if (btnStartExperience == null) {
        break missingId;
      }

      id = R.id.iv_guide_step4;
      ImageView ivGuideStep4 = ViewBindings.findChildViewById(rootView, id);
      if (ivGuideStep4 == null) {
        break missingId;
      }

      // Runs only after both lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new GuideStep4Binding((ConstraintLayout) rootView, btnStartExperience, ivGuideStep4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
