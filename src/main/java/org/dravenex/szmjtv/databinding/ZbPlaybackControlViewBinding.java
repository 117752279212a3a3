/*
 * View binding whose root is a RelativeLayout; getRoot returns that stored view for the
 * ViewBinding interface.
 */
package org.dravenex.szmjtv.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ZbPlaybackControlViewBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
