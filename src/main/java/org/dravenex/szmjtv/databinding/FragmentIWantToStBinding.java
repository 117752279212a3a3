/*
 * Holds typed references to the views of the fragment_i_want_to_st layout under a FrameLayout
 * root. The views are three buttons, five text fields, an image, a linear layout, a progress bar,
 * a text view and a web view. Callers either call inflate, which builds the layout and hands the
 * root to bind, or call bind on a view tree they already have. bind looks up every required id,
 * and the private constructor runs only after each lookup has returned a view, so each public
 * field is non-null for the life of the binding.
 */
package org.dravenex.szmjtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.dravenex.player.R;

public final class FragmentIWantToStBinding implements ViewBinding {
  /**
   * The top view of the layout; bind casts the given root to FrameLayout, so a root of another
   * type fails there with ClassCastException before this field is ever set.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnQuery;

  @NonNull
  public final Button btnRefill;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText edtStContent;

  @NonNull
  public final EditText edtStFrom;

  @NonNull
  public final EditText edtStName;

  @NonNull
  public final EditText edtStNum;

  @NonNull
  public final EditText edtStTitle;

  @NonNull
  public final ImageView ivQcImeLink;

  @NonNull
  public final LinearLayout lltcgcd;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final TextView tvImeLink;

  @NonNull
  public final WebView wvTdBulletin;

  /**
   * Private so that instances come only from bind, after every lookup has found its view; it
   * stores the references without checking them again.
   */
  private FragmentIWantToStBinding(@NonNull FrameLayout rootView, @NonNull Button btnQuery,
      @NonNull Button btnRefill, @NonNull Button btnSubmit, @NonNull EditText edtStContent,
      @NonNull EditText edtStFrom, @NonNull EditText edtStName, @NonNull EditText edtStNum,
      @NonNull EditText edtStTitle, @NonNull ImageView ivQcImeLink, @NonNull LinearLayout lltcgcd,
      @NonNull ProgressBar loadingProgressBar, @NonNull TextView tvImeLink,
      @NonNull WebView wvTdBulletin) {
    this.rootView = rootView;
    this.btnQuery = btnQuery;
    this.btnRefill = btnRefill;
    this.btnSubmit = btnSubmit;
    this.edtStContent = edtStContent;
    this.edtStFrom = edtStFrom;
    this.edtStName = edtStName;
    this.edtStNum = edtStNum;
    this.edtStTitle = edtStTitle;
    this.ivQcImeLink = ivQcImeLink;
    this.lltcgcd = lltcgcd;
    this.loadingProgressBar = loadingProgressBar;
    this.tvImeLink = tvImeLink;
    this.wvTdBulletin = wvTdBulletin;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIWantToStBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params from the
    // parent without attaching; the view is added by hand only when attachToParent is true, so a
    // true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_i_want_to_st, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Goes through the same lookups as a direct bind call, so a layout that lacks any required id
    // fails here as well.
    return bind(root);
  }

  @NonNull
  public static FragmentIWantToStBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; on a miss the labeled block is left with it still
    // set, so the error names the first view that was not found.
    int id;
    // Lookups run in field order and stop at the first null. For example, if btnQuery and
    // btnRefill are found but btnSubmit is not, the break leaves id equal to R.id.btnSubmit and
    // none of the later views are looked up.
    missingId: {
      id = R.id.btnQuery;
      // findViewById searches rootView and its descendants; the cast throws ClassCastException if
      // a view with this id exists but is not a Button.
      Button btnQuery = (Button) rootView.findViewById(id);
      if (btnQuery == null) {
        break missingId;
      }

      id = R.id.btnRefill;
      Button btnRefill = (Button) rootView.findViewById(id);
      if (btnRefill == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = (Button) rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.edtStContent;
      EditText edtStContent = (EditText) rootView.findViewById(id);
      if (edtStContent == null) {
        break missingId;
      }

      id = R.id.edtStFrom;
      EditText edtStFrom = (EditText) rootView.findViewById(id);
      if (edtStFrom == null) {
        break missingId;
      }

      id = R.id.edtStName;
      EditText edtStName = (EditText) rootView.findViewById(id);
      if (edtStName == null) {
        break missingId;
      }

      id = R.id.edtStNum;
      EditText edtStNum = (EditText) rootView.findViewById(id);
      if (edtStNum == null) {
        break missingId;
      }

      id = R.id.edtStTitle;
      EditText edtStTitle = (EditText) rootView.findViewById(id);
      if (edtStTitle == null) {
        break missingId;
      }

      id = R.id.ivQcImeLink;
      ImageView ivQcImeLink = (ImageView) rootView.findViewById(id);
      if (ivQcImeLink == null) {
        break missingId;
      }

      id = R.id.lltcgcd;
      LinearLayout lltcgcd = (LinearLayout) rootView.findViewById(id);
      if (lltcgcd == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = (ProgressBar) rootView.findViewById(id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.tvImeLink;
      TextView tvImeLink = (TextView) rootView.findViewById(id);
      if (tvImeLink == null) {
        break missingId;
      }

      id = R.id.wvTdBulletin;
      WebView wvTdBulletin = (WebView) rootView.findViewById(id);
      if (wvTdBulletin == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups have returned views.
      return new FragmentIWantToStBinding((FrameLayout) rootView, btnQuery, btnRefill, btnSubmit,
          edtStContent, edtStFrom, edtStName, edtStNum, edtStTitle, ivQcImeLink, lltcgcd,
          loadingProgressBar, tvImeLink, wvTdBulletin);
    }
    // getResourceName turns the int id into package:type/entry form, such as
    // <package>:id/btnSubmit, so the message is readable; throwing here instead of returning null
    // keeps the NonNull result of bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
