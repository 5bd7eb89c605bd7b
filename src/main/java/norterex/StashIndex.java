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

	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.log.stash");

	@NotNull
	public static StashIndex load(@NotNull RepoContext2 context, @NotNull RepoPath repoPath) {
		if (!repoPath.isAvailable()) {
			return StashIndex.EMPTY;
		}

		Map<ObjectId2, StashEntry> map = new HashMap<>();
		Map<ObjectId2, ObjectId2> mapOfMap = new HashMap<>();

		List<StashListEntry> entries = RefUtils.loadStashes(context);
		for (StashListEntry entry : entries) {
			ObjectId2 id = entry.getCommitId();
			CommitDescriptor workingTreeDescriptor = context.getCommit(id);
			if (workingTreeDescriptor == null) {
				LOG.debug("Working tree stash log entry for " + entry + " not found.");
			} else {
				List<ObjectId2> parentIds = workingTreeDescriptor.getParents();
				if (parentIds.size() >= 2 && parentIds.size() <= 3) {
					ObjectId2 indexTreeId = parentIds.get(0);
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

						map.put(id, new StashEntry(indexTreeId, entry, null));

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

	public static final StashIndex EMPTY = new StashIndex(Collections.<ObjectId2, StashEntry>emptyMap(), Collections.<ObjectId2, ObjectId2>emptyMap());

	private final Map<ObjectId2, StashEntry> stashByCommit;
	private final Map<ObjectId2, ObjectId2> parentToStash;

	private StashIndex(@NotNull Map<ObjectId2, StashEntry> map, @NotNull Map<ObjectId2, ObjectId2> mapOfMap) {
		this.stashByCommit = map;
		this.parentToStash = mapOfMap;
	}

	@Override
	@NotNull
	public Set<ObjectId2> getStashIds() {
		return this.stashByCommit.keySet();
	}

	@Override
	public StashListEntry findStash(ObjectId2 stashId) {
		StashEntry stashEntry = Assertions.notNull(this.stashByCommit.get(stashId));
		return stashEntry.entry;
	}

	@Nullable
	public ObjectId2 getStashForChild(@NotNull ObjectId2 childCommitId) {
		return this.parentToStash.get(childCommitId);
	}

	@Nullable
	public ObjectId2 getWorkTreeOf(@NotNull ObjectId2 childCommitId) {
		ObjectId2 stashId = this.parentToStash.get(childCommitId);
		if (stashId == null) {
			return null;
		}
		StashEntry stashEntry = Assertions.notNull(this.stashByCommit.get(stashId));
		return stashEntry.commit;
	}
}
