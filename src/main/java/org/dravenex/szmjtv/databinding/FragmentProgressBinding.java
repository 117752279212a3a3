/*
 * Binds the fragment_progress layout, whose LinearLayoutCompat root must contain a progress bar
 * and a text view, and exposes only the text view as a field. inflate builds the layout and passes
 * it to bind, which checks both ids before the binding is constructed.
 */
package org.dravenex.szmjtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import org.dravenex.player.R;

public final class FragmentProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvProgressInfo;

  // The progress bar is required to be present but is not kept.
  private FragmentProgressBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ProgressBar progressBar, @NonNull TextView tvProgressInfo) {
    this.rootView = rootView;
    this.tvProgressInfo = tvProgressInfo;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent; if
    // attachToParent is true, parent must not be null, because the view is then added with
    // addView.
    View root = inflater.inflate(R.layout.fragment_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgressBinding bind(@NonNull View rootView) {
    int id;
    // progressBar is looked up first, so when both views are missing the error names progressBar;
    // the cast of the root throws ClassCastException if it is not a LinearLayoutCompat.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvProgressInfo;
      TextView tvProgressInfo = (TextView) rootView.findViewById(id);
      if (tvProgressInfo == null) {
        break missingId;
      }

      return new FragmentProgressBinding((LinearLayoutCompat) rootView, progressBar,
          tvProgressInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
