/*
 * Gives typed access to the camera screen's thirty named child views under a ConstraintLayout
 * root. Both inflate overloads pass the tree to bind. bind resolves each child by id in the same
 * order as the constructor's parameters and stops at the first one it cannot find. Unlike the
 * other screens it has no included layout, so every field is a plain view, and one field uses the
 * app's own RoundImageView type. A returned instance therefore guarantees every field is non-null.
 */
package com.jaldera.lfs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;
import com.jaldera.lfs.widget.RoundImageView;

/**
 * View binding for activity_main, the camera screen. previewContainer is the FrameLayout that the
 * camera Preview fills; thum_cons sits directly in the root ConstraintLayout, so its layout params
 * are ConstraintLayout.LayoutParams, and line_ll sits in a FrameLayout, so its params are
 * FrameLayout.LayoutParams.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The object bind received, cast to ConstraintLayout, and returned by getRoot with that narrower
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageView btnCapture;

  @NonNull
  public final LinearLayout btnComposition;

  @NonNull
  public final ImageView btnFilter;

  @NonNull
  public final ImageView btnFlash;

  @NonNull
  public final LinearLayout btnMine;

  @NonNull
  public final ImageView btnSwitchCamera;

  @NonNull
  public final TextView btnTutorial;

  @NonNull
  public final TextView btnUndoComposition;

  @NonNull
  public final ImageView compositionLineView;

  @NonNull
  public final ImageView foldBtn;

  /**
   * Typed as the app's RoundImageView rather than ImageView, so bind's lookup for it fails with
   * ClassCastException if the layout uses a plain ImageView under this id.
   */
  @NonNull
  public final RoundImageView imgThumbnail;

  @NonNull
  public final LinearLayout lineLl;

  /**
   * Only the container is bound; whatever fills it with the preview is added by other code at run
   * time.
   */
  @NonNull
  public final FrameLayout previewContainer;

  /**
   * ratio34, ratio916, ratioSel and ratioSquare are four independent TextViews. Nothing here ties
   * them together, so keeping their selected states consistent is up to the caller.
   */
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

  /**
   * A Space draws nothing and only takes up layout room, yet bind still requires it to be present.
   */
  @NonNull
  public final Space spacer;

  @NonNull
  public final ImageView thumCloseIv;

  /**
   * thumCons and thumConsSmall are two separate ConstraintLayout containers, each with its own
   * image (thumIv and thumIvSmall). Both must exist for bind to succeed.
   */
  @NonNull
  public final ConstraintLayout thumCons;

  @NonNull
  public final ConstraintLayout thumConsSmall;

  @NonNull
  public final ImageView thumIv;

  @NonNull
  public final ImageView thumIvSmall;

  @NonNull
  public final ImageView thumOpenIv;

  @NonNull
  public final TextView tips;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final ImageView unfoldBtn;

  @NonNull
  public final ImageView unfoldThum;

  /**
   * Private, so the only way to get an instance is through bind, which checks every argument
   * against null first.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull ImageView btnCapture, @NonNull LinearLayout btnComposition,
      @NonNull ImageView btnFilter, @NonNull ImageView btnFlash, @NonNull LinearLayout btnMine,
      @NonNull ImageView btnSwitchCamera, @NonNull TextView btnTutorial,
      @NonNull TextView btnUndoComposition, @NonNull ImageView compositionLineView,
      @NonNull ImageView foldBtn, @NonNull RoundImageView imgThumbnail,
      @NonNull LinearLayout lineLl, @NonNull FrameLayout previewContainer,
      @NonNull TextView ratio34, @NonNull TextView ratio916, @NonNull TextView ratioSel,
      @NonNull TextView ratioSquare, @NonNull LinearLayout rightFunctionBar, @NonNull Space spacer,
      @NonNull ImageView thumCloseIv, @NonNull ConstraintLayout thumCons,
      @NonNull ConstraintLayout thumConsSmall, @NonNull ImageView thumIv,
      @NonNull ImageView thumIvSmall, @NonNull ImageView thumOpenIv, @NonNull TextView tips,
      @NonNull LinearLayout topBar, @NonNull ImageView unfoldBtn, @NonNull ImageView unfoldThum) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnCapture = btnCapture;
    this.btnComposition = btnComposition;
    this.btnFilter = btnFilter;
    this.btnFlash = btnFlash;
    this.btnMine = btnMine;
    this.btnSwitchCamera = btnSwitchCamera;
    this.btnTutorial = btnTutorial;
    this.btnUndoComposition = btnUndoComposition;
    this.compositionLineView = compositionLineView;
    this.foldBtn = foldBtn;
    this.imgThumbnail = imgThumbnail;
    this.lineLl = lineLl;
    this.previewContainer = previewContainer;
    this.ratio34 = ratio34;
    this.ratio916 = ratio916;
    this.ratioSel = ratioSel;
    this.ratioSquare = ratioSquare;
    this.rightFunctionBar = rightFunctionBar;
    this.spacer = spacer;
    this.thumCloseIv = thumCloseIv;
    this.thumCons = thumCons;
    this.thumConsSmall = thumConsSmall;
    this.thumIv = thumIv;
    this.thumIvSmall = thumIvSmall;
    this.thumOpenIv = thumOpenIv;
    this.tips = tips;
    this.topBar = topBar;
    this.unfoldBtn = unfoldBtn;
    this.unfoldThum = unfoldThum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach, so the root ends up with no parent and no LayoutParams from
    // one.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here; attaching, when asked, happens only through addView
    // below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Overwritten before each lookup. If any lookup fails, it holds that lookup's id when control
    // leaves the block.
    int id;
    // Any break jumps straight past the return to the error path; only the path where all thirty
    // lookups succeed reaches the constructor.
    missingId: {
      id = R.id.bottomBar;
      // findChildViewById searches beneath rootView and yields null for an absent id. The typed
      // assignment throws ClassCastException when the view found is of another type.
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnCapture;
      ImageView btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnComposition;
      LinearLayout btnComposition = ViewBindings.findChildViewById(rootView, id);
      if (btnComposition == null) {
        break missingId;
      }

      id = R.id.btnFilter;
      ImageView btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btnFlash;
      ImageView btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btnMine;
      LinearLayout btnMine = ViewBindings.findChildViewById(rootView, id);
      if (btnMine == null) {
        break missingId;
      }

      id = R.id.btnSwitchCamera;
      ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.btnTutorial;
      TextView btnTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorial == null) {
        break missingId;
      }

      id = R.id.btnUndoComposition;
      TextView btnUndoComposition = ViewBindings.findChildViewById(rootView, id);
      if (btnUndoComposition == null) {
        break missingId;
      }

      id = R.id.compositionLineView;
      ImageView compositionLineView = ViewBindings.findChildViewById(rootView, id);
      if (compositionLineView == null) {
        break missingId;
      }

      id = R.id.fold_btn;
      // The field name foldBtn differs from the id fold_btn. A search of the layout for this view
      // must use the id spelling.
      ImageView foldBtn = ViewBindings.findChildViewById(rootView, id);
      if (foldBtn == null) {
        break missingId;
      }

      id = R.id.imgThumbnail;
      // The checkcast to RoundImageView happens at this assignment, before the null check.
      RoundImageView imgThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imgThumbnail == null) {
        break missingId;
      }

      id = R.id.line_ll;
      LinearLayout lineLl = ViewBindings.findChildViewById(rootView, id);
      if (lineLl == null) {
        break missingId;
      }

      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.ratio_3_4;
      TextView ratio34 = ViewBindings.findChildViewById(rootView, id);
      if (ratio34 == null) {
        break missingId;
      }

      id = R.id.ratio_9_16;
      TextView ratio916 = ViewBindings.findChildViewById(rootView, id);
      if (ratio916 == null) {
        break missingId;
      }

      id = R.id.ratio_sel;
      TextView ratioSel = ViewBindings.findChildViewById(rootView, id);
      if (ratioSel == null) {
        break missingId;
      }

      id = R.id.ratio_square;
      TextView ratioSquare = ViewBindings.findChildViewById(rootView, id);
      if (ratioSquare == null) {
        break missingId;
      }

      id = R.id.rightFunctionBar;
      LinearLayout rightFunctionBar = ViewBindings.findChildViewById(rootView, id);
      if (rightFunctionBar == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.thum_close_iv;
      ImageView thumCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (thumCloseIv == null) {
        break missingId;
      }

      id = R.id.thum_cons;
      ConstraintLayout thumCons = ViewBindings.findChildViewById(rootView, id);
      if (thumCons == null) {
        break missingId;
      }

      id = R.id.thum_cons_small;
      ConstraintLayout thumConsSmall = ViewBindings.findChildViewById(rootView, id);
      if (thumConsSmall == null) {
        break missingId;
      }

      id = R.id.thum_iv;
      ImageView thumIv = ViewBindings.findChildViewById(rootView, id);
      if (thumIv == null) {
        break missingId;
      }

      id = R.id.thum_iv_small;
      ImageView thumIvSmall = ViewBindings.findChildViewById(rootView, id);
      if (thumIvSmall == null) {
        break missingId;
      }

      id = R.id.thum_open_iv;
      ImageView thumOpenIv = ViewBindings.findChildViewById(rootView, id);
      if (thumOpenIv == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.unfold_btn;
      ImageView unfoldBtn = ViewBindings.findChildViewById(rootView, id);
      if (unfoldBtn == null) {
        break missingId;
      }

      id = R.id.unfold_thum;
      ImageView unfoldThum = ViewBindings.findChildViewById(rootView, id);
      if (unfoldThum == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, bottomBar, btnCapture,
          btnComposition, btnFilter, btnFlash, btnMine, btnSwitchCamera, btnTutorial,
          btnUndoComposition, compositionLineView, foldBtn, imgThumbnail, lineLl, previewContainer,
          ratio34, ratio916, ratioSel, ratioSquare, rightFunctionBar, spacer, thumCloseIv, thumCons,
          thumConsSmall, thumIv, thumIvSmall, thumOpenIv, tips, topBar, unfoldBtn, unfoldThum);
    }
    // Only the first missing id is reported; if several are gone, each rerun reveals the next one
    // in lookup order. For an id unknown to these resources, getResourceName throws
    // Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
