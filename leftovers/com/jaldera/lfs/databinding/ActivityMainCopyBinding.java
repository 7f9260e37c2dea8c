/*
 * Declares a binding type that exposes each view of the activity_main_copy layout as a public
 * final field, and provides static factories that either inflate that layout or wrap a view tree
 * that is already inflated. The inflate and bind overloads without a component argument fetch
 * DataBindingUtil's default component and forward to the overloads that take one. Those overloads
 * pass R.layout.activity_main_copy to ViewDataBinding.inflateInternal or ViewDataBinding.bind. A
 * subclass resolves the views and hands them to the protected constructor, which stores each one
 * once.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jaldera.lfs.R;
import com.jaldera.lfs.widget.RoundImageView;
import com.jaldera.lfs.widget.VerticalSeekBar;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public abstract class ActivityMainCopyBinding extends ViewDataBinding {
  /**
   * Every view field is final and marked non-null, so a subclass must supply a resolved view for
   * each one when it constructs the binding.
   */
  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final ImageView btnCapture;

  @NonNull
  public final LinearLayout btnComposition;

  @NonNull
  public final LinearLayout btnMine;

  @NonNull
  public final ImageView btnSwitchCamera;

  @NonNull
  public final ImageView compositionLineView;

  @NonNull
  public final ImageView foldBtn;

  @NonNull
  public final GPUImageView gpuImageView;

  @NonNull
  public final RoundImageView imgThumbnail;

  @NonNull
  public final LinearLayout lineLl;

  @NonNull
  public final ConstraintLayout option;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView ratio34;

  @NonNull
  public final TextView ratio916;

  @NonNull
  public final TextView ratioSel;

  @NonNull
  public final TextView ratioSquare;

  @NonNull
  public final LinearLayout rightFunctionBar;

  @NonNull
  public final TextView tips;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final ImageView unfoldBtn;

  @NonNull
  public final VerticalSeekBar verticalExposureBar;

  /**
   * Several parameters share a type, such as the ImageViews and the TextViews, so a subclass that
   * passes two of them in swapped order still compiles but binds the wrong view; the parameters
   * follow the same order as the fields.
   */
  protected ActivityMainCopyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bottomBar, ImageView btnCapture, LinearLayout btnComposition,
      LinearLayout btnMine, ImageView btnSwitchCamera, ImageView compositionLineView,
      ImageView foldBtn, GPUImageView gpuImageView, RoundImageView imgThumbnail,
      LinearLayout lineLl, ConstraintLayout option, FrameLayout previewContainer,
      PreviewView previewView, TextView ratio34, TextView ratio916, TextView ratioSel,
      TextView ratioSquare, LinearLayout rightFunctionBar, TextView tips, LinearLayout topBar,
      ImageView unfoldBtn, VerticalSeekBar verticalExposureBar) {
    // _localFieldCount reaches the superclass unchanged; the subclass passes 0 here.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBar = bottomBar;
    this.btnCapture = btnCapture;
    this.btnComposition = btnComposition;
    this.btnMine = btnMine;
    this.btnSwitchCamera = btnSwitchCamera;
    this.compositionLineView = compositionLineView;
    this.foldBtn = foldBtn;
    this.gpuImageView = gpuImageView;
    this.imgThumbnail = imgThumbnail;
    this.lineLl = lineLl;
    this.option = option;
    this.previewContainer = previewContainer;
    this.previewView = previewView;
    this.ratio34 = ratio34;
    this.ratio916 = ratio916;
    this.ratioSel = ratioSel;
    this.ratioSquare = ratioSquare;
    this.rightFunctionBar = rightFunctionBar;
    this.tips = tips;
    this.topBar = topBar;
    this.unfoldBtn = unfoldBtn;
    this.verticalExposureBar = verticalExposureBar;
  }

  @NonNull
  public static ActivityMainCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The root and attachToRoot arguments go on to the inflater unchanged, so when attachToRoot is
    // true the new tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument lets the result come back as this binding type without a cast at the call
    // site.
    return ViewDataBinding.<ActivityMainCopyBinding>inflateInternal(inflater, R.layout.activity_main_copy, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainCopyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent ends in inflateInternal with a null root and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainCopyBinding>inflateInternal(inflater, R.layout.activity_main_copy, null, false, component);
  }

  public static ActivityMainCopyBinding bind(@NonNull View view) {
    // The view passed in should be a tree already inflated from activity_main_copy, because the
    // layout id used for binding is fixed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainCopyBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns the general binding type, so the result is cast to this class.
    return (ActivityMainCopyBinding)bind(component, view, R.layout.activity_main_copy);
  }
}
