/*
 * Binds the fragment_zx_audio layout, a LinearLayout root holding two TvRecyclerViews, rvZxMedia
 * and rvZxMediaCategory, both required and both exposed. inflate builds the tree and passes it to
 * bind, which checks each id before the binding is constructed.
 */
package org.dravenex.szmjtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.dravenex.player.R;

public final class FragmentZxAudioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TvRecyclerView rvZxMedia;

  @NonNull
  public final TvRecyclerView rvZxMediaCategory;

  private FragmentZxAudioBinding(@NonNull LinearLayout rootView,
      @NonNull TvRecyclerView rvZxMedia, @NonNull TvRecyclerView rvZxMediaCategory) {
    this.rootView = rootView;
    this.rvZxMedia = rvZxMedia;
    this.rvZxMediaCategory = rvZxMediaCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZxAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params here; the view is attached with addView when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_zx_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZxAudioBinding bind(@NonNull View rootView) {
    int id;
    // rvZxMedia is checked before rvZxMediaCategory, so when both are absent the error names
    // rvZxMedia; a found view that is not a TvRecyclerView, or a root that is not a LinearLayout,
    // throws ClassCastException.
    missingId: {
      id = R.id.rvZxMedia;
      TvRecyclerView rvZxMedia = (TvRecyclerView) rootView.findViewById(id);
      if (rvZxMedia == null) {
        break missingId;
      }

      id = R.id.rvZxMediaCategory;
      TvRecyclerView rvZxMediaCategory = (TvRecyclerView) rootView.findViewById(id);
      if (rvZxMediaCategory == null) {
        break missingId;
      }

      return new FragmentZxAudioBinding((LinearLayout) rootView, rvZxMedia, rvZxMediaCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
