/*
 * Gives typed access to the profile-editing screen: the title bar, an avatar row and a nickname
 * row. Both inflate overloads lead to bind. bind resolves five children under the root, one of
 * them an include wrapped in its own binding, and builds the instance only when all five resolve.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

/**
 * View binding for activity_edit_profile: the included title bar, the avatar row with its image and
 * the nickname row with its text.
 */
public final class ActivityEditProfileBinding implements ViewBinding {

  private final LinearLayout rootView;

  public final ImageView ivAvatar;

  /**
   * The whole avatar row as a container, separate from ivAvatar inside it, so the row itself can
   * take clicks or visibility changes.
   */
  public final LinearLayout layoutAvatar;

  /**
   * The nickname row's container, paired with tvNickname the same way layoutAvatar is paired with
   * ivAvatar.
   */
  public final LinearLayout layoutNickname;

  public final LayoutTitlebarBinding titleBar;

  public final TextView tvNickname;

  private ActivityEditProfileBinding(LinearLayout rootView, ImageView ivAvatar,
      LinearLayout layoutAvatar, LinearLayout layoutNickname, LayoutTitlebarBinding titleBar,
      TextView tvNickname) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.layoutAvatar = layoutAvatar;
    this.layoutNickname = layoutNickname;
    this.titleBar = titleBar;
    this.tvNickname = tvNickname;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the returned root has no parent and no parent-derived
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params. When attachToParent is true, a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null, whose id the message names.
    missingId: {
      id = R.id.ivAvatar;
      // Returns null for an absent id. The typed assignment throws ClassCastException if the view
      // found is not an ImageView.
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layoutAvatar;
      LinearLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layoutNickname;
      LinearLayout layoutNickname = ViewBindings.findChildViewById(rootView, id);
      if (layoutNickname == null) {
        break missingId;
      }

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar binding is built before tvNickname is checked. If tvNickname is missing,
      // this nested binding is simply dropped and the error still names tvNickname.
      LayoutTitlebarBinding binding_titleBar = LayoutTitlebarBinding.bind(titleBar);

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // Every lookup has passed, so all five fields are non-null. A root of any type other than
      // LinearLayout fails the cast with ClassCastException.
      return new ActivityEditProfileBinding((LinearLayout) rootView, ivAvatar, layoutAvatar,
          layoutNickname, binding_titleBar, tvNickname);
    }
    // id holds the lookup that broke out of the block, not the last one in the list.
    // getResourceName throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
