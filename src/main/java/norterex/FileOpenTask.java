/*
 * First stage of a commit started from a node. prepare validates an AmendValidator against the
 * repository manager after the superclass has prepared, and open receives the status changes. In
 * index-only mode, open commits at once with only the index changes selected. Otherwise it queues
 * an AsyncFileOpenTask, which collects the staged files and the committer before committing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FileOpenTask extends StatusTask {
	private final AmendValidator helper = new AmendValidator();
	final CommitAction action;
	final NodeRef node;
	final CertificateStore vc;

	FileOpenTask(CommitAction action, ToolItem root, RefreshOptions options, NodeRef node, CertificateStore vc) {
		super(root, options);
		this.action = action;

		this.node = node;
		this.vc = vc;
	}

	@Override
	protected void prepare(@NotNull ClientSession client, @NotNull ProgressListener progress,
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

		// The superclass runs first, and validation follows with the same client and cancellation
		// token.
		super.prepare(client, progress, cancel);

		this.helper.validate(client, this.action.repositoryManager, cancel);
	}

	@Override
	protected void open(@NotNull StatusEntryList changes, @Nullable String gitDirPath, @Nullable CommitChecks target) {
		if (changes == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		StatusEntryList unstagedChanges = changes;
		// In this branch the full list goes to commitWithOptions as the first list and its index
		// entries as the second, with the flag true and the given git directory path.
		if (this.node.getCommitOptions().isIndexOnly()) {
			// select all index changes by default
			StatusEntryList indexChanges = StatusEntryList.withIndexChanges(changes);
			this.action.commitWithOptions(this.node.getModel(), changes, indexChanges, true, null, gitDirPath, target, this.helper, this.vc);
			return;
		}

		final RepoModel repositoryRoot = this.node.getModel();
		// The repository model serves both as the task root and as its node. This task is passed
		// along so that AsyncFileOpenTask can reach its action and repository manager.
		this.action.context.getTaskQueue().enqueue(new AsyncFileOpenTask(this, repositoryRoot, this.action.repositoryManager.getSettings(), repositoryRoot, unstagedChanges, target));
	}
}
