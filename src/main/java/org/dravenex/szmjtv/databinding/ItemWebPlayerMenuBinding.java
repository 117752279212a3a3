/*
 * Supplies ViewBinding with a LinearLayout root; getRoot passes back the rootView field exactly as
 * it is held.
 */
package org.dravenex.szmjtv.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemWebPlayerMenuBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
