/*
 * Wraps the item_white_balance layout, a LinearLayout with a single name text view, in a binding
 * object. Every inflation path ends in bind, which performs the one child lookup and throws a
 * NullPointerException naming that id if the view is missing.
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

public final class ItemWhiteBalanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvWhiteBalanceName;

  private ItemWhiteBalanceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvWhiteBalanceName) {
    this.rootView = rootView;
    this.tvWhiteBalanceName = tvWhiteBalanceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWhiteBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWhiteBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent is acceptable only while attachToParent is false, since addView is called on
    // it otherwise.
    View root = inflater.inflate(R.layout.item_white_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWhiteBalanceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // id is assigned before the lookup so that, if the view is missing, the code after the block
    // can resolve its name for the message.
    missingId: {
      id = R.id.tvWhiteBalanceName;
      TextView tvWhiteBalanceName = ViewBindings.findChildViewById(rootView, id);
      if (tvWhiteBalanceName == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the layout root is not a LinearLayout.
      return new ItemWhiteBalanceBinding((LinearLayout) rootView, tvWhiteBalanceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
