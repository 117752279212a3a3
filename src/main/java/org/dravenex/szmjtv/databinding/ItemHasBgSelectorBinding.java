/*
 * Gives ViewBinding access to a FrameLayout root: getRoot hands back whatever the rootView field
 * currently holds.
 */
package org.dravenex.szmjtv.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemHasBgSelectorBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
