/*
 * Collects the four views of dialog_agreement into one object, so dialog code can set texts and
 * click listeners on them. inflate produces the tree and hands the root to bind. bind looks up the
 * views in order and throws at the first one that is absent. A binding is created only once all
 * four are found.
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
 * View binding for dialog_agreement: title, message and the accept and refuse buttons, all texts
 * set by AgreementDialog.
 */
public final class DialogAgreementBinding implements ViewBinding {

  private final LinearLayout rootView;

  public final TextView btnAccept;

  public final TextView btnRefuse;

  public final TextView tvAgreementMessage;

  public final TextView tvAgreementTitle;

  /**
   * Private, so only bind creates instances, and always with four non-null views.
   */
  private DialogAgreementBinding(LinearLayout rootView, TextView btnAccept, TextView btnRefuse,
      TextView tvAgreementMessage, TextView tvAgreementTitle) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnRefuse = btnRefuse;
    this.tvAgreementMessage = tvAgreementMessage;
    this.tvAgreementTitle = tvAgreementTitle;
  }

  /**
   * Gives the LinearLayout root that a dialog would use as its content view.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params. When attachToParent is true, a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_agreement, parent, false);
    if (attachToParent) {
      // Adds the view only after inflation, so the root carries the params the parent generated
      // for it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAgreementBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null, whose id the message names.
    missingId: {
      id = R.id.btnAccept;
      // Searches the root's descendants, and yields null when no view has the id.
      TextView btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnRefuse;
      TextView btnRefuse = ViewBindings.findChildViewById(rootView, id);
      if (btnRefuse == null) {
        break missingId;
      }

      id = R.id.tvAgreementMessage;
      TextView tvAgreementMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementMessage == null) {
        break missingId;
      }

      id = R.id.tvAgreementTitle;
      TextView tvAgreementTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogAgreementBinding((LinearLayout) rootView, btnAccept, btnRefuse,
          tvAgreementMessage, tvAgreementTitle);
    }
    // id names the first missing view; for example, a layout without btnRefuse but with btnAccept
    // reports btnRefuse.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
