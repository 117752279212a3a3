/*
 * Exposes a ScrollView as the binding's root through getRoot and holds no references to child
 * views.
 */
package org.dravenex.szmjtv.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogShowTextInfoBinding implements ViewBinding {
  @NonNull
  private ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
