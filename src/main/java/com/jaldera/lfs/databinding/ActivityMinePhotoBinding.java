/*
 * Holds direct references into an inflated activity_mine_photo tree: the root, the photo
 * container, the photo list and a nested binding for the included title bar. Callers either call
 * inflate, which builds the tree and passes it to bind, or give an existing root straight to bind.
 * bind looks up each view once, and the final fields are never reassigned afterwards. A missing
 * view makes bind throw a NullPointerException that names the first id it could not find, so a
 * layout edit that drops or renames a view fails at bind time rather than later.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

/**
 * View binding for activity_mine_photo: the title bar and the day-grouped photo list inside
 * photoContainer, which also hosts the empty state.
 */
public final class ActivityMinePhotoBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot as a LinearLayout, which relies on the cast in bind
   * having succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout photoContainer;

  @NonNull
  public final RecyclerView rvPhotoGroup;

  /**
   * A binding rather than a view, built from the included layout's root, so the title bar's own
   * views are reached through its fields.
   */
  @NonNull
  public final LayoutTitlebarBinding titleBar;

  private ActivityMinePhotoBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout photoContainer, @NonNull RecyclerView rvPhotoGroup,
      @NonNull LayoutTitlebarBinding titleBar) {
    this.rootView = rootView;
    this.photoContainer = photoContainer;
    this.rvPhotoGroup = rvPhotoGroup;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMinePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a parent; whoever adds it to a container
    // supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMinePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the inflater returns this layout's root rather than the
    // parent, which only supplies layout params. If attachToParent is true with a null parent,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_mine_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMinePhotoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // A break leaves the block before the return and lands on the throw, with id still holding the
    // lookup that failed.
    missingId: {
      id = R.id.photoContainer;
      FrameLayout photoContainer = ViewBindings.findChildViewById(rootView, id);
      if (photoContainer == null) {
        break missingId;
      }

      id = R.id.rvPhotoGroup;
      RecyclerView rvPhotoGroup = ViewBindings.findChildViewById(rootView, id);
      if (rvPhotoGroup == null) {
        break missingId;
      }

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The nested binding is built from the found view before the outer binding exists.
      LayoutTitlebarBinding binding_titleBar = LayoutTitlebarBinding.bind(titleBar);

      // Any root that is not a LinearLayout throws ClassCastException here.
      return new ActivityMinePhotoBinding((LinearLayout) rootView, photoContainer, rvPhotoGroup,
          binding_titleBar);
    }
    // getResourceName gives the full "package:type/entry" form, so a missing list reads as
    // com.jaldera.lfs:id/rvPhotoGroup in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
