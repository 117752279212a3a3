/*
 * Binds the fragment_xtr_zb layout under a LinearLayout root, which holds four resolution buttons,
 * a resolution button group, a TvRecyclerView of channels, a scroll view and a guide text view.
 * inflate builds the tree and passes it to bind, which looks up all eight ids before the private
 * constructor runs. The button group must be present for bind to succeed, but no field keeps it,
 * so it can be reached only through getRoot.
 */
package org.dravenex.szmjtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.dravenex.player.R;

public final class FragmentXtrZbBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnResolution1;

  @NonNull
  public final Button btnResolution2;

  @NonNull
  public final Button btnResolution3;

  @NonNull
  public final Button btnResolution4;

  /**
   * bind only finds and casts this list; setting its adapter and layout manager is left to the
   * caller.
   */
  @NonNull
  public final TvRecyclerView rvXtrChannel;

  @NonNull
  public final ScrollView svGuide;

  @NonNull
  public final TextView tvGuide;

  /**
   * Private so that a binding exists only after bind has found every view; it assigns the fields
   * without further checks.
   */
  private FragmentXtrZbBinding(@NonNull LinearLayout rootView, @NonNull Button btnResolution1,
      @NonNull Button btnResolution2, @NonNull Button btnResolution3, @NonNull Button btnResolution4,
      @NonNull LinearLayout llBtnResolutionGroup, @NonNull TvRecyclerView rvXtrChannel,
      @NonNull ScrollView svGuide, @NonNull TextView tvGuide) {
    this.rootView = rootView;
    this.btnResolution1 = btnResolution1;
    this.btnResolution2 = btnResolution2;
    this.btnResolution3 = btnResolution3;
    this.btnResolution4 = btnResolution4;
    this.rvXtrChannel = rvXtrChannel;
    this.svGuide = svGuide;
    this.tvGuide = tvGuide;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentXtrZbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params; an attachToParent of true with
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_xtr_zb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentXtrZbBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. If btnResolution1 through btnResolution4 are found but
    // llBtnResolutionGroup is not, the break leaves id at R.id.llBtnResolutionGroup and the
    // remaining three views are not searched.
    missingId: {
      id = R.id.btnResolution1;
      Button btnResolution1 = (Button) rootView.findViewById(id);
      if (btnResolution1 == null) {
        break missingId;
      }

      id = R.id.btnResolution2;
      Button btnResolution2 = (Button) rootView.findViewById(id);
      if (btnResolution2 == null) {
        break missingId;
      }

      id = R.id.btnResolution3;
      Button btnResolution3 = (Button) rootView.findViewById(id);
      if (btnResolution3 == null) {
        break missingId;
      }

      id = R.id.btnResolution4;
      Button btnResolution4 = (Button) rootView.findViewById(id);
      if (btnResolution4 == null) {
        break missingId;
      }

      id = R.id.llBtnResolutionGroup;
      LinearLayout llBtnResolutionGroup = (LinearLayout) rootView.findViewById(id);
      if (llBtnResolutionGroup == null) {
        break missingId;
      }

      id = R.id.rvXtrChannel;
      // The cast throws ClassCastException if the view with this id is of a class that cannot be
      // assigned to TvRecyclerView.
      TvRecyclerView rvXtrChannel = (TvRecyclerView) rootView.findViewById(id);
      if (rvXtrChannel == null) {
        break missingId;
      }

      id = R.id.svGuide;
      ScrollView svGuide = (ScrollView) rootView.findViewById(id);
      if (svGuide == null) {
        break missingId;
      }

      id = R.id.tvGuide;
      TextView tvGuide = (TextView) rootView.findViewById(id);
      if (tvGuide == null) {
        break missingId;
      }

      return new FragmentXtrZbBinding((LinearLayout) rootView, btnResolution1, btnResolution2,
          btnResolution3, btnResolution4, llBtnResolutionGroup, rvXtrChannel, svGuide, tvGuide);
    }
    // The message carries the resource name, such as <package>:id/llBtnResolutionGroup, of the
    // first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
