/*
 * Binds a loading-state layout whose root is a ConstraintLayout. bind casts the given root, looks
 * up the progress bar and the message text view by id, and builds the binding from them; the root
 * is kept both as rootView and as layout. If either child is missing, the lookup stops early and a
 * NullPointerException names that view's resource.
 */
package org.dravenex.szmjtv.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import org.dravenex.player.R;

public final class LoadingStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView messageView;

  // The progress bar is only checked for presence, it is not kept.
  private LoadingStateBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout layout,
      @NonNull ProgressBar progress, @NonNull TextView messageView) {
    this.rootView = rootView;
    this.layout = layout;
    this.messageView = messageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingStateBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so the error path after the labeled block can name the view
    // that was missing.
    int id;
    // break missingId skips the return and falls through to the error code below; only a lookup
    // that finds both views returns.
    missingId: {
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.pbProgress;
      ProgressBar progress = (ProgressBar) rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView messageView = (TextView) rootView.findViewById(id);
      if (messageView == null) {
        break missingId;
      }

      return new LoadingStateBinding((ConstraintLayout) rootView, layout, progress, messageView);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
