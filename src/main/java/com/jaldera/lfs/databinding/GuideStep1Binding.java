/*
 * Inflates guide_step1 and holds its root ConstraintLayout with five required children: two text
 * views, two image views and an inner ConstraintLayout. The inflate overloads inflate detached,
 * optionally add the view to a parent and pass it to bind. bind resolves the children in field
 * order and throws a NullPointerException naming the first one it cannot find.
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

public final class GuideStep1Binding implements ViewBinding {

  private final ConstraintLayout rootView;

  public final TextView btnNextStep1;

  public final ImageView btnStep1;

  /**
   * An inner ConstraintLayout found by id among the root's descendants; it is a different view
   * from rootView.
   */
  public final ConstraintLayout cons1;

  public final ImageView iv1;

  public final TextView tv1;

  private GuideStep1Binding(ConstraintLayout rootView, TextView btnNextStep1, ImageView btnStep1,
      ConstraintLayout cons1, ImageView iv1, TextView tv1) {
    this.rootView = rootView;
    this.btnNextStep1 = btnNextStep1;
    this.btnStep1 = btnStep1;
    this.cons1 = cons1;
    this.iv1 = iv1;
    this.tv1 = tv1;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideStep1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root that bind expects; when
    // attachToParent is true, the root is added to parent, which must then not be null.
    View root = inflater.inflate(R.layout.guide_step1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideStep1Binding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id at the missing view's id: if iv1 is absent, btn_next_step1,
    // btn_step1 and cons1 have already been found, and tv1 is never searched.
    missingId: {
      id = R.id.btn_next_step1;
      TextView btnNextStep1 = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep1 == null) {
        break missingId;
      }

      id = R.id.btn_step1;
      ImageView btnStep1 = ViewBindings.findChildViewById(rootView, id);
      if (btnStep1 == null) {
        break missingId;
      }

      id = R.id.cons1;
      ConstraintLayout cons1 = ViewBindings.findChildViewById(rootView, id);
      if (cons1 == null) {
        break missingId;
      }

      id = R.id.iv1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the root cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new GuideStep1Binding((ConstraintLayout) rootView, btnNextStep1, btnStep1, cons1, iv1,
          tv1);
    }
    // Builds the message from the full resource name of the last id tried, which is the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
