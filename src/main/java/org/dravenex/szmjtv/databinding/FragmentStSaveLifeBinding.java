/*
 * Binds the fragment_st_save_life layout, a FrameLayout root with six image views and one text
 * view. bind requires all seven views to be present, but the binding keeps only tvMyStLink, so the
 * images can be reached only through getRoot. inflate creates the tree and hands it to bind.
 */
package org.dravenex.szmjtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.dravenex.player.R;

public final class FragmentStSaveLifeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvMyStLink;

  // The image views are required to be present but are not kept.
  private FragmentStSaveLifeBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivQcodeFgAndroid, @NonNull ImageView ivQcodeFgWindows,
      @NonNull ImageView ivQcodeSzzdOgate, @NonNull ImageView ivQcodeUAndroid,
      @NonNull ImageView ivQcodeULinux, @NonNull ImageView ivQcodeUWindows,
      @NonNull TextView tvMyStLink) {
    this.rootView = rootView;
    this.tvMyStLink = tvMyStLink;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStSaveLifeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so parent only supplies layout params; it is added
    // afterwards when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_st_save_life, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStSaveLifeBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in argument order, from ivQcodeFgAndroid through tvMyStLink. For example, if the
    // first five image views exist and ivQcodeUWindows does not, id still holds
    // R.id.ivQcodeUWindows at the break and tvMyStLink is never looked up.
    missingId: {
      id = R.id.ivQcodeFgAndroid;
      ImageView ivQcodeFgAndroid = (ImageView) rootView.findViewById(id);
      if (ivQcodeFgAndroid == null) {
        break missingId;
      }

      id = R.id.ivQcodeFgWindows;
      ImageView ivQcodeFgWindows = (ImageView) rootView.findViewById(id);
      if (ivQcodeFgWindows == null) {
        break missingId;
      }

      id = R.id.ivQcodeSzzdOgate;
      ImageView ivQcodeSzzdOgate = (ImageView) rootView.findViewById(id);
      if (ivQcodeSzzdOgate == null) {
        break missingId;
      }

      id = R.id.ivQcodeUAndroid;
      ImageView ivQcodeUAndroid = (ImageView) rootView.findViewById(id);
      if (ivQcodeUAndroid == null) {
        break missingId;
      }

      id = R.id.ivQcodeULinux;
      ImageView ivQcodeULinux = (ImageView) rootView.findViewById(id);
      if (ivQcodeULinux == null) {
        break missingId;
      }

      id = R.id.ivQcodeUWindows;
      ImageView ivQcodeUWindows = (ImageView) rootView.findViewById(id);
      if (ivQcodeUWindows == null) {
        break missingId;
      }

      id = R.id.tvMyStLink;
      TextView tvMyStLink = (TextView) rootView.findViewById(id);
      if (tvMyStLink == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast to FrameLayout throws
      // ClassCastException if the root is of another type.
      return new FragmentStSaveLifeBinding((FrameLayout) rootView, ivQcodeFgAndroid,
          ivQcodeFgWindows, ivQcodeSzzdOgate, ivQcodeUAndroid, ivQcodeULinux, ivQcodeUWindows,
          tvMyStLink);
    }
    // The id left by the failed check is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
