/*
 * Background commit step for staged files. collectStagedFiles gathers the files, then loads the
 * author identity, message and signature and validates amending, storing the results in fields.
 * process later checks the identity and passes those fields to owner.commitWithOptions, so it
 * depends on collectStagedFiles having run first.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitStep extends AbstractStagedFilesAction {
    /**
     * One validator per step, so any error it records belongs to this commit only.
     */
    private final AmendValidator validator = new AmendValidator();
    private UserIdentity branch;
    private String message;
    private CommitChecks signature;
    final RepoModel revision;
    final StatusEntryList commitData;
    final CommitAction owner;

    CommitStep(final CommitAction owner, final ProjectEntry2 entry, final RefreshOptions options, final RepoModel revision, final StatusEntryList commitData) {
        super(entry, options);
        this.owner = owner;
        this.revision = revision;
        this.commitData = commitData;
    }

    @Override
    protected void collectStagedFiles(@NotNull final RepoHandle repo, @NotNull final ProgressListener v, @NotNull final CancellationToken q) throws ApiException3 {
        if (repo == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (v == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        if (q == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));

        // The base collection reports through a range of v scaled with 0, 9 and 10, while loading
        // the message uses v directly.
        super.collectStagedFiles(repo, SubProgress.scaledRange(v, 0L, 9L, 10L), q);
        RepoContext2 context = repo.getContext();
        branch = AuthorInfos.resolve(((ConfigHolder) context).getConfig(), context.getRepository());
        message = CommitInfoLoader.loadMessage(repo, v);
        signature = CommitInfoLoader.loadSignature(repo);
        validator.validate(repo, owner.repositoryManager, q);
    }

    @Override
    protected void process(@NotNull final StatusEntryList entries, final CertificateStore certificates) {
        if (entries == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        // A failed identity check stops here, and nothing is committed.
        if (!CommitAction.checkUserIdentity(branch, certificates)) {
        } else {
            // Passes false and null here, whereas RevisionCommitStep passes true.
            owner.commitWithOptions(revision, commitData, entries, false, null, message, signature, validator, certificates);
        }
    }
}
