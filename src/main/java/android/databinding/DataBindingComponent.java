package android.databinding;

/**
 * The app uses no binding adapters that need an instance, so the component holds nothing.
 */
public interface DataBindingComponent {
}
