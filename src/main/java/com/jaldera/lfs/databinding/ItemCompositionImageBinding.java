/*
 * Declares the data-binding type for item_composition_image, holding a RoundImageView, a tag
 * ImageView and a title TextView. Every inflate and bind overload ends in a ViewDataBinding call
 * with that layout id and a binding component. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The library returns the binding object, whose view fields
 * are set through the protected constructor.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jaldera.lfs.R;
import com.jaldera.lfs.widget.RoundImageView;

public abstract class ItemCompositionImageBinding extends ViewDataBinding {
  @NonNull
  public final RoundImageView img;

  @NonNull
  public final ImageView tagImg;

  @NonNull
  public final TextView title;

  /**
   * _localFieldCount goes straight to ViewDataBinding; callers supply the three views already
   * found, in the order img, tagImg, title.
   */
  protected ItemCompositionImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundImageView img, ImageView tagImg, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.img = img;
    this.tagImg = tagImg;
    this.title = title;
  }

  @NonNull
  public static ItemCompositionImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component from DataBindingUtil, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCompositionImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates item_composition_image with the given root and attach flag and
    // returns the binding for the inflated view.
    return ViewDataBinding.<ItemCompositionImageBinding>inflateInternal(inflater, R.layout.item_composition_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCompositionImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCompositionImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument form with a null parent and attachToRoot false, so the view
    // comes back unattached.
    return ViewDataBinding.<ItemCompositionImageBinding>inflateInternal(inflater, R.layout.item_composition_image, null, false, component);
  }

  public static ItemCompositionImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCompositionImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on ViewDataBinding.bind returning the binding for item_composition_image,
    // the layout id passed here.
    return (ItemCompositionImageBinding)bind(component, view, R.layout.item_composition_image);
  }
}
