/*
 * Binds an inflated item_mine_photo_image tree to its FrameLayout root and its one image view.
 * inflate creates the tree unattached and passes it to bind. bind finds imgPhoto or throws a
 * NullPointerException naming the missing id.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

/**
 * View binding for item_mine_photo_image: one photo in a day's grid.
 */
public final class ItemMinePhotoImageBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout, which holds because bind casts the root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgPhoto;

  private ItemMinePhotoImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgPhoto) {
    this.rootView = rootView;
    this.imgPhoto = imgPhoto;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMinePhotoImageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root carries no parent-generated layout params until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMinePhotoImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so this item's root comes back. Passing true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_mine_photo_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMinePhotoImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // With a single lookup, reaching the throw always names imgPhoto.
    missingId: {
      id = R.id.imgPhoto;
      ImageView imgPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgPhoto == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a FrameLayout.
      return new ItemMinePhotoImageBinding((FrameLayout) rootView, imgPhoto);
    }
    // The message carries the full resource name, such as com.jaldera.lfs:id/imgPhoto.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
