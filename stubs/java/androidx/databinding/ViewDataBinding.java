// Stand-in for the unavailable library androidx.databinding:databinding-runtime, written for this project.
package androidx.databinding;

import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
}
