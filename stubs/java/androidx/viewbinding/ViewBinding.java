// Stand-in for the unavailable library androidx.viewbinding:viewbinding, written for this project.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding of a layout to its views. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
