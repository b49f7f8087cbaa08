package androidx.databinding;

/**
 * The app's binding component, generated for each app; the app's layouts use no binding adapters,
 * so it has no members.
 */
public interface DataBindingComponent {
}
