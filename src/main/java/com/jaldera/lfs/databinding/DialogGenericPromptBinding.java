/*
 * Holds typed references to the title, message and two buttons of dialog_generic_prompt, so a
 * prompt dialog can fill in its texts and wire up clicks. The inflate overloads build the view
 * tree and pass it to bind. bind resolves the ids in order and throws, naming the id, at the first
 * that has no view. Every field is final and set once.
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
 * View binding for dialog_generic_prompt: title, message and the negative and positive buttons.
 */
public final class DialogGenericPromptBinding implements ViewBinding {

  private final LinearLayout rootView;

  public final TextView btnNegative;

  public final TextView btnPositive;

  public final TextView tvDialogMessage;

  public final TextView tvDialogTitle;

  /**
   * Called only from bind, after all four lookups have returned views.
   */
  private DialogGenericPromptBinding(LinearLayout rootView, TextView btnNegative,
      TextView btnPositive, TextView tvDialogMessage, TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  public LinearLayout getRoot() {
    // Narrowed to LinearLayout, the type bind cast the root to.
    return rootView;
  }

  @NonNull
  public static DialogGenericPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes have nothing to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGenericPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params. When attachToParent is true, a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_generic_prompt, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGenericPromptBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null, whose id the message names.
    missingId: {
      id = R.id.btn_negative;
      // A view with this id that is not a TextView makes the implicit cast on this assignment
      // throw ClassCastException.
      TextView btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      TextView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message;
      TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessage == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's root is a LinearLayout.
      return new DialogGenericPromptBinding((LinearLayout) rootView, btnNegative, btnPositive,
          tvDialogMessage, tvDialogTitle);
    }
    // Reports only the first absent id; with btn_positive and tv_dialog_title both missing,
    // btn_positive is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
