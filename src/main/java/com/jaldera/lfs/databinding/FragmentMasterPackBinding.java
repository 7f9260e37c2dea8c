/*
 * Inflates fragment_master_pack and exposes its root ConstraintLayout and its RecyclerView. Both
 * inflate overloads funnel into bind, which finds the list by id and throws a NullPointerException
 * naming the id when it is absent. A layout edit that drops or renames that view therefore fails
 * as soon as the binding is created.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

public final class FragmentMasterPackBinding implements ViewBinding {

  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind assigns the root to both fields.
   */
  public final ConstraintLayout masterPackGroups;

  public final RecyclerView rvMasterPackGroups;

  private FragmentMasterPackBinding(ConstraintLayout rootView,
      ConstraintLayout masterPackGroups,
      RecyclerView rvMasterPackGroups) {
    this.rootView = rootView;
    this.masterPackGroups = masterPackGroups;
    this.rvMasterPackGroups = rvMasterPackGroups;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMasterPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMasterPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view equal to the layout's own root,
    // which bind needs, while parent only supplies layout parameters; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_master_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMasterPackBinding bind(@NonNull View rootView) {
    // A root of any type other than ConstraintLayout throws ClassCastException here, before any
    // child lookup.
    ConstraintLayout masterPackGroups = (ConstraintLayout) rootView;

    int id;
    // A failed lookup breaks out of this labelled block with id still set to the view it wanted,
    // and the code after the block turns that id into the message.
    missingId: {
      id = R.id.rv_master_pack_groups;
      RecyclerView rvMasterPackGroups = ViewBindings.findChildViewById(rootView, id);
      if (rvMasterPackGroups == null) {
        break missingId;
      }

      return new FragmentMasterPackBinding((ConstraintLayout) rootView, masterPackGroups,
          rvMasterPackGroups);
    }
    // getResourceName turns the int id into its full name of the form package:id/entry for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
