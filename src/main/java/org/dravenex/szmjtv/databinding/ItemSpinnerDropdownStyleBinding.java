/*
 * Wraps a single TextView as the ViewBinding root, with no other fields; getRoot returns the
 * rootView field directly.
 */
package org.dravenex.szmjtv.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemSpinnerDropdownStyleBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
