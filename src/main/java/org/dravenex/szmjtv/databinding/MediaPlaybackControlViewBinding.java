/*
 * View binding whose root is a ConstraintLayout; getRoot returns the stored root, the one method
 * ViewBinding asks for.
 */
package org.dravenex.szmjtv.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class MediaPlaybackControlViewBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
