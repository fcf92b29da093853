package androidx.databinding;

/**
 * The app's data binding component, which the data binding compiler generates per app (no
 * compiler runs here). The app declares no instance binding adapters, so it has no getters.
 */
public interface DataBindingComponent {
}
