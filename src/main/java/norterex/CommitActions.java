package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Loads (in the background) and prepares (on the UI thread) the message editor of the next commit of a repository.
final class CommitActions {
    // the repository state a commit message is edited in: the HEAD commit and whether a merge, cherry-pick... is in progress
    static final class RepositorySnapshot implements CommitSnapshot {
        @NotNull
        final RepositoryState state;

        RepositorySnapshot(@Nullable GitObjectId head, @NotNull RepositoryState state) {
            this.state = state;
        }
    }

    @NotNull
    static CommitSnapshot snapshotOf(@NotNull ClientSession session) {
        RepoContext2 context = session.getContext();
        return new RepositorySnapshot(context.getHeadCommit(), context.getRepository().getRepositoryState());
    }

    // the prepared message of an operation in progress (MERGE_MSG), else the message of the HEAD commit; "" without commits
    @NotNull
    static String messageOf(@NotNull ClientSession session, @NotNull ProgressListener progress) throws ApiException3 {
        RepoContext2 context = session.getContext();
        Repository repository = context.getRepository();
        progress.setText("Loading commit message");
        try {
            String merge = repository.readMergeCommitMsg();
            if (merge != null) {
                return merge;
            }
        } catch (IOException | org.eclipse.jgit.errors.NoWorkTreeException e) {  // a bare repository has no working tree
            throw new ApiException3(e);
        }
        GitObjectId head = context.getHeadCommit();
        return head != null ? context.readCommit(head).getMessage() : "";
    }

    // the editor for the message: the given message when the caller has one, else the loaded text
    @NotNull
    static MessageEditor prepare(@Nullable String message, @NotNull RepoPath path, @NotNull CommitService service, @NotNull CommitSnapshot snapshot,
                                 @NotNull String text, @NotNull CertificateStore window) {
        String label = snapshot instanceof RepositorySnapshot && ((RepositorySnapshot) snapshot).state == RepositoryState.MERGING
                ? "Merge commit message" : "Commit message";
        if (!path.equals(RepoPath.ROOT)) {
            label += " (" + path.getPath() + ")";
        }
        MessageEditor editor = new MessageEditor(label);
        editor.setMessage(message != null ? message : text);
        editor.attach(window);
        return editor;
    }
}
