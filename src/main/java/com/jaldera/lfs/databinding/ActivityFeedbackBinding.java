/*
 * Gives typed access to the feedback form: a text box with a character counter, an image-upload
 * prompt, an image grid, the title bar and a submit button. inflate builds the tree and calls
 * bind. bind resolves six children, wraps the included title bar in its own binding, and returns
 * an instance only when every lookup succeeds. Otherwise it throws, naming the first id that was
 * not found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldera.lfs.R;

/**
 * View binding for activity_feedback: the text box with its counter, the image upload prompt and
 * grid, and the submit button.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText etFeedback;

  @NonNull
  public final LinearLayout llUploadImage;

  /**
   * Only the RecyclerView is bound here; its adapter and layout manager must be set by the caller
   * before it shows any images.
   */
  @NonNull
  public final RecyclerView recyclerViewImages;

  @NonNull
  public final LayoutTitlebarBinding titleBar;

  /**
   * Bound separately from etFeedback, so nothing here links the two; a count shown here must be
   * updated by whoever watches etFeedback's text.
   */
  @NonNull
  public final TextView tvCharCount;

  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSubmit,
      @NonNull EditText etFeedback, @NonNull LinearLayout llUploadImage,
      @NonNull RecyclerView recyclerViewImages, @NonNull LayoutTitlebarBinding titleBar,
      @NonNull TextView tvCharCount) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etFeedback = etFeedback;
    this.llUploadImage = llUploadImage;
    this.recyclerViewImages = recyclerViewImages;
    this.titleBar = titleBar;
    this.tvCharCount = tvCharCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // A labeled block: each failed lookup breaks to the code after it, while full success returns
    // from inside. No path leaves without either a binding or an exception.
    missingId: {
      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etFeedback;
      EditText etFeedback = ViewBindings.findChildViewById(rootView, id);
      if (etFeedback == null) {
        break missingId;
      }

      id = R.id.llUploadImage;
      LinearLayout llUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (llUploadImage == null) {
        break missingId;
      }

      id = R.id.recyclerViewImages;
      // A null result means no descendant has this id. A descendant with the id that is not a
      // RecyclerView throws ClassCastException at this assignment.
      RecyclerView recyclerViewImages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewImages == null) {
        break missingId;
      }

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Only the include's root is checked here; the views inside it are resolved by
      // LayoutTitlebarBinding.bind.
      LayoutTitlebarBinding binding_titleBar = LayoutTitlebarBinding.bind(titleBar);

      id = R.id.tvCharCount;
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a LinearLayout.
      return new ActivityFeedbackBinding((LinearLayout) rootView, btnSubmit, etFeedback,
          llUploadImage, recyclerViewImages, binding_titleBar, tvCharCount);
    }
    // With etFeedback absent, for example, the message ends in a name like package:id/etFeedback,
    // so the failing view can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
