/*
 * View binding whose whole layout is one TextView; getRoot returns it as the ViewBinding root.
 */
package org.dravenex.szmjtv.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TabLayoutTabTextBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
