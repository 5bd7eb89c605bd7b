package norterex;

import org.jetbrains.annotations.Nullable;

// Tells an AnnotateModelListener the commit selected in the annotate model (null: none).
public final class SelectionChangedEvent {
    @Nullable
    private final ChangeItem subject;

    public SelectionChangedEvent(@Nullable ChangeItem subject) {
        this.subject = subject;
    }

    @Nullable
    public ChangeItem getSubject() {
        return subject;
    }
}
