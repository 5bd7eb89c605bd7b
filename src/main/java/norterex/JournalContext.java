package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The journal (outgoing commits view) as its actions and background tasks see it: the panel with the commits,
// the executor the commit rewrites run with, the stash options and the window they use.
final class JournalContext implements CommitListView {
    @NotNull
    final OutgoingPanel repository;
    @NotNull
    final ActionExecutor journal;
    @NotNull
    final StashOptionsProvider settings;
    @NotNull
    final CertificateStore layoutMode;

    JournalContext(@NotNull OutgoingPanel repository, @NotNull ActionExecutor journal, @NotNull StashOptionsProvider settings,
                   @NotNull CertificateStore layoutMode) {
        this.repository = repository;
        this.journal = journal;
        this.settings = settings;
        this.layoutMode = layoutMode;
    }

    // a commit was rewritten: the journal shows it
    @Override
    public void selectCommit(@NotNull ConnectionSettings repository, @NotNull ObjectId2 commit) {
        this.repository.selectCommit(repository, commit);
    }

    // reread: reads the journal's commits again, then selects the commit, if given
    void refresh(@Nullable ObjectId2 commit, boolean reread) {
        if (reread) {
            repository.reload(commit);
        }
    }
}
