/*
 * Notification shown for a repository with many loose objects, offering to run the garbage
 * collector. The title and message name the repository path unless it is the root. Running the
 * cleanup opens a handle, runs the collector, records the check in GcState and removes the
 * directory's entry from the map shared with LooseObjectChecker, so a later check may notify
 * again.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class GcNotification extends RepositoryNotification {
	
	private final RepoPath location;
	private final GcState gcState;
	private final GcSettings settings;
	/**
	 * Map owned by LooseObjectChecker and keyed by repository directory; an entry marks a
	 * notification still pending for that directory.
	 */
	private final Map runningTasks;
	
	public GcNotification(@NotNull ProjectEntry2 projectentry2, @NotNull RepoPath repoPath, @NotNull GcState state, @NotNull GcSettings gcSettings, @NotNull ResourceProvider notificationService, @NotNull Scheduler scheduler,
			@NotNull ExecutionContext executionContext, @NotNull ErrorHandler errorHandler, Map map) {
		super(projectentry2, notificationService, scheduler, executionContext, errorHandler, "Run Garbage Collector", "repository-git-cleanup",
				buildTitle(repoPath), "git-cleanup",
				true);
		location = repoPath;
		gcState = state;
		settings = gcSettings;
		runningTasks = map;
	}
	
	@Override
	protected String buildMessage(@NotNull ProjectEntry2 projectentry2, @NotNull RichText richtext) {
		richtext.append("The repository");
		if (!location.isRoot()) {
			richtext.append(" at ");
			richtext.setBold(true);
			richtext.append(PathFormatter.format(location));
			richtext.setBold(false);
		}
		
		richtext.append(" contains a significant amount of loose or even unused \'objects\'. "
				+ "Running a cleanup will reduce disk space and increase performance. " + ProductInfo.getName() + " will try to do so, "
				+ "when it is idle.");
		return "Run Garbage Collector Now";
	}
	
	@Override
	protected boolean shouldShow(@NotNull ProjectEntry2 projectentry2, @Nullable CertificateStore store) {
		return true;
	}
	
	protected void runCleanup(@NotNull ProjectEntry2 projectentry2, @NotNull RefreshOptions2 refreshoptions2, @NotNull ToolContextArg toolcontextarg,
			@NotNull ToolListenerArg toollistenerarg, @NotNull ProgressListener progresslistener, @NotNull CancellationToken cancellationtoken) {
		// Same zero-interval rule under which LooseObjectChecker skips checks; nothing runs and
		// the map entry stays.
		if (settings.getIntervalDays() == 0) {
			return;
		}
		
		progresslistener.setText(TextUtil.formatProgress("Running garbage collector"));
		RepoHandle repoHandle = refreshoptions2.open(projectentry2);
		Throwable throwable = null;
		
		try {
			// Both boolean options are false here, whereas the manual path in CleanupRunTask takes
			// its two flags from the dialog.
			repoHandle.getGarbageCollector().run(false, false, repoHandle.getEnvironment(), progresslistener);
			gcState.markChecked();
			// Reached only when the collector returns normally; on an exception the entry stays,
			// and LooseObjectChecker keeps returning early for this directory.
			runningTasks.remove(projectentry2.getDirectory());
		} catch (Throwable throwable1) {
			throwable = throwable1;
			throw throwable1;
		} finally {
			// Closes the handle on every exit; a close failure during an exception is attached as
			// suppressed, so the original exception propagates.
			if (repoHandle != null) {
				if (throwable != null) {
					try {
						repoHandle.close();
					} catch (Throwable throwable2) {
						throwable.addSuppressed(throwable2);
					}
				} else {
					repoHandle.close();
				}
			}
			
		}
	}
	
	private static String buildTitle(RepoPath repoPath) {
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append("Repository");
		if (!repoPath.isRoot()) {
			stringbuilder.append(" at \'");
			// Non-breaking spaces keep a path such as "sub dir" from being split across lines in
			// the title.
			stringbuilder.append(PathFormatter.format(repoPath).replace(' ', '\u00a0'));
			stringbuilder.append("\'");
		}
		
		stringbuilder.append(" needs cleanup.");
		return stringbuilder.toString();
	}
	
	@Override
	protected void runCleanupTask(@NotNull ProjectEntry2 projectentry2, @NotNull Object obj, @NotNull ToolContextArg toolcontextarg,
			@NotNull ToolListenerArg toollistenerarg, @NotNull ProgressListener progresslistener, @NotNull CancellationToken cancellationtoken) {
		runCleanup(projectentry2, (RefreshOptions2) obj, toolcontextarg, toollistenerarg, progresslistener, cancellationtoken);
	}
	
}
