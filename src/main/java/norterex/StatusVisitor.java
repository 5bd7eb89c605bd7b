package norterex;

import org.jetbrains.annotations.NotNull;

// An entry visitor that takes the changed files as statuses and the tree entries as diffs.
public abstract class StatusVisitor extends EntryVisitor {

    protected StatusVisitor(@NotNull CancellationToken cancel) {
        super(cancel);
    }

    public abstract void visitStatus(@NotNull ChangeEntry status);

    public abstract void visitDiff(@NotNull DiffEntry diff);

    @Override
    public final void accept(@NotNull ChangeEntry status) {
        visitStatus(status);
    }

    @Override
    public final void accept(@NotNull TreeEntry entry) {
        visitDiff(entry);
    }
}
