package androidx.databinding;

/**
 * The data-binding component that the app build generates for the generated binding classes.
 * This app binds no adapters through components, so it has no members.
 */
public interface DataBindingComponent {
}
