// Stand-in for the unavailable library androidx.databinding:databinding-runtime, written for this project.
package androidx.databinding;

public interface DataBindingComponent {
}
