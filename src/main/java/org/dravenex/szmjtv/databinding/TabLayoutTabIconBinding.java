/*
 * View binding whose whole layout is one ImageView, returned by getRoot as the ViewBinding root.
 */
package org.dravenex.szmjtv.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TabLayoutTabIconBinding implements ViewBinding {
  @NonNull
  private ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
