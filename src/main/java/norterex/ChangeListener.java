package norterex;

// Told when the observed object (a model, provider or editor) has changed; source is the changed object.
@FunctionalInterface
public interface ChangeListener {
    void notifyChanged(Object source);
}
