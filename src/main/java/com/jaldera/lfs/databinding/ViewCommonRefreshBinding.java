/*
 * Binds view_common_refresh, whose root is a CommonRefreshLayout wrapping a RecyclerView. bind
 * casts the root once and exposes it twice, as getRoot() and as commonRefresh, then looks up
 * recyclerView by id and throws a NullPointerException naming the id if it is absent. Both inflate
 * overloads create the view detached and finish in bind.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;
import com.jaldera.lfs.widget.CommonRefreshLayout;

public final class ViewCommonRefreshBinding implements ViewBinding {
  @NonNull
  private final CommonRefreshLayout rootView;

  @NonNull
  public final CommonRefreshLayout commonRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  private ViewCommonRefreshBinding(@NonNull CommonRefreshLayout rootView,
      @NonNull CommonRefreshLayout commonRefresh, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.commonRefresh = commonRefresh;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CommonRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommonRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommonRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_common_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommonRefreshBinding bind(@NonNull View rootView) {
    // The root view itself serves as commonRefresh.
    CommonRefreshLayout commonRefresh = (CommonRefreshLayout) rootView;

    // id is only needed for the lookup below; a wrong root type fails earlier with a
    // ClassCastException rather than reaching the missing-id message.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // rootView and commonRefresh receive the same object.
      return new ViewCommonRefreshBinding((CommonRefreshLayout) rootView, commonRefresh, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
