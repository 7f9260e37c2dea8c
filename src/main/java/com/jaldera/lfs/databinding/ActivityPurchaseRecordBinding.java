/*
 * Wraps the view tree of activity_purchase_record and holds typed references to the views the
 * screen needs. inflate builds the tree, may add it to a parent, then passes the root to bind.
 * bind looks up each required child in a fixed order and either returns a binding that holds all
 * of them or throws, naming the first id it could not find. The title bar is wrapped in its own
 * LayoutTitlebarBinding, built from the included view.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;
import com.jaldera.lfs.widget.CommonRefreshLayout;

/**
 * View binding for activity_purchase_record: the year selector and the refreshable record list
 * inside container, which also hosts the empty state.
 */
public final class ActivityPurchaseRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonRefreshLayout commonRefresh;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView ivYearArrow;

  @NonNull
  public final LinearLayout llYear;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Nested binding for the included title bar, so views inside the include are reached through
   * this object rather than through fields here.
   */
  @NonNull
  public final LayoutTitlebarBinding titleBar;

  @NonNull
  public final TextView tvYear;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private ActivityPurchaseRecordBinding(@NonNull LinearLayout rootView,
      @NonNull CommonRefreshLayout commonRefresh, @NonNull FrameLayout container,
      @NonNull ImageView ivYearArrow, @NonNull LinearLayout llYear,
      @NonNull RecyclerView recyclerView, @NonNull LayoutTitlebarBinding titleBar,
      @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.commonRefresh = commonRefresh;
    this.container = container;
    this.ivYearArrow = ivYearArrow;
    this.llYear = llYear;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.tvYear = tvYear;
  }

  /**
   * Returns LinearLayout rather than View, the same type bind cast the root to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to resolve the root's layout_ attributes
    // against, so the returned root gets its layout params only once something adds it.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static ActivityPurchaseRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_purchase_record, parent, false);
    if (attachToParent) {
      // Adding after inflation keeps the layout params the inflater generated from parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseRecordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.commonRefresh;
      // Searches below rootView rather than matching rootView itself, and gives null instead of
      // throwing when no view has the id.
      CommonRefreshLayout commonRefresh = ViewBindings.findChildViewById(rootView, id);
      if (commonRefresh == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ivYearArrow;
      ImageView ivYearArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivYearArrow == null) {
        break missingId;
      }

      id = R.id.llYear;
      LinearLayout llYear = ViewBindings.findChildViewById(rootView, id);
      if (llYear == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Runs only once the include has been found; anything this nested bind throws passes
      // straight out of this method.
      LayoutTitlebarBinding binding_titleBar = LayoutTitlebarBinding.bind(titleBar);

      id = R.id.tvYear;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a LinearLayout.
      return new ActivityPurchaseRecordBinding((LinearLayout) rootView, commonRefresh, container,
          ivYearArrow, llYear, recyclerView, binding_titleBar, tvYear);
    }
    // Reached only by a break, so id is the first missing id in lookup order. For example, with
    // both container and tvYear absent, container is reported because it is checked first;
    // getResourceName renders it as package:id/container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
