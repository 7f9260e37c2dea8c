/*
 * Declares the data-binding form of the popup_composition layout, a LinearLayout root holding a
 * TabLayout and a ViewPager. Unlike the view bindings it extends ViewDataBinding and leaves
 * construction to a subclass; every inflate and bind overload ends in the library's
 * inflateInternal or bind, which create the concrete binding for R.layout.popup_composition. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() on to the deprecated
 * overloads that take one.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaldera.lfs.R;

public abstract class PopupCompositionBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout popupRoot;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * _localFieldCount tells the base class how many observable fields a subclass tracks; this
   * constructor only stores the three views.
   */
  protected PopupCompositionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout popupRoot, TabLayout tabLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.popupRoot = popupRoot;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static PopupCompositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and forwards to the component-taking overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupCompositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PopupCompositionBinding>inflateInternal(inflater, R.layout.popup_composition, root, attachToRoot, component);
  }

  @NonNull
  public static PopupCompositionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupCompositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no root and no attachment, so the returned view is detached.
    return ViewDataBinding.<PopupCompositionBinding>inflateInternal(inflater, R.layout.popup_composition, null, false, component);
  }

  public static PopupCompositionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupCompositionBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to create for the view; the cast relies on
    // that binding being a PopupCompositionBinding.
    return (PopupCompositionBinding)bind(component, view, R.layout.popup_composition);
  }
}
