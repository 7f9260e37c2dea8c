/*
 * Gives typed access to the profile hub screen: avatar and name, VIP state, a row of shortcuts, a
 * photo strip and a feedback button, all under a FrameLayout root. inflate builds the tree and
 * passes it to bind. bind resolves fourteen children in constructor order, wrapping the included
 * title bar in its own binding on the way. It returns an instance only when all of them exist;
 * otherwise it throws, naming the first id not found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

/**
 * View binding for activity_mine: profile, VIP state, the shortcut row, the photo strip and the
 * feedback button, on a FrameLayout root.
 */
public final class ActivityMineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final LinearLayout btnGroup;

  /**
   * Typed as an ImageView, so bind fails with ClassCastException if the layout puts another view
   * type under this id.
   */
  @NonNull
  public final ImageView fabFeedback;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ImageView imgVip;

  /**
   * A FrameLayout separate from the root; it and recyclerView are both required but bound
   * independently.
   */
  @NonNull
  public final FrameLayout photoContainer;

  @NonNull
  public final LinearLayout recharge;

  /**
   * Bound bare; an adapter and layout manager must be set by the caller before it shows items.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout setting;

  /**
   * A nested binding; views inside the title bar are reached through its fields, and bind builds
   * it from the include's subtree.
   */
  @NonNull
  public final LayoutTitlebarBinding titleBar;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvName;

  /**
   * Named vipTips while its id is vip_tips, so searches in the layout must use the id form.
   */
  @NonNull
  public final TextView vipTips;

  private ActivityMineBinding(@NonNull FrameLayout rootView, @NonNull TextView btnEdit,
      @NonNull LinearLayout btnGroup, @NonNull ImageView fabFeedback, @NonNull ImageView imgAvatar,
      @NonNull ImageView imgVip, @NonNull FrameLayout photoContainer,
      @NonNull LinearLayout recharge, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout setting, @NonNull LayoutTitlebarBinding titleBar,
      @NonNull TextView tvId, @NonNull TextView tvMore, @NonNull TextView tvName,
      @NonNull TextView vipTips) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnGroup = btnGroup;
    this.fabFeedback = fabFeedback;
    this.imgAvatar = imgAvatar;
    this.imgVip = imgVip;
    this.photoContainer = photoContainer;
    this.recharge = recharge;
    this.recyclerView = recyclerView;
    this.setting = setting;
    this.titleBar = titleBar;
    this.tvId = tvId;
    this.tvMore = tvMore;
    this.tvName = tvName;
    this.vipTips = vipTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no LayoutParams until something attaches it.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMineBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Any failed lookup breaks out of this block to the error path; only complete success reaches
    // the return inside it.
    missingId: {
      id = R.id.btnEdit;
      TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnGroup;
      LinearLayout btnGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnGroup == null) {
        break missingId;
      }

      id = R.id.fabFeedback;
      ImageView fabFeedback = ViewBindings.findChildViewById(rootView, id);
      if (fabFeedback == null) {
        break missingId;
      }

      id = R.id.imgAvatar;
      ImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.imgVip;
      ImageView imgVip = ViewBindings.findChildViewById(rootView, id);
      if (imgVip == null) {
        break missingId;
      }

      id = R.id.photoContainer;
      FrameLayout photoContainer = ViewBindings.findChildViewById(rootView, id);
      if (photoContainer == null) {
        break missingId;
      }

      id = R.id.recharge;
      LinearLayout recharge = ViewBindings.findChildViewById(rootView, id);
      if (recharge == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // Returns null if no descendant has this id. If one does but is not a RecyclerView, the
      // assignment throws ClassCastException.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.setting;
      LinearLayout setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The nested binding is created before the four remaining lookups. If one of those fails,
      // this binding is dropped and the error names that later id.
      LayoutTitlebarBinding binding_titleBar = LayoutTitlebarBinding.bind(titleBar);

      id = R.id.tvId;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.vip_tips;
      // The last required lookup. Once it passes, every constructor argument is known to be
      // non-null.
      TextView vipTips = ViewBindings.findChildViewById(rootView, id);
      if (vipTips == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a FrameLayout.
      return new ActivityMineBinding((FrameLayout) rootView, btnEdit, btnGroup, fabFeedback,
          imgAvatar, imgVip, photoContainer, recharge, recyclerView, setting, binding_titleBar,
          tvId, tvMore, tvName, vipTips);
    }
    // id holds the failing lookup. A missing tvMore, for example, yields a message ending in a
    // name of the form package:id/tvMore. getResourceName throws Resources.NotFoundException for
    // an id these resources do not contain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
