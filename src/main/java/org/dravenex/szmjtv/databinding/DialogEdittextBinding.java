/*
 * Holds a dialog layout's root LinearLayout and returns it as the ViewBinding root; no child views
 * are kept.
 */
package org.dravenex.szmjtv.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogEdittextBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
