package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Squash Commits of the Journal: the selected outgoing commits (a chain of at least two) are replaced by one commit
// with the message (and, as the journal preserves author dates, the authorship) chosen in SquashCommitsDialog.
public final class SquashCommitsAction extends MessageEditorBase {
    private final SquashAction squash;

    public SquashCommitsAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull CommitTextEditor editor,
                               @NotNull ViewRegistry views, @NotNull TaskRunner runner, @NotNull Object textEditorSettings,
                               @NotNull RepositoryContextAdapter bundle, @NotNull CertificateStore window) {
        super("Squash Commits", files, host, editor);
        squash = new SquashAction(host, editor, host.getExecutor(), runner, bundle.getWindow(), new PreserveAuthorDateOption().value()) {
            @Override
            protected ToolTask createSquashOperation(@NotNull Commit first, @NotNull Commit last, @NotNull String message, @Nullable Commit author, @NotNull CommitListView view) {
                return new CommitOperation("Squash Commits", ((CommitRow) first).getRepositoryRef().getSettings(), view, bundle, window) {
                    @Override
                    protected boolean isReplayingSelection() {
                        return true;
                    }

                    // both ends: commits no longer on the branch (e.g. rewritten since they were shown) are refused
                    @Override
                    @NotNull
                    protected BlockResult findCommitSelection(@NotNull RepoContext2 context) {
                        return new BlockResult(new BlockResult(Set.of(first.getPersonIdent(), last.getPersonIdent()), true), null);
                    }

                    // first..last are picked into one commit, the later ones again each
                    @Override
                    protected GitObjectId cherryPick(@NotNull List<GitObjectId> commits, @Nullable Object position, CherryPicker picker, @NotNull ProgressListener progress) throws ApiException3 {
                        GitObjectId squashed = null;
                        for (GitObjectId commit : commits) {
                            picker.cherryPick(commit, squashed != null);
                            if (commit.equals(last.getPersonIdent())) {
                                squashed = picker.commit(message, author != null ? ((CommitRow) author).getTag() : null);
                            }
                        }
                        return squashed;
                    }
                };
            }
        };
    }

    @Override
    protected boolean isEnabled(@NotNull CommitSelection selection) {
        return squash.canSquash(selection);
    }

    @Override
    protected void perform(@NotNull CommitSelection selection) {
        squash.squash(selection);
    }
}
