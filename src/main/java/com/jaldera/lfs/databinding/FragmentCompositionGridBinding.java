/*
 * Abstract data-binding class for fragment_composition_grid that exposes its RecyclerView as a
 * field. Every static factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * this layout's id. The overloads without a component fill in
 * DataBindingUtil.getDefaultComponent(), so DataBindingUtil, not this class, decides which
 * concrete class is created.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldera.lfs.R;

/**
 * Data-binding base for fragment_composition_grid. The layout's root is the RecyclerView itself,
 * which FragmentCompositionGridBindingImpl passes in as recyclerView.
 */
public abstract class FragmentCompositionGridBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * _localFieldCount is passed to the base class, which tracks that many observable fields for
   * this binding.
   */
  protected FragmentCompositionGridBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentCompositionGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCompositionGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The inflater handles attachToRoot, so a true value adds the new tree to root.
    return ViewDataBinding.<FragmentCompositionGridBinding>inflateInternal(inflater, R.layout.fragment_composition_grid, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCompositionGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCompositionGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the root gets no layout params from a parent.
    return ViewDataBinding.<FragmentCompositionGridBinding>inflateInternal(inflater, R.layout.fragment_composition_grid, null, false, component);
  }

  public static FragmentCompositionGridBinding bind(@NonNull View view) {
    // Uses the default component, which is null unless one was set through DataBindingUtil.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCompositionGridBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_composition_grid.
    return (FragmentCompositionGridBinding)bind(component, view, R.layout.fragment_composition_grid);
  }
}
