package norterex;

import org.jetbrains.annotations.Nullable;

// Tells an AnnotateModelListener the file path selected in the annotate model (null: none).
public final class FileSelectedEvent {
    @Nullable
    private final RepoPath subject;

    public FileSelectedEvent(@Nullable RepoPath subject) {
        this.subject = subject;
    }

    @Nullable
    public RepoPath getSubject() {
        return subject;
    }
}
