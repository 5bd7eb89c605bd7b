/*
 * Runner that LogRowSource creates for each operation: it pauses the table, refreshes, deletes the
 * changed files, cleans up and resumes.
 */
package norterex;

import java.io.File;
import java.util.Set;

class LogRefreshOperation implements OperationRunner {
	final LogRowSource owner;

	LogRefreshOperation(LogRowSource owner) {
		this.owner = owner;
	}

	@Override
	public void run(MultiMap changedFiles, ProgressListener progress, CancellationToken cancellation)
			throws ApiException3 {
		// The finally block resumes the table even when the refresh or a deletion throws, so every
		// pause is paired with a resume.
		this.owner.tableModel.pause();

		try {
			this.owner.contextHost.onRefresh(false, progress, cancellation);
			for (File file : (Set<File>) changedFiles.getFiles()) {
				FileDeleter.delete(file);
			}

			FileCleaner.cleanUp();
		} finally {
			this.owner.tableModel.resume();
		}
	}
}
