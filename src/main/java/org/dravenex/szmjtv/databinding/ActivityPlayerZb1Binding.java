/*
 * Binds the single-stream player layout, rooted at a FrameLayout, to its player view, shutter
 * view, loading progress bar and loading-state include. inflate creates the layout detached and
 * hands it to bind, which checks each required ID in turn and throws a NullPointerException naming
 * the first one that is missing.
 */
package org.dravenex.szmjtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import org.dravenex.player.R;

public final class ActivityPlayerZb1Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoadingStateBinding loadingState;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final PlayerView playerView;

  /**
   * This is the same object as rootView, cast again rather than looked up.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final View shutter;

  private ActivityPlayerZb1Binding(@NonNull FrameLayout rootView,
      @NonNull LoadingStateBinding loadingState, @NonNull ProgressBar loadingProgressBar,
      @NonNull PlayerView playerView, @NonNull FrameLayout rootLayout,
      @NonNull View shutter) {
    this.rootView = rootView;
    this.loadingState = loadingState;
    this.loadingProgressBar = loadingProgressBar;
    this.playerView = playerView;
    this.rootLayout = rootLayout;
    this.shutter = shutter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerZb1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerZb1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added to the parent by hand when requested, so bind
    // receives the layout root in both cases.
    View root = inflater.inflate(R.layout.activity_player_zb_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerZb1Binding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block leaves id at the lookup that returned null, and the code after
    // the block names that ID in the exception.
    missingId: {
      id = R.id.incLoading;
      View incLoading = rootView.findViewById(id);
      if (incLoading == null) {
        break missingId;
      }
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

      // A root that is not a FrameLayout fails here with ClassCastException rather than with the
      // missing-view message.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.shutter;
      View shutter = rootView.findViewById(id);
      if (shutter == null) {
        break missingId;
      }

      return new ActivityPlayerZb1Binding((FrameLayout) rootView, loadingState,
          loadingProgressBar, playerView, rootLayout, shutter);
    }
    // The message joins a fixed prefix with the resource name; for example, a missing shutter
    // reports the full name of its ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
