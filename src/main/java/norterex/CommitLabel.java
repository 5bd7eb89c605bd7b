/*
 * Picks a display label for a commit: the name of the branch HEAD is on when HEAD points at that
 * commit, else one branch whose tip is the commit, else a stash entry. load gathers HEAD, refs and
 * stashes once, and describe then answers from those lists without reading the repository again.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitLabel {
	private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.core.commit");

	private final HeadRef head;
	private final List branches;
	private final List stashes;

	public static CommitLabel load(RepoContext2 repoContext) {
		final HeadRef head = repoContext.getHeadEntry();

		final List<HeadRef> branches = new ArrayList();
		RefUtils.collectRefs(branches, branches, branches, repoContext.getRepository());

		// Starts empty so that a failed stash read leaves describe with no stashes; the error is
		// only logged.
		List stashes = new ArrayList();
		try {
			stashes = RefUtils.loadStashes(repoContext);
		} catch (final ApiException3 e) {
			LOG.error(e.getMessage(), e);
		}

		return new CommitLabel(head, branches, stashes);
	}

	public CommitLabel(@Nullable final HeadRef head, final List branches, final List stashes) {
		this.head = head;
		this.branches = branches;
		this.stashes = stashes;
	}

	@Nullable
	public String describe(@NotNull final GitObjectId objectId) {
		if ((this.head != null) &&
				(Objects.equals(this.head.getCommitId(), objectId))) {
			return this.head.getBranch().getDisplayName();
		}

		BranchRef2 foundBranch = null;

		// a local branch wins over others; any other tie leaves the commit without a branch label
		for (final HeadRef b : (List<HeadRef>) this.branches) {
			if (!Objects.equals(b.getCommitId(), objectId)) {
				continue;
			}

			final BranchRef2 newBranch = b.getBranch();

			if (foundBranch == null) {
				foundBranch = newBranch;
			} else if ((!foundBranch.isLocal()) || (newBranch.isLocal())) {
				if ((foundBranch.isLocal()) || (!newBranch.isLocal())) {
					foundBranch = null;
					break;
				}

				foundBranch = newBranch;
			}
		}

		if (foundBranch != null) {
			return foundBranch.getDisplayName();
		}

		for (final StashListEntry stash : (List<StashListEntry>) this.stashes) {
			if (Objects.equals(stash.getCommitId(), objectId)) {
				return "Stash@" + stash.getIndex();
			}

		}

		return null;
	}
}
