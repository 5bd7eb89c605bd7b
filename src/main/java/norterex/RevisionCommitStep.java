/*
 * Commit step for a revision. collectStagedFiles does the base collection and then validates
 * amending in the background. commitChanges hands the entries, message and signature to the
 * parent's CommitAction, together with that validator and the parent's vc.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RevisionCommitStep extends AbstractRevisionAction {
    /**
     * Filled by collectStagedFiles and passed to commitWithOptions, so the collection step must
     * run before commitChanges.
     */
    private final AmendValidator validator = new AmendValidator();
    final NodeRef commitRef;
    final OptionCallback parent;

    RevisionCommitStep(final OptionCallback parent, final ToolItem item, final RefreshOptions options, final NodeRef commitRef) {
        super(item, options);
        this.parent = parent;
        this.commitRef = commitRef;
    }

    @Override
    protected void collectStagedFiles(@NotNull final RepoHandle repo, @NotNull final ProgressListener v, @NotNull final CancellationToken q) throws ApiException3 {
        if (repo == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (v == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        if (q == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));

        super.collectStagedFiles(repo, v, q);
        validator.validate(repo, parent.action.repositoryManager, q);
    }

    @Override
    protected void commitChanges(@NotNull final StatusEntryList entries, @Nullable final String s, @Nullable final CommitChecks signature) {
        if (entries == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        // The same derived list is passed as both change arguments, and true sets this path apart
        // from CommitStep, which passes false.
        StatusEntryList changes = StatusEntryList.withIndexChanges(entries);
        final CommitAction parent = this.parent.action;
        RepoModel repo = commitRef.getModel();
        parent.commitWithOptions(repo, changes, changes, true, null, s, signature, validator, this.parent.vc);
    }
}
