/*
 * Binds an inflated item_photo_group tree to its LinearLayout root, the inner photo list and the
 * date label. inflate builds the tree unattached and passes it to bind. bind looks up rvImages and
 * then tvDate, and throws a NullPointerException naming the first one it cannot find.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

/**
 * View binding for item_photo_group: a day's date label above that day's photo grid.
 */
public final class ItemPhotoGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested list inside this item; its adapter and layout manager are set by whoever binds the
   * group, not here.
   */
  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final TextView tvDate;

  private ItemPhotoGroupBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvImages,
      @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.rvImages = rvImages;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from one; they come from the container it
    // joins.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached so the returned view is the group's root; attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_photo_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoGroupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // The lookups run as rvImages then tvDate, so if both are missing the message names rvImages.
    missingId: {
      id = R.id.rvImages;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException.
      return new ItemPhotoGroupBinding((LinearLayout) rootView, rvImages, tvDate);
    }
    // For example com.jaldera.lfs:id/tvDate when only the date label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
