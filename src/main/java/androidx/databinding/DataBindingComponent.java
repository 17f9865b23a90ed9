package androidx.databinding;

/**
 * Stand-in for the interface that the data-binding compiler generates. The app declares no binding
 * adapters, so it has no methods.
 */
public interface DataBindingComponent {
}
