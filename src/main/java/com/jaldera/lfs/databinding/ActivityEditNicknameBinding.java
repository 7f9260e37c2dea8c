/*
 * Gives typed access to the nickname-editing screen's views. Either inflate overload turns the
 * layout into a view tree and hands it to bind. bind can also be called directly on a tree
 * inflated elsewhere. It returns an instance only when every required child is found, so a caller
 * never holds a partly filled binding.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

/**
 * View binding for activity_edit_nickname: the included title bar, the nickname input and the save
 * button.
 */
public final class ActivityEditNicknameBinding implements ViewBinding {

  /**
   * Returned by getRoot. It is the same object bind received, cast to LinearLayout.
   */
  private final LinearLayout rootView;

  public final TextView btnSave;

  public final EditText etNickname;

  /**
   * A nested binding over the included title bar, so the title bar's own views are reached through
   * that binding's fields, not this class.
   */
  public final LayoutTitlebarBinding titleBar;

  private ActivityEditNicknameBinding(LinearLayout rootView, TextView btnSave, EditText etNickname,
      LayoutTitlebarBinding titleBar) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etNickname = etNickname;
    this.titleBar = titleBar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no LayoutParams for the root's layout attributes;
    // that is fine for a tree later set as whole-window content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params. When attachToParent is true, a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_edit_nickname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditNicknameBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null, whose id the message names.
    missingId: {
      id = R.id.btnSave;
      // findChildViewById looks beneath rootView and returns null when no view has this id. If the
      // id belongs to a view of another type, the assignment throws ClassCastException here.
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etNickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Runs only once the include is found, and builds the nested binding from that subtree
      // alone.
      LayoutTitlebarBinding binding_titleBar = LayoutTitlebarBinding.bind(titleBar);

      return new ActivityEditNicknameBinding((LinearLayout) rootView, btnSave, etNickname,
          binding_titleBar);
    }
    // Reached only by a break, so id still holds the lookup that failed; a missing etNickname
    // yields a message ending in a name of the form package:id/etNickname.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
