/*
 * Binds an inflated item_photo_preview tree to its FrameLayout root, the zoomable photo, the
 * overlay image and the two toggle buttons. inflate builds the tree unattached and hands it to
 * bind. bind looks up the four views in a fixed order and throws a NullPointerException that names
 * the first missing id. The binding only holds references; toggling and loading images happen in
 * whoever uses it.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;
import com.jaldera.lfs.widget.ZoomImageView;

/**
 * View binding for item_photo_preview: the zoomable photo, the overlay for the composition line
 * or reference image, and the two buttons that toggle it.
 */
public final class ItemPhotoPreviewBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout, which the cast in bind guarantees.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnGrid;

  @NonNull
  public final TextView btnReference;

  @NonNull
  public final ImageView imgOverlay;

  /**
   * Typed as the project's ZoomImageView; if the id belongs to another kind of view, the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ZoomImageView imgPreview;

  private ItemPhotoPreviewBinding(@NonNull FrameLayout rootView, @NonNull TextView btnGrid,
      @NonNull TextView btnReference, @NonNull ImageView imgOverlay,
      @NonNull ZoomImageView imgPreview) {
    this.rootView = rootView;
    this.btnGrid = btnGrid;
    this.btnReference = btnReference;
    this.imgOverlay = imgOverlay;
    this.imgPreview = imgPreview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets layout params only once it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always unattached so this item's root is returned. A true attachToParent with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_photo_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoPreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // The order is btnGrid, btnReference, imgOverlay, then imgPreview, so with both image views
    // missing the message names imgOverlay.
    missingId: {
      id = R.id.btnGrid;
      TextView btnGrid = ViewBindings.findChildViewById(rootView, id);
      if (btnGrid == null) {
        break missingId;
      }

      id = R.id.btnReference;
      TextView btnReference = ViewBindings.findChildViewById(rootView, id);
      if (btnReference == null) {
        break missingId;
      }

      id = R.id.imgOverlay;
      ImageView imgOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imgOverlay == null) {
        break missingId;
      }

      id = R.id.imgPreview;
      // The lookup's generic return is cast to ZoomImageView at this assignment.
      ZoomImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a FrameLayout.
      return new ItemPhotoPreviewBinding((FrameLayout) rootView, btnGrid, btnReference, imgOverlay,
          imgPreview);
    }
    // getResourceName gives, for example, com.jaldera.lfs:id/btnReference, and that text ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
