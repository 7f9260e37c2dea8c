/*
 * Wraps a dialog_white_balance view tree in an object with typed references to its reset button
 * and its list of modes. Inflation always ends in bind, which finds both children by id. Only a
 * complete set reaches the private constructor; a missing child ends in an exception that names
 * it.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

/**
 * Binds dialog_white_balance: a LinearLayout root with the reset button and the RecyclerView of
 * white balance modes.
 */
public final class DialogWhiteBalanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final RecyclerView recyclerViewWhiteBalance;

  /**
   * Private, so bind is its only caller and neither child field is ever null.
   */
  private DialogWhiteBalanceBinding(@NonNull LinearLayout rootView, @NonNull TextView btnReset,
      @NonNull RecyclerView recyclerViewWhiteBalance) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.recyclerViewWhiteBalance = recyclerViewWhiteBalance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWhiteBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static DialogWhiteBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent, if any, only supplies layout params and addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.dialog_white_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWhiteBalanceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first miss breaks out with id still set to that view's
    // id.
    missingId: {
      id = R.id.btnReset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.recyclerViewWhiteBalance;
      RecyclerView recyclerViewWhiteBalance = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewWhiteBalance == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogWhiteBalanceBinding((LinearLayout) rootView, btnReset,
          recyclerViewWhiteBalance);
    }
    // Turns the id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
