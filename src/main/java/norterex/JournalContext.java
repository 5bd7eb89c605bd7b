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
        repository.view = this;
    }

    // the table of the journal's commits (Commit rows) and its model; null until shown
    @Nullable
    GraphCanvas table;
    @Nullable
    CommitModel commitModel;
    // the commit to select when the commits are shown again (e.g. a rewritten one)
    @Nullable
    GitObjectId currentSelection;

    void setTable(@NotNull GraphCanvas table) {
        this.table = table;
        this.commitModel = table;
    }

    @NotNull
    GraphCanvas requireTable() {
        return Assertions.notNull(table);
    }

    boolean isMultiSelect() {
        return table != null && (table.getControl().getStyle() & org.eclipse.swt.SWT.MULTI) != 0;
    }

    // the rows of the table whose commits have the ids; none found and fallback: the first commit that may be changed
    @NotNull
    java.util.Set resolveSelection(@NotNull java.util.Collection ids, boolean fallback) {
        java.util.Map byId = CommitListView.indexByKey(requireTable().getRows());
        java.util.Set rows = new java.util.LinkedHashSet();
        for (Object id : ids) {
            if (byId.containsKey(id)) {
                rows.add(byId.get(id));
            }
        }
        for (Object row : fallback && rows.isEmpty() ? byId.values() : java.util.Collections.emptyList()) {
            if (((Commit) row).isSelectable()) {
                rows.add(row);
                break;
            }
        }
        return rows;
    }

    // the branch of the commit; with message: its first line below
    void appendLabels(@NotNull Commit commit, boolean message, @NotNull RichText text) {
        BlockResult ref = commit.getRefName();
        if (ref != null && ref.getFirst() != null) {
            text.appendBold((String) ref.getFirst());
        }
        if (message && commit.getShortMessage() != null) {
            text.append((text.getText().isEmpty() ? "" : "\n") + commit.getShortMessage());
        }
    }

    // the tooltip of a selected row: the labels and the message
    void appendRowLabels(@NotNull Commit commit, int row, @NotNull RichText text) {
        appendLabels(commit, true, text);
    }

    // moves the commit before or after the target commit (squash: into it) in the repository of the journal
    void moveCommit(@NotNull Commit commit, @NotNull Commit target, boolean before, boolean squash, @NotNull Operation operation) {
        RepoModel repo = Assertions.notNull(repository.getRepository());
        journal.execute(new ReorderCommitsOperation(repo, commit.getPersonIdent(), target.getPersonIdent(), before, squash, this, settings, layoutMode), operation);
    }

    // a commit was rewritten: the journal shows it
    @Override
    public void selectCommit(@NotNull ConnectionSettings repository, @NotNull GitObjectId commit) {
        currentSelection = commit;
        this.repository.selectCommit(repository, commit);
    }

    // reread: reads the journal's commits again, then selects the commit, if given
    void refresh(@Nullable GitObjectId commit, boolean reread) {
        if (reread) {
            repository.reload(commit);
        }
    }
}
