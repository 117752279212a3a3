/*
 * View binding holding a rounded frame layout as its root view, returned as is by getRoot for
 * ViewBinding.
 */
package org.dravenex.szmjtv.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.dravenex.szmjtv.widget.RoundFrameLayout;

public final class ItemZxMediaBinding implements ViewBinding {
  @NonNull
  private RoundFrameLayout rootView;

  @Override
  @NonNull
  public RoundFrameLayout getRoot() {
    return rootView;
  }
}
