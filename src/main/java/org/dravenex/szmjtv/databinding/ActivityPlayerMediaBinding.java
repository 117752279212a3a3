/*
 * Binds the media player activity layout to typed views: the player view, a shutter view, a
 * loading progress bar, the loading-state include, and title and subtitle text. bind looks up each
 * required ID in a fixed order and throws a NullPointerException naming the first one that is
 * absent. inflate creates the layout detached and passes it to bind. Three guidelines are checked
 * but not kept.
 */
package org.dravenex.szmjtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import org.dravenex.player.R;

public final class ActivityPlayerMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingStateBinding loadingState;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final PlayerView playerView;

  /**
   * This is the same object as the root view, exposed under a second name.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View shutter;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private ActivityPlayerMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glEnd, @NonNull Guideline glStart, @NonNull Guideline guideline,
      @NonNull LoadingStateBinding loadingState, @NonNull ProgressBar loadingProgressBar,
      @NonNull PlayerView playerView, @NonNull ConstraintLayout rootLayout,
      @NonNull View shutter, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.loadingState = loadingState;
    this.loadingProgressBar = loadingProgressBar;
    this.playerView = playerView;
    this.rootLayout = rootLayout;
    this.shutter = shutter;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view by hand means the view handed to bind
    // is the layout root, not the parent.
    View root = inflater.inflate(R.layout.activity_player_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerMediaBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to the ID that was not found; for example, a layout lacking tvTitle passes every earlier
    // check and then reports tvTitle.
    missingId: {
      id = R.id.glEnd;
      Guideline glEnd = rootView.findViewById(id);
      if (glEnd == null) {
        break missingId;
      }

      id = R.id.glStart;
      Guideline glStart = rootView.findViewById(id);
      if (glStart == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.incLoading;
      View incLoading = rootView.findViewById(id);
      if (incLoading == null) {
        break missingId;
      }
      // The include's root view is wrapped in its own binding before the next lookup runs.
      LoadingStateBinding loadingState = LoadingStateBinding.bind(incLoading);

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = rootView.findViewById(id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      // rootLayout needs no lookup because it is the root itself; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.shutter;
      View shutter = rootView.findViewById(id);
      if (shutter == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = rootView.findViewById(id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityPlayerMediaBinding((ConstraintLayout) rootView, glEnd, glStart,
          guideline, loadingState, loadingProgressBar, playerView, rootLayout, shutter,
          tvSubTitle, tvTitle);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
