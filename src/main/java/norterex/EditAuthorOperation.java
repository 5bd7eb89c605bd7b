/*
 * Rewrites one commit with a new author name and e-mail. findCommitSelection looks the commit id
 * up in the repository context and wraps it as a one-commit selection, failing when it is absent.
 * cherryPick rewrites that commit through the CherryPicker, then picks each successor on top with
 * a progress message naming its short id, and returns the rewritten commit's id.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class EditAuthorOperation extends CommitOperation {

    // parameter
    private final GitObjectId commitId;
    private final String newName;
    private final String newEmail;

    public EditAuthorOperation(
        @NotNull ConnectionSettings serverRef,
        @NotNull GitObjectId commitId,
        @NotNull String newName,
        @NotNull String newEmail,
        @NotNull CommitListView authorSource,
        @NotNull StashOptionsProvider provider,
        @NotNull CertificateStore defaultThreadInfo
    ) {
        super("Edit Commit Message", serverRef, authorSource, provider, defaultThreadInfo);

        this.commitId = commitId;
        this.newName = newName;
        this.newEmail = newEmail;
    }

    @Override
    protected GitObjectId cherryPick(
      @NotNull final List<GitObjectId> successors,
      @Nullable final Object callback,
      final CherryPicker cherryPicker,
      @NotNull final ProgressListener progressListener
    ) throws ApiException3 {
        // The target is rewritten before any successor is picked, and its id, not the last
        // successor's, is the result.
        final GitObjectId newCommit = cherryPicker.reword(newName, newEmail);
        final ProgressIterator it = new ProgressIterator(successors, progressListener);
        while (it.hasNext()) {
            final GitObjectId successor = (GitObjectId) it.next();
            // The label shows each successor's short id before it is picked, so progress follows
            // the successor list in iterator order.
            progressListener.setText(MenuLabels.label("Cherry picking " + FormatUtil.shortId(successor)));

            cherryPicker.cherryPick(successor, true);
        }

        return newCommit;
    }

    @Override
    @NotNull
    protected BlockResult findCommitSelection(@NotNull RepoContext2 cxt) throws ApiException3 {
        final CommitDescriptor temp = cxt.findCommit(commitId);
        // A commit missing from the context ends the operation with an ApiException3 naming the
        // id.
        if (temp == null) {
            throw new ApiException3("Commit " + commitId + " not found.");
        }

        GitObjectId temp2 = temp.getId();
        // The selection nests a singleton id set with a false flag inside an outer pair whose
        // second element is null.
        return new BlockResult(new BlockResult(Collections.singleton(temp2), false), null);
    }

}
