/*
 * Compares the file tree of one target commit against the trees of zero or more earlier commits
 * and reports each path's change to an EntryHandler. walk resolves every commit to its tree and
 * can run rename detection once per earlier commit. It then runs one recursive JGit TreeWalk over
 * all trees at once, and reportEntry classifies each path against each earlier tree in turn. The
 * handler's onStep runs once per visited path, before that path's entries, and whatever it throws
 * leaves the walk.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitTreeWalker {
	private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.log.treewalker");

	private final RepoAccess repo;
	private final boolean detectRenames;
	private final boolean reportUnchangedFiles;
	private final TreeRenameDetector renameDetector;

	public CommitTreeWalker(final RepoContext2 repoContext, final boolean detectRenames, final boolean reportUnchangedFiles) {
		this(new RepoAccess(repoContext.getRepository()), detectRenames, reportUnchangedFiles);
	}

	public CommitTreeWalker(final RepoAccess repo, final boolean detectRenames, final boolean reportUnchangedFiles) {
		this.repo = repo;
		this.detectRenames = detectRenames;
		this.reportUnchangedFiles = reportUnchangedFiles;
		this.renameDetector = TreeRenameDetector.create(repo);
	}

	@SneakyThrows
	public void walk(final List fromCommits, @NotNull final GitObjectId toCommit, final EntryHandler handler) {
		LOG.debug("Walking " +
				fromCommits + " to " + toCommit +
				" (reportUnchangedFiles=" + this.reportUnchangedFiles + ")");
		// Earlier commits' trees fill indices 0 to n-1 in list order and the target's tree takes
		// the last slot, so index i matches fromCommits.get(i) and rename map i.
		final ObjectId[] treeIds = new ObjectId[fromCommits.size() + 1];

		for (int i = 0; i < fromCommits.size(); i++) {
			final GitObjectId fromCommit = (GitObjectId) fromCommits.get(i);

			final ObjectId treeId = resolveTreeId(ObjectIds.toHash(fromCommit), this.repo);
			// A zero tree id ends the walk before anything reaches the handler.
			if (ObjectId.zeroId().equals(treeId)) {
				LOG.warn("Zero tree ID encountered for '" + fromCommit + "'.");
				return;
			}

			treeIds[i] = treeId;
		}

		final int toCommitIndex = treeIds.length - 1;
		treeIds[toCommitIndex] = resolveTreeId(ObjectIds.toHash(toCommit), this.repo);

		List renameMaps;
		if (this.detectRenames &&
				treeIds.length >= 2) {
			renameMaps = new ArrayList();

			for (int i = 0; i < treeIds.length - 1; i++) {
				// Each map relates earlier tree i to the target tree, not to the next earlier
				// tree.
				final RenameMap renameMap = this.renameDetector.detect(treeIds[i], treeIds[treeIds.length - 1]);
				renameMaps.add(renameMap);
			}
		} else {
			renameMaps = null;
		}

		try {
			final TreeWalk treeWalk = this.repo.createTreeWalk();
			treeWalk.setRecursive(true);
			treeWalk.reset(treeIds);

			if (!this.reportUnchangedFiles) {
				// ANY_DIFF skips paths where all trees hold the same entry. A path equal to one
				// earlier tree but different from another still gets through, which is why
				// reportEntry also drops UNCHANGED entries.
				treeWalk.setFilter(TreeFilter.ANY_DIFF);
			}

			// With no earlier commit, every file in the target tree is reported as ADDED, with no
			// old commit and no rename.
			if (treeIds.length == 1) {
				while (treeWalk.next()) {
					handler.onStep();
					final RepoPath path = RepoPath.parse(treeWalk.getPathString());
					final EntryMode fileMode = EntryMode.fromFileMode(treeWalk.getFileMode(0));

					final TreeEntryChange entry = new TreeEntryChange(
							null,
							toCommit,
							path,
							treeWalk.getRawPath(),
							fileMode,
							FileChangeType.ADDED,
							null);
					handler.onEntry(entry);
				}
			} else {
				while (treeWalk.next()) {
					handler.onStep();

					for (int i = 0; i < treeIds.length - 1; i++) {
						reportEntry(
								treeWalk,
								i,
								toCommitIndex,
								handler,
								(GitObjectId) fromCommits.get(i),
								toCommit, renameMaps != null ? (RenameMap) renameMaps.get(i) : null, this.reportUnchangedFiles);
					}
				}
			}
		} catch (final IOException e) {
			throw new ApiException3(e);
		}
	}

	@SneakyThrows
	private static ObjectId resolveTreeId(final ObjectId id, final RepoAccess repo) {
		final RevCommit commit = RepoContext2.findCommit(repo.getRevWalk(), id);
		if (commit == null) {
			// An unknown commit id fails the whole walk with ApiException3, where a zero tree id
			// only returns.
			throw new ApiException3("Commit '" + id + "' not found in repository.");
		}

		return commit.getTree().getId();
	}

	private static void reportEntry(
			final TreeWalk treeWalk,
			final int parentRevIndex,
			final int headRevIndex,
			final EntryHandler handler,
			GitObjectId parentCommit,
			@NotNull final GitObjectId currentCommit,
			@Nullable final RenameMap renameMap,
			final boolean reportUnchangedFiles) {
		final int parentRevMode = treeWalk.getRawMode(parentRevIndex);
		final int headRevMode = treeWalk.getRawMode(headRevIndex);

		FileChangeType statusType = FileChangeType.UNCHANGED;

		// Order matters: a changed blob with a changed mode reports MODIFIED, and MODE_CHANGED
		// appears only when the object ids match, e.g. the same blob turned executable.
		if (parentRevMode == FileMode.MISSING.getBits() &&
				headRevMode != FileMode.MISSING.getBits()) {
			statusType = FileChangeType.ADDED;
		} else if (parentRevMode != FileMode.MISSING.getBits() &&
				headRevMode == FileMode.MISSING.getBits()) {
			statusType = FileChangeType.REMOVED;
		} else if (!treeWalk.idEqual(parentRevIndex, headRevIndex)) {
			statusType = FileChangeType.MODIFIED;
		} else if (parentRevMode != headRevMode) {
			statusType = FileChangeType.MODE_CHANGED;
		}

		final RepoPath path = RepoPath.parse(treeWalk.getPathString());
		final RenameInfo renameInformation;
		if (statusType != FileChangeType.UNCHANGED) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("  Path " +
						path + ": " + statusType);
			}

			final RenameInfo renameByOldPath;
			if (renameMap != null) {
				renameByOldPath = renameMap.getByOldPath(path);
			} else {
				renameByOldPath = null;
			}

			if (renameMap != null) {
				renameInformation = renameMap.getByNewPath(path);
			} else {
				renameInformation = null;
			}

			// When the source path still exists with a different mode, it is reported as a fresh
			// ADDED with no old commit; any other non-removed case only logs a warning and keeps
			// its status.
			if (renameByOldPath != null) {
				LOG.debug("   rename by old path: " +
						renameByOldPath);

				if (!renameByOldPath.isCopy()) {
					// a moved file is reported at its new path only
					if (statusType == FileChangeType.REMOVED) {
						return;
					} else if (parentRevMode != headRevMode) {
						statusType = FileChangeType.ADDED;
						parentCommit = null;
					} else {
						LOG.warn("Strange renamed detected (path=" +
								path +
								";statusType=" +
								statusType +
								";parentRevMode=" +
								parentRevMode +
								";thisRevMode=" +
								headRevMode +
								";renameByOldPath=" +
								renameByOldPath +
								";renameInformation=" +
								renameInformation +
								")");
					}
				}
			}

			// A rename target replaces the status worked out above: an ADDED new path becomes
			// COPIED for a copy, RENAMED at score 100, and RENAMED_MODIFIED below that, e.g. at
			// score 85.
			if (renameInformation != null) {
				LOG.debug("   rename by new path: " +
						renameInformation);
				if (renameInformation.isCopy()) {
					statusType = FileChangeType.COPIED;
				} else if (renameInformation.getScore() == 100) {
					statusType = FileChangeType.RENAMED;
				} else {
					statusType = FileChangeType.RENAMED_MODIFIED;
				}
			}
		} else if (reportUnchangedFiles) {
			renameInformation = null;
		} else {
			return;
		}

		final byte[] rawPath = treeWalk.getRawPath();
		// The mode comes from the target tree, so a REMOVED entry gets it from the target's
		// missing entry.
		final EntryMode fileMode = EntryMode.fromFileMode(treeWalk.getFileMode(headRevIndex));

		final TreeEntryChange entry = new TreeEntryChange(
				parentCommit,
				currentCommit,
				path,
				rawPath,
				fileMode,
				statusType,
				renameInformation);
		handler.onEntry(entry);
	}
}
