/*
 * Indexes the repository's stashes so graph code can map stash-related commits back to their
 * stash. load walks the stash list entries, reads each stash commit and its parents, and fills two
 * maps: stash id to entry, and the ids of the stash commit and its second and optional third
 * parent to the stash id. Entries whose commits are missing, or whose parent count is not two or
 * three, are logged at debug level and left out. EMPTY serves repositories whose path is not
 * available.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StashIndex implements StashLookup {

	private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.log.stash");

	@NotNull
	public static StashIndex load(@NotNull RepoContext2 context, @NotNull RepoPath repoPath) {
		if (!repoPath.isAvailable()) {
			return StashIndex.EMPTY;
		}

		Map<GitObjectId, StashEntry> map = new HashMap<>();
		Map<GitObjectId, GitObjectId> mapOfMap = new HashMap<>();

		List<StashListEntry> entries = RefUtils.loadStashes(context);
		for (StashListEntry entry : entries) {
			GitObjectId id = entry.getCommitId();
			CommitDescriptor workingTreeDescriptor = context.getCommit(id);
			if (workingTreeDescriptor == null) {
				LOG.debug("Working tree stash log entry for " + entry + " not found.");
			} else {
				List<GitObjectId> parentIds = workingTreeDescriptor.getParents();
				// Only commits with two or three parents are accepted; the third parent is
				// optional and may still turn out missing below.
				if (parentIds.size() >= 2 && parentIds.size() <= 3) {
					// The first parent is never looked up or put into parentToStash; it is only
					// stored in the StashEntry.
					GitObjectId indexTreeId = parentIds.get(0);
					CommitDescriptor indexTreeDescriptor = context.getCommit(parentIds.get(1));
					if (indexTreeDescriptor == null) {
						LOG.debug("Index stash log entry for " + entry + " not found.");
					} else {
						List<CommitDescriptor> descriptors = new ArrayList<>();
						descriptors.add(workingTreeDescriptor);
						descriptors.add(indexTreeDescriptor);

						if (parentIds.size() == 3) {
							CommitDescriptor untrackedDescriptor = context.getCommit(parentIds.get(2));
							if (untrackedDescriptor == null) {
								LOG.debug("Untracked stash log entry for " + entry + " not found.");
							} else {
								descriptors.add(untrackedDescriptor);
							}
						}

						// An entry is stored only once its second parent was found; a missing
						// third parent still keeps the stash.
						map.put(id, new StashEntry(indexTreeId, entry, null));

						// Each mapped id points to the stash: e.g. a stash S with parents P0, P1
						// and P2 maps the id of S's descriptor, P1 and P2 to S.
						for (CommitDescriptor treeDesc : descriptors) {
							mapOfMap.put(treeDesc.getId(), id);
						}
					}
				} else {
					LOG.debug("Working tree stash log entry for " + entry + " has " + parentIds.size() + " parents.");
				}
			}
		}

		return new StashIndex(map, mapOfMap);
	}

	/**
	 * Backed by immutable empty maps, so every lookup on it finds nothing.
	 */
	public static final StashIndex EMPTY = new StashIndex(Collections.<GitObjectId, StashEntry>emptyMap(), Collections.<GitObjectId, GitObjectId>emptyMap());

	private final Map<GitObjectId, StashEntry> stashByCommit;
	private final Map<GitObjectId, GitObjectId> parentToStash;

	private StashIndex(@NotNull Map<GitObjectId, StashEntry> map, @NotNull Map<GitObjectId, GitObjectId> mapOfMap) {
		this.stashByCommit = map;
		this.parentToStash = mapOfMap;
	}

	@Override
	@NotNull
	public Set<GitObjectId> getStashIds() {
		return this.stashByCommit.keySet();
	}

	@Override
	public StashListEntry findStash(GitObjectId stashId) {
		// Expects an id from getStashIds; an unknown id yields null, which is passed to
		// Assertions.notNull.
		StashEntry stashEntry = Assertions.notNull(this.stashByCommit.get(stashId));
		return stashEntry.entry;
	}

	@Nullable
	public GitObjectId getStashForChild(@NotNull GitObjectId childCommitId) {
		return this.parentToStash.get(childCommitId);
	}

	@Nullable
	public GitObjectId getWorkTreeOf(@NotNull GitObjectId childCommitId) {
		// Two lookups, from commit to stash id and from stash id to entry; a commit with no
		// mapping gives null.
		GitObjectId stashId = this.parentToStash.get(childCommitId);
		if (stashId == null) {
			return null;
		}
		StashEntry stashEntry = Assertions.notNull(this.stashByCommit.get(stashId));
		return stashEntry.commit;
	}
}
