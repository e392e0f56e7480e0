/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime), which no
 * registry here serves: the component interface generated code passes around. No adapters are
 * generated for this app, so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
