/*
 * Returns a ConstraintLayout as the ViewBinding root; this binding keeps no child views and has no
 * inflate or bind methods.
 */
package org.dravenex.szmjtv.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogStBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
