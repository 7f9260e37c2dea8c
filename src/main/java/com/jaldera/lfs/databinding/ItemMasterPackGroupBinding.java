/*
 * Gives typed access to the views of one item_master_pack_group row: the title, the two prices,
 * the description, the buy button and the photo list. Either inflate overload creates the row from
 * the layout and passes its root to bind. bind finds all six children by id, in field order, and
 * builds the binding through the private constructor only when all six exist. The first id that
 * finds nothing stops the search and is named in a NullPointerException, so a layout edit that
 * drops or renames a view fails here rather than later at use.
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
 * View binding for item_master_pack_group: one master pack with its name, prices, description,
 * buy button and a horizontal strip of demo photos.
 */
public final class ItemMasterPackGroupBinding implements ViewBinding {
  /**
   * The row's root as given to bind, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvPhotos;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, with every argument already checked against null.
   */
  private ItemMasterPackGroupBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvPhotos,
      @NonNull TextView tvBuy, @NonNull TextView tvDescription, @NonNull TextView tvOriginalPrice,
      @NonNull TextView tvPrice, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvPhotos = rvPhotos;
    this.tvBuy = tvBuy;
    this.tvDescription = tvDescription;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMasterPackGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row's root gets no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static ItemMasterPackGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params.
    View root = inflater.inflate(R.layout.item_master_pack_group, parent, false);
    // Attaching happens only after inflation, so the parent's layout params already apply when
    // addView runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMasterPackGroupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      // Ids use the layout's snake_case names; the fields are their camelCase forms.
      id = R.id.rv_photos;
      RecyclerView rvPhotos = ViewBindings.findChildViewById(rootView, id);
      if (rvPhotos == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_original_price;
      TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a LinearLayout.
      return new ItemMasterPackGroupBinding((LinearLayout) rootView, rvPhotos, tvBuy, tvDescription,
          tvOriginalPrice, tvPrice, tvTitle);
    }
    // getResourceName gives package:type/entry for the message; it throws
    // Resources.NotFoundException for an id these resources don't know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
