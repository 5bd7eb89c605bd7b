/*
 * Runs the second stage of a commit that FileOpenTask started. After the superclass collects the
 * staged files, it records the committer identity and e-mail from the client session and validates
 * its AmendValidator. Then process hands the staged changes to CommitAction.commitWithOptions. The
 * committer fields are written only in collectStagedFiles and read only in process, so process
 * relies on that call having run first.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AsyncFileOpenTask extends StagedStatusTask {
	/**
	 * A separate validator instance for this stage. It is checked against the repository manager
	 * during collection and then passed into the commit.
	 */
	private final AmendValidator helper = new AmendValidator();
	final FileOpenTask openTask;
	final RepoModel node;
	final StatusEntryList unstagedChanges;
	final CommitChecks target;
	private UserIdentity committer;
	private String committerEmail;

	AsyncFileOpenTask(FileOpenTask openTask, RepoRoot root, RefreshOptions options, RepoModel node,
			StatusEntryList unstagedChanges, CommitChecks target) {
		super(root, options);
		this.openTask = openTask;

		this.node = node;
		this.unstagedChanges = unstagedChanges;
		this.target = target;
	}

	@Override
	protected void collectStagedFiles(@NotNull ClientSession client, @NotNull ProgressListener progress,
			@NotNull CancellationToken cancel) throws CommandException {
		if (client == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (progress == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		if (cancel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
		}

		// Lets the superclass gather the staged files first. It reports through a progress view
		// that SubProgress.scaledRange builds from the listener with 0, 9 and 10.
		super.collectStagedFiles(client, SubProgress.scaledRange(progress, 0L, 9L, 10L), cancel);

		RepoContext2 repositoryContext = client.getRepositoryContext();
		// The repository context is cast to UserContext to read the user name, so a context of
		// another type throws ClassCastException here.
		this.committer = new UserIdentity(((UserContext) repositoryContext).getUserName(), repositoryContext.getUserEmail());
		this.committerEmail = CommitterLookup.readEmail(client, progress);

		this.helper.validate(client, this.openTask.action.repositoryManager, cancel);
	}

	@Override
	protected void process(@NotNull StatusEntryList stagedChanges, CertificateStore vc) {
		if (stagedChanges == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

		// Stops without committing when CommitAction.checkUserIdentity rejects the committer
		// stored during collection.
		if (!CommitAction.checkUserIdentity(this.committer, vc)) {
			return;
		}

		// Passes the e-mail read by CommitterLookup and this task's own validator.
		this.openTask.action.commitWithOptions(this.node, this.unstagedChanges, stagedChanges, false, null, this.committerEmail, this.target, this.helper, vc);
	}
}
