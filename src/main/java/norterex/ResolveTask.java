package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ResolveTask implements ToolCommand {
	final LogSelection context;
	final LogTab owner;

	ResolveTask(LogTab owner, LogSelection context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	@Nullable
    public EdtTask run(@NotNull ProgressListener listener, @NotNull CancellationToken token) {
		if(listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if(token == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			RefLabel label = context.getSource();
			RefKey anchor = context.getBranch();
			LogItem tree = (LogItem)owner.logModel.getRepository();
			CommitGraph model = owner.logModel.getRefSelection().graphFor(tree.getCommitRef());
			CommitId base = anchor != null ? model.findCommit(anchor) : null;

			try {
				ClientSession session = owner.gitLog.open(owner.getCommitTree());
				Throwable cleanupError = null;
				try {
					// an explicit label takes precedence over the anchor's commit
					CommitId resolved = label != null? session.getRefResolver().resolve(label) : base;
					return resolved == null? null : new SetValueAction(this, resolved, anchor);
				} catch (Throwable e) {
					cleanupError = e;
					throw e;
				} finally {
					if (session != null) {
						if (cleanupError != null) {
							try {
								session.close();
							} catch (Throwable e) {
								cleanupError.addSuppressed(e);
							}
						} else {
							session.close();
						}
					}
				}
			} catch (GitCommandException apiError) {
				return new ErrorReportAction(this, apiError);
			}
		}
	}
}
