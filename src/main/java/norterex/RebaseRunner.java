package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RebaseRunner {
	private static final boolean disablePreserveMerges = new DisablePreserveMergesProperty().getValue();

	public static void rebase(
			@Nullable final RefLabel upstreamRef,
			@Nullable final ObjectId2 upstreamObjectId,
			@NotNull final RefLabel branchRef,
			final boolean preserveMerges,
			@NotNull final FetchMode fetchMode,
			@NotNull final ClientSession session,
			@NotNull final ProgressListener progressListener,
			@NotNull final CancellationToken cancellationToken) throws ApiException3 {
		if (branchRef == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (fetchMode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		if (session == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
		if (progressListener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		}
		if (cancellationToken == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		}
		boolean patchPreserveMerges = preserveMerges;
		if (disablePreserveMerges) {
			patchPreserveMerges = false;
		}
		if (patchPreserveMerges) {
			final List<CommitDescriptor> commitDescriptor = listCommitsToRebase(upstreamRef, upstreamObjectId, branchRef, session, cancellationToken);

			if (commitDescriptor != null) {
				boolean containsMergeCommits = false;

				for (final CommitDescriptor commit : commitDescriptor) {
					if (commit.getParentIds().size() >= 2) {
						containsMergeCommits = true;
					}
				}

				if (!containsMergeCommits) {
					patchPreserveMerges = false;
				}
			}
		}

		session.getCommands().rebase(upstreamRef, upstreamObjectId, branchRef, patchPreserveMerges, fetchMode, false, progressListener);
	}

	@Nullable
	public static ObjectId2 getRebaseHead(final RepoContext2 repoContext) {
		return resolveAmendCommit(repoContext, "rebase-merge");
	}

	@Nullable
	public static String getRebaseMessage(final RepoContext2 repoContext) {
		final Repository repository = repoContext.getRepository();

		final File messageFile = new File(repository.getGitDir(), "rebase-merge/message");

		return FileText.read(messageFile);
	}

	@Nullable
	private static ObjectId2 resolveAmendCommit(final RepoContext2 repoContext, final String internalRebaseDirName) {
		Repository repository = repoContext.getRepository();

		File amendFile = new File(repository.getGitDir(), internalRebaseDirName + "/amend");

		return RepoContext2.readObjectIdFile(amendFile, repoContext.getRepository());
	}

	private static List listCommitsToRebase(
			@Nullable final RefLabel upstreamRef,
			@Nullable final ObjectId2 upstreamObjectId,
			@NotNull final RefLabel branchRef,
			@NotNull final ClientSession session,
			final CancellationToken cancellationToken) throws ApiException3 {
		if (branchRef == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (session == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}

		final RepoContext2 repoContext = session.getRepoContext();

		final LogWalker2 logWalker = LogWalker2.create(repoContext);
		if (upstreamRef != null) {
			logWalker.exclude(repoContext.resolve(upstreamRef));
		} else {
			logWalker.exclude(repoContext.resolveUpstream());
		}
		logWalker.include(repoContext.resolve(branchRef));

		final List commitIds = new ArrayList();
		logWalker.collect(null, commitIds, null, cancellationToken);

		final List result = new ArrayList();

		// the walk lists newest first and stops at the upstream commit
		for (final ObjectId2 objectId : (List<ObjectId2>) commitIds) {
			if (Objects.equals(upstreamObjectId, objectId)) {
				break;
			}

			result.add(repoContext.loadCommit(objectId));
		}
		Collections.reverse(result);

		return result;
	}
}
