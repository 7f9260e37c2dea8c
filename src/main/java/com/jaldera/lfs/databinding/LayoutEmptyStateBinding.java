/*
 * Binds the layout_empty_state layout, a ConstraintLayout with an icon, a main text, a subtitle
 * and an action view typed as TextView. bind looks up four children by id and also exposes the
 * root a second time as layoutEmptyState, so getRoot() and layoutEmptyState return the same
 * object. Both inflate methods create the view detached and go through bind, so a missing child
 * surfaces as a NullPointerException naming its id as soon as the layout is inflated.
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

public final class LayoutEmptyStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a TextView, so the element behind btn_empty_action must be a TextView or a subclass
   * of it.
   */
  @NonNull
  public final TextView btnEmptyAction;

  @NonNull
  public final ImageView ivEmptyIcon;

  /**
   * Set from the root itself rather than found by a child lookup, so it is the same instance as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout layoutEmptyState;

  @NonNull
  public final TextView tvEmptySubtitle;

  @NonNull
  public final TextView tvEmptyText;

  private LayoutEmptyStateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnEmptyAction, @NonNull ImageView ivEmptyIcon,
      @NonNull ConstraintLayout layoutEmptyState, @NonNull TextView tvEmptySubtitle,
      @NonNull TextView tvEmptyText) {
    this.rootView = rootView;
    this.btnEmptyAction = btnEmptyAction;
    this.ivEmptyIcon = ivEmptyIcon;
    this.layoutEmptyState = layoutEmptyState;
    this.tvEmptySubtitle = tvEmptySubtitle;
    this.tvEmptyText = tvEmptyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is attached by addView below when
    // requested.
    View root = inflater.inflate(R.layout.layout_empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEmptyStateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.btn_empty_action;
      TextView btnEmptyAction = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyAction == null) {
        break missingId;
      }

      id = R.id.iv_empty_icon;
      ImageView ivEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyIcon == null) {
        break missingId;
      }

      // The root needs no lookup and cannot take the missing-id path; id keeps the value from the
      // previous lookup, which is never reported because that lookup succeeded.
      ConstraintLayout layoutEmptyState = (ConstraintLayout) rootView;

      id = R.id.tv_empty_subtitle;
      TextView tvEmptySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptySubtitle == null) {
        break missingId;
      }

      id = R.id.tv_empty_text;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      // rootView and layoutEmptyState both receive the same object here.
      return new LayoutEmptyStateBinding((ConstraintLayout) rootView, btnEmptyAction, ivEmptyIcon,
          layoutEmptyState, tvEmptySubtitle, tvEmptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
