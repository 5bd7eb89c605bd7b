/*
 * Starts rebases and answers questions about rebase and cherry-pick state. The first rebase
 * overload keeps merge preservation only when the caller asks for it, the setting allows it, and
 * the commits between upstream and branch include a merge; it then hands off to the session's
 * commands. The second overload queues a GitJob that runs JGit's rebase on a background executor
 * and records the outcome. The other helpers read files under the git directory's rebase-merge
 * folder and build the label and enablement checks for actions.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RebaseResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RebaseRunner {
	/**
	 * Read once when the class loads, so this class never sees a later change to the setting.
	 */
	private static final boolean disablePreserveMerges = new DisablePreserveMergesProperty().getValue();

	public static void rebase(
			@Nullable final RefLabel upstreamRef,
			@Nullable final GitObjectId upstreamObjectId,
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
		// Preservation survives only if some listed commit has two or more parents; e.g. three
		// linear commits turn it off, and one merge among them keeps it on.
		if (patchPreserveMerges) {
			final List<CommitDescriptor> commitDescriptor = listCommitsToRebase(upstreamRef, upstreamObjectId, branchRef, session, cancellationToken);

			if (commitDescriptor != null) {
				boolean containsMergeCommits = false;

				for (final CommitDescriptor commit : commitDescriptor) {
					if (commit.getParents().size() >= 2) {
						containsMergeCommits = true;
					}
				}

				if (!containsMergeCommits) {
					patchPreserveMerges = false;
				}
			}
		}

		// With no upstream ref, upstreamObjectId must be non-null, and its name serves as the
		// upstream label; the environment callback adds nothing.
		session.getCommands().rebase(upstreamRef != null ? upstreamRef : (RefLabel) Assertions.notNull(upstreamObjectId)::getName, patchPreserveMerges, environment -> { }, fetchMode, progressListener);
	}

	@Nullable
	public static GitObjectId getRebaseHead(final RepoContext2 repoContext) {
		// Reads the object id stored in rebase-merge/amend inside the git directory.
		return resolveAmendCommit(repoContext, "rebase-merge");
	}

	@Nullable
	public static String getRebaseMessage(final RepoContext2 repoContext) {
		final Repository repository = repoContext.getRepository();

		// The path is relative to the git directory, not the work tree.
		final File messageFile = new File(repository.getDirectory(), "rebase-merge/message");

		return FileText.read(messageFile);
	}

	@Nullable
	private static GitObjectId resolveAmendCommit(final RepoContext2 repoContext, final String internalRebaseDirName) {
		Repository repository = repoContext.getRepository();

		File amendFile = new File(repository.getDirectory(), internalRebaseDirName + "/amend");

		return RepoContext2.readObjectIdFile(amendFile, repoContext.getRepository());
	}

	private static List listCommitsToRebase(
			@Nullable final RefLabel upstreamRef,
			@Nullable final GitObjectId upstreamObjectId,
			@NotNull final RefLabel branchRef,
			@NotNull final ClientSession session,
			final CancellationToken cancellationToken) throws ApiException3 {
		if (branchRef == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (session == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}

		final RepoContext2 repoContext = session.getContext();

		// Walk from the branch tip, excluding everything reachable from the upstream ref, or from
		// the repository's resolved upstream when no ref is given.
		final CommitWalker logWalker = CommitWalker.of(repoContext);
		if (upstreamRef != null) {
			logWalker.addExclude(repoContext.resolveLabel(upstreamRef));
		} else {
			logWalker.addExclude(repoContext.resolveUpstream());
		}
		logWalker.addStart(repoContext.resolveLabel(branchRef));

		final List commitIds = new ArrayList();
		logWalker.walk(commitIds, null, null, cancellationToken);

		final List result = new ArrayList();

		// the walk lists newest first and stops at the upstream commit
		for (final GitObjectId objectId : (List<GitObjectId>) commitIds) {
			// A null upstreamObjectId matches nothing, so in that case every walked commit is
			// kept.
			if (Objects.equals(upstreamObjectId, objectId)) {
				break;
			}

			result.add(repoContext.readCommit(objectId));
		}
		// Reversed to oldest first: a walk of C3, C2, C1 returns C1, C2, C3.
		Collections.reverse(result);

		return result;
	}

	// the title of the rebase action for the selected branch (HEAD when none)
	@NotNull
	public static String rebaseLabel(@Nullable final BranchRef2 ref) {
		if (ref == null || "HEAD".equals(ref.getShortName())) {
			return "Rebase HEAD to";
		}
		// A branch with the short name feature gives Rebase 'feature' to.
		return "Rebase '" + ref.getShortName() + "' to";
	}

	// a commit is selected and no merge, rebase or cherry-pick is in progress
	public static boolean canCherryPick(@Nullable final RefState state) {
		return state != null && state.getCommit() != null && !state.isMidOperation();
	}

	// ... and the repository root is known and has no conflicts
	public static boolean canCherryPick(@Nullable final RefState state, @Nullable final ConnectionSettings root) {
		// canCherryPick(state) runs first, so state is known to be non-null before isConflicted is
		// called.
		return root != null && canCherryPick(state) && !state.isConflicted();
	}

	// for the CherryPickAction, the log's branches view's "Rebase HEAD to...": rebases HEAD onto the commit
	public static void cherryPick(@NotNull final GitObjectId commit, @NotNull final ConnectionSettings root, @NotNull final CommitSource commitSource,
	                              @NotNull final RebaseWorkflow workflow, @NotNull final RebaseOptions options, @NotNull final RebaseConfig config,
	                              @Nullable final LogFile logFile) {
		// Only reorders the arguments into the order rebase takes them.
		rebase(commit, root, options, config, commitSource, workflow, logFile);
	}

	// rebases the current branch onto the commit as a background operation; the outcome is appended to logFile if given
	public static void rebase(@NotNull final GitObjectId commit, @NotNull final ConnectionSettings root, @NotNull final RebaseOptions options,
	                          @NotNull final RebaseConfig config, @NotNull final CommitSource commitSource, @NotNull final RebaseWorkflow workflow,
	                          @Nullable final LogFile logFile) {
		// A blocking guard ends the call with nothing queued.
		if (RebaseGuard.isBlocked(root, "Rebase", true, true, options, config)) {
			return;
		}
		// Returns at once; the rebase itself runs later in GitJob.executeFor.
		config.getExecutor().submit(new GitJob(commit, root, options, logFile), new Operation("Rebase"));
	}

	// rebase of HEAD onto the commit, with JGit
	private static final class GitJob extends RepositoryTask {
		private final GitObjectId commit;
		@Nullable
		private final LogFile logFile;

		GitJob(@NotNull final GitObjectId commit, @NotNull final ConnectionSettings root, @NotNull final RebaseOptions options,
		       @Nullable final LogFile logFile) {
			// Passes the single root as a one-element set.
			super(Collections.singleton(root), true);
			this.commit = commit;
			this.logFile = logFile;
		}

		@Override
		@Nullable
		protected EdtTask executeFor(@NotNull final ToolItem entry, @NotNull final ClientSession session, @NotNull final ToolContextArg context,
		                             @NotNull final ToolListenerArg listener, @NotNull final ProgressListener progress, @NotNull final CancellationToken token) {
			// Closing this Git wrapper, built over the session's existing repository, leaves that
			// repository open.
			try (Git git = new Git(session.getContext().getRepository())) {
				// HEAD as it was before the rebase, handed to applyModes afterwards.
				final org.eclipse.jgit.lib.ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
				// lockDirCache takes the index lock and unlock releases it at once. If the lock is
				// held elsewhere, JGit throws LockFailedException, an IOException, so the job
				// fails with ApiException3 before rebasing.
				git.getRepository().lockDirCache().unlock();  // a lock left: JGit's rebase throws its failure unchecked, which ended the job unseen
				progress.setText("Rebasing onto " + commit.getName());
				final RebaseResult result = git.rebase().setUpstream(ObjectIds.toHash(commit)).setPreserveMerges(GitSelectionAction.preserveMerges(git, commit.getName())).call();  // merges kept unless rebase.disablePreserveMerges
				// Only a successful status goes to the log; anything else, such as a stop on
				// conflicts, is added as an error, while the log file gets the text either way.
				final boolean ok = result.getStatus().isSuccessful();
				final String text = "Rebase onto " + commit.getName() + ": " + result.getStatus();
				if (logFile != null) {
					logFile.append(text);
				}
				GitSelectionAction.applyModes(git, before);  // of a stopped rebase's conflicting files too
				if (ok) {
					context.log(text);
				} else {
					context.addError(text);
				}
			} catch (GitAPIException | IOException e) {
				throw new ApiException3(e);
			}
			// No follow-up EdtTask is returned.
			return null;
		}
	}
}
