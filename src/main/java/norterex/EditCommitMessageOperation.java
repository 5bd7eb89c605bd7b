/*
 * Rewrites one commit with a new subject and optional body, then picks its successors on top and
 * returns the rewritten commit's id. findCommitSelection resolves the id to a one-commit selection
 * and fails when it is absent. runEdit routes through editMessageThenNotify, which runs the base
 * edit and then the onDone callback, so the callback runs only when the base edit returns without
 * throwing.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class EditCommitMessageOperation extends CommitOperation {

    // parameter
    private final GitObjectId commitId;
    private final String subject;
    private final String body;
    /**
     * Callback run after the base edit returns.
     */
    private final Runnable onDone;

    public EditCommitMessageOperation(
        @NotNull ConnectionSettings server,
        @NotNull GitObjectId commitId,
        @NotNull String subject,
        @Nullable String body,
        @NotNull CommitListView authorSource,
        @NotNull StashOptionsProvider provider,
        @NotNull Runnable onDone,
        @NotNull CertificateStore defaultThreadInfo
    ) {
        super("Edit Commit Message", server, authorSource, provider, defaultThreadInfo);

        this.commitId = commitId;
        this.subject = subject;
        this.body = body;
        this.onDone = onDone;
    }

    @Override
    protected GitObjectId cherryPick(
      @NotNull final List<GitObjectId> successors,
      @Nullable final Object callback,
      final CherryPicker cherryPicker,
      @NotNull final ProgressListener progressListener
    ) throws ApiException3 {
        // The target is rewritten first; later picks are applied after it, and its id, not the
        // last successor's, is the result.
        final GitObjectId newCommit = cherryPicker.commitWithAuthor(subject, body);
        final ProgressIterator it = new ProgressIterator(successors, progressListener);
        while (it.hasNext()) {
            final GitObjectId successor = (GitObjectId) it.next();
            // Each successor's short id is shown before it is picked, in the iterator's order.
            progressListener.setText(MenuLabels.label("Cherry picking " + FormatUtil.shortId(successor)));

            cherryPicker.cherryPick(successor, true);
        }

        return newCommit;
    }

    @Override
    @NotNull
    protected BlockResult findCommitSelection(@NotNull RepoContext2 cxt) throws ApiException3 {
        final CommitDescriptor temp = cxt.findCommit(commitId);
        // A missing commit ends the operation with an ApiException3 naming the id.
        if (temp == null) {
            throw new ApiException3("Commit " + commitId + " not found.");
        }

        GitObjectId temp2 = temp.getId();
        // A singleton id set with a false flag, wrapped in an outer pair whose second element is
        // null.
        return new BlockResult(new BlockResult(Collections.singleton(temp2), false), null);
    }

    public EdtTask editMessageThenNotify(
      @NotNull RefreshOptions2 refreshOptions,
      @NotNull ToolContextArg toolContext,
      @NotNull ToolListenerArg progressListener,
      @NotNull ProgressListener progressChildListener,
      @NotNull CancellationToken cancellationToken
    ) throws ApiException3 {
        // Calling super avoids looping back into the override below that delegates here; an
        // exception from it skips onDone.
        final EdtTask temp = super.runEdit(refreshOptions, toolContext, progressListener, progressChildListener, cancellationToken);

        // The callback runs before the task is returned, so the caller gets the task only after
        // onDone has run.
        onDone.run();

        return temp;
    }

    @Override
    public EdtTask runEdit(
      @NotNull final Object refreshOptions,
      @NotNull final ToolContextArg toolContext,
      @NotNull final ToolListenerArg progressListener,
      @NotNull final ProgressListener progressChildListener,
      @NotNull final CancellationToken cancellationToken
    ) throws ApiException3 {
        // The untyped options are cast to RefreshOptions2; any other type throws
        // ClassCastException.
        return editMessageThenNotify((RefreshOptions2) refreshOptions, toolContext, progressListener, progressChildListener, cancellationToken);
    }
}
