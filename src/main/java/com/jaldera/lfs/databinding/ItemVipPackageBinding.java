/*
 * Gives typed access to the name, price and original price text views of the item_vip_package
 * layout, under a LinearLayout root. inflate always inflates without attaching, adds the root to
 * the parent only when asked, then delegates to bind, so both creation routes run the same checks.
 * bind resolves ids in the order name, original price, price and stops at the first absent one.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

public final class ItemVipPackageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPackageName;

  @NonNull
  public final TextView tvPackageOriginalPrice;

  @NonNull
  public final TextView tvPackagePrice;

  private ItemVipPackageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPackageName,
      @NonNull TextView tvPackageOriginalPrice, @NonNull TextView tvPackagePrice) {
    this.rootView = rootView;
    this.tvPackageName = tvPackageName;
    this.tvPackageOriginalPrice = tvPackageOriginalPrice;
    this.tvPackagePrice = tvPackagePrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVipPackageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's own layout params from the XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVipPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_vip_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVipPackageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      // These ids use underscore names while the fields use camel case, so searching for the field
      // name will not find the id in the layout.
      id = R.id.tv_package_name;
      TextView tvPackageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageName == null) {
        break missingId;
      }

      id = R.id.tv_package_original_price;
      TextView tvPackageOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tv_package_price;
      TextView tvPackagePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPackagePrice == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views.
      return new ItemVipPackageBinding((LinearLayout) rootView, tvPackageName,
          tvPackageOriginalPrice, tvPackagePrice);
    }
    // When several views are missing only the first in lookup order is reported; e.g. with both
    // price views absent the message names tv_package_original_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
