/*
 * Inflates guide_step3, a LinearLayout-rooted layout, and holds its next-step text view and its
 * guide image. Both inflate overloads inflate without attaching, add the view to parent only on
 * request and then call bind. bind finds the two views by id in a fixed order and throws a
 * NullPointerException naming the first one missing.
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

public final class GuideStep3Binding implements ViewBinding {

  /**
   * getRoot returns this LinearLayout, the same view that was inflated or passed to bind.
   */
  private final LinearLayout rootView;

  public final TextView btnNextStep3;

  public final ImageView ivGuideStep3;

  private GuideStep3Binding(LinearLayout rootView, TextView btnNextStep3, ImageView ivGuideStep3) {
    this.rootView = rootView;
    this.btnNextStep3 = btnNextStep3;
    this.ivGuideStep3 = ivGuideStep3;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideStep3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so bind gets the layout root and not parent; with attachToParent
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.guide_step3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideStep3Binding bind(@NonNull View rootView) {
    int id;
    // btn_next_step3 is checked before iv_guide_step3, so when both are missing the exception
    // names btn_next_step3.
    missingId: {
      id = R.id.btn_next_step3;
      TextView btnNextStep3 = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep3 == null) {
        break missingId;
      }

      id = R.id.iv_guide_step3;
      ImageView ivGuideStep3 = ViewBindings.findChildViewById(rootView, id);
      if (ivGuideStep3 == null) {
        break missingId;
      }

      // The LinearLayout cast comes only after both lookups, so a wrong root type surfaces as
      // ClassCastException rather than as a missing id.
      return new GuideStep3Binding((LinearLayout) rootView, btnNextStep3, ivGuideStep3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
