/*
 * View binding with a LinearLayout root; getRoot returns that stored view for the ViewBinding
 * interface.
 */
package org.dravenex.szmjtv.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ZbPlaybackControlBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
