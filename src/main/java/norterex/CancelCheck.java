package norterex;

// Checked between steps of a cancellable computation: throws when the work was cancelled.
@FunctionalInterface
public interface CancelCheck {
    void checkCancelled() throws CancelledException2;
}
