/*
 * Implements ViewBinding with a RoundFrameLayout root from the app's widget package; getRoot
 * returns the rootView field as it stands.
 */
package org.dravenex.szmjtv.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.dravenex.szmjtv.widget.RoundFrameLayout;

public final class ItemBinding implements ViewBinding {
  @NonNull
  private RoundFrameLayout rootView;

  @Override
  @NonNull
  public RoundFrameLayout getRoot() {
    return rootView;
  }
}
