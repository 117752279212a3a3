/*
 * Binds the fragment_readme layout, a FrameLayout root holding one required text view that is
 * exposed as tvVersion; inflate builds the view tree and delegates to bind.
 */
package org.dravenex.szmjtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.dravenex.player.R;

public final class FragmentReadmeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvVersion;

  private FragmentReadmeBinding(@NonNull FrameLayout rootView, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReadmeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // An attachToParent of true needs a non-null parent, since the view is added with addView
    // after inflation.
    View root = inflater.inflate(R.layout.fragment_readme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReadmeBinding bind(@NonNull View rootView) {
    // With only one id to check, a plain if/else does the work of a labeled block; a missing
    // tvVersion ends in a NullPointerException that names its resource.
    int id = R.id.tvVersion;
    TextView tvVersion = (TextView) rootView.findViewById(id);
    if (tvVersion != null) {
      return new FragmentReadmeBinding((FrameLayout) rootView, tvVersion);
    }
    else {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
