/*
 * Background command that works out which commit a log tab should select. It builds the commit
 * graph for the tab's repository and takes the anchor ref's commit as a fallback. It then opens a
 * client session and resolves the label when one is given. The result is an EDT task: a
 * SetValueAction with the resolved id and anchor, null when nothing resolved, or an
 * ErrorReportAction when a GitCommandException is thrown.
 */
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
			LogState tree = (LogState)owner.logModel.getRepository();
			CommitGraph model = owner.logModel.getViewModel().buildGraph(tree);
			// Without an anchor there is no fallback commit, so only the label can produce a
			// result.
			GitObjectId base = anchor != null ? model.findRef(anchor) : null;

			try {
				ClientSession session = owner.gitLog.open(tree.getSource().getEntry());
				// Manual try-with-resources: if the body already threw, a failure in close is
				// added as suppressed so the first exception propagates; after success, a close
				// failure propagates itself.
				Throwable cleanupError = null;
				try {
					// an explicit label takes precedence over the anchor's commit
					GitObjectId resolved = label != null? session.getRepository().resolveLabel(label) : base;
					// null when neither the label nor the anchor yields an id, so no EDT work
					// follows.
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
				// A GitCommandException from opening, resolving or closing becomes an error report
				// instead of propagating; other throwables still propagate.
				return new ErrorReportAction(this, apiError);
			}
		}
	}
}
