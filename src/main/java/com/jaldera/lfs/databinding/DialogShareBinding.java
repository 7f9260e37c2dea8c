/*
 * Turns a dialog_share view tree into one object with a typed field for each required child. Both
 * inflate overloads build the tree from the layout and pass its root to bind. bind finds each
 * child by id under that root and only then calls the private constructor, so a binding exists
 * only when every child was found. Instances share no state; each holds references into its own
 * tree.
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

/**
 * View binding for dialog_share: share title and description, the friend and timeline targets and
 * the cancel button.
 */
public final class DialogShareBinding implements ViewBinding {

  /**
   * The tree's root as passed to bind, returned unchanged by getRoot.
   */
  private final LinearLayout rootView;

  public final TextView btnCancel;

  public final LinearLayout llShareToFriend;

  public final LinearLayout llShareToTimeline;

  public final TextView tvShareDescription;

  public final TextView tvShareTitle;

  /**
   * Private, so bind is its only caller, and bind has already checked each argument against null.
   */
  private DialogShareBinding(LinearLayout rootView, TextView btnCancel,
      LinearLayout llShareToFriend, LinearLayout llShareToTimeline, TextView tvShareDescription,
      TextView tvShareTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.llShareToFriend = llShareToFriend;
    this.llShareToTimeline = llShareToTimeline;
    this.tvShareDescription = tvShareDescription;
    this.tvShareTitle = tvShareTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and false: the root's layout_ attributes have no parent to build
    // layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params. When attachToParent is true, a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null, whose id the message names.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.llShareToFriend;
      LinearLayout llShareToFriend = ViewBindings.findChildViewById(rootView, id);
      if (llShareToFriend == null) {
        break missingId;
      }

      id = R.id.llShareToTimeline;
      LinearLayout llShareToTimeline = ViewBindings.findChildViewById(rootView, id);
      if (llShareToTimeline == null) {
        break missingId;
      }

      id = R.id.tvShareDescription;
      TextView tvShareDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvShareDescription == null) {
        break missingId;
      }

      id = R.id.tvShareTitle;
      TextView tvShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogShareBinding((LinearLayout) rootView, btnCancel, llShareToFriend,
          llShareToTimeline, tvShareDescription, tvShareTitle);
    }
    // getResourceName gives the id's full name in package:type/entry form; an id these resources
    // don't know would throw Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
