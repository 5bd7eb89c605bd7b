/*
 * Decides whether a repository should be offered garbage collection. A check runs only when the
 * configured interval is nonzero and has passed since the last recorded check. It opens the
 * repository and counts loose objects. A count within the limit only records the check; a higher
 * count shows one GcNotification per directory, tracked in a shared map that the notification
 * clears after a successful run.
 */
package norterex;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class LooseObjectChecker {
	
	static final NamedLogger LOG = LoggerFactory.getLogger("norterex.database");
	/**
	 * Maps a directory to its pending GcNotification; guarded by the class lock here and passed to
	 * each notification, which removes its entry.
	 */
	private static final Map runningChecks = new HashMap();
	private static final int maxLooseObjects = (new LooseObjectLimit()).getValue();
	
	public static void checkRepository(@NotNull RepoModel repomodel, @NotNull ResourceProvider notificationService, @NotNull Scheduler scheduler, @NotNull ExecutionContext executionContext, @NotNull ErrorHandler errorHandler, @NotNull RefreshOptions2 refreshoptions2, @NotNull GcStateStore stateStore) {
		GcSettings settings = stateStore.getSettings();
		int intervalDays = settings.getIntervalDays();
		if (intervalDays == 0) {
			return;
		}
		
		GcState state = stateStore.getState(repomodel);
		Date date = state.getLastCheck();
		Date date1 = new Date();
		// Multiplying in long avoids int overflow, since 25 days is 2,160,000,000 ms. With a 7-day
		// interval and the last check at T, checking proceeds only once now is after T +
		// 604,800,000 ms.
		if (date != null && !date1.after(new Date(date.getTime() + (long) intervalDays * 86400000L))) {
			return;
		}
		
		File file = repomodel.getDirectory();
		LOG.debug("Checking " + file + " for loose objects.");
		RepoHandle repohandle = refreshoptions2.open(repomodel);
		Throwable throwable = null;
		
		int looseObjects;
		try {
			// Each early return below still passes through the finally block, which closes the
			// handle.
			if (!repohandle.getStatus().isValid()) {
				return;
			}
			
			if (!repohandle.isAccessible()) {
				return;
			}
			
			try {
				// keeps the checked exception reachable for the catch below
				if (false) {
					throw (CherryPickParseException) null;
				}
				RepositoryState repositoryState = repohandle.getState();
				if (repositoryState.isDetached() && repositoryState.isFetching()) {
					LOG.debug("Repository " + file + " is in detached fetch state; skipping cleanup.");
					return;
				}
				
				looseObjects = countLooseObjects(repohandle);
			} catch (ApiException3 | CherryPickParseException throwable1) {
				LOG.warn(throwable1.getMessage(), throwable1);
				return;
			}
		} catch (Throwable throwable2) {
			throwable = throwable2;
			throw throwable2;
		} finally {
			if (repohandle != null) {
				if (throwable != null) {
					try {
						repohandle.close();
					} catch (Throwable throwable3) {
						throwable.addSuppressed(throwable3);
					}
				} else {
					repohandle.close();
				}
			}
			
		}
		
		// With the default limit of 2000, a count of 2000 only records the check, while 2001 leads
		// to a notification. Above the limit, GcNotification records the check after collection.
		if (looseObjects <= maxLooseObjects) {
			state.markChecked();
			return;
		}
		
		// The lookup and the insert happen under one lock, so concurrent checks of one directory
		// show a single notification.
		synchronized (LooseObjectChecker.class) {
			if (runningChecks.get(file) != null) {
				return;
			}
			
			GcNotification notification = new GcNotification(repomodel, repomodel.resolvePath(RepoPath.ROOT), state,
					settings, notificationService, scheduler, executionContext, errorHandler, runningChecks);
			runningChecks.put(file, notification);
			notification.show();
		}
	}
	
	private static int countLooseObjects(RepoHandle repoHandle) {
		return repoHandle.countObjects().run(new LoggingProgressListener()).getLooseObjectCount();
	}
}
