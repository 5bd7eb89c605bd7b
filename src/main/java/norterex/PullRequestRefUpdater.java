/*
 * Posts ref through the GitHub comment service for the owner's revision. If one of the loaded pull
 * heads has that revision as its head commit, the comment goes on that pull request; otherwise it
 * goes directly on the commit. The RepositoryHandle overload checks its arguments and forwards to
 * the RepositoryId overload. That overload builds the client, searches the heads and makes the
 * service call.
 */
package norterex;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class PullRequestRefUpdater implements PullRequestMerger {
	final String ref;
	final GitHubCommentCallback owner;

	/**
	 * owner supplies the revision to comment on and, through its own owner, the preferences used
	 * to build the client.
	 */
	PullRequestRefUpdater(GitHubCommentCallback owner, String ref) {
		this.owner = owner;
		this.ref = ref;
	}

	/**
	 * Makes at most one comment call. When a matched branch cannot be turned into an existing pull
	 * request, it throws ApiException3 before calling the service.
	 */
	public void update(@NotNull ConnectionSettings connectionSettings, @NotNull RepositoryId repositoryId, @NotNull ClientSession session, @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg toolListener, @NotNull ItemConsumer itemConsumer, @NotNull ProgressListener progressListener, @NotNull CancellationToken cancellationToken, @NotNull CertificateStore certificateStore) throws IOException, ApiException3 {
		// Each null argument is rejected with an IllegalArgumentException naming its zero-based
		// position, before any client is created or any request is sent.
		if (connectionSettings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (repositoryId == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (session == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (toolContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else if (toolListener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		} else if (itemConsumer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		} else if (progressListener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		} else if (cancellationToken == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		} else if (certificateStore == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
		} else {
			// createClient returns a pair-like result; only its first element is used, cast to the
			// comment service.
			PullRequestCommentService service = (PullRequestCommentService)AbstractGitHubCommand.createClient(true, this.owner.owner.preferences, connectionSettings, repositoryId, certificateStore).getFirst();
			BranchRef2 branch = null;
			// Heads are read from the local session; if none of them matches, the comment goes to
			// the commit instead.
			Iterator iterator = PullRequestQuery.loadPulls(session).iterator();

			// Find the pull request branch whose head is the commented revision.
			while(iterator.hasNext()) {
				HeadRef headRef = (HeadRef)iterator.next();
				GitObjectId objectId = headRef.getObjectId();
				// Objects.equals does not throw when the revision is null, and the break keeps the
				// first matching head when several share the commit.
				if (Objects.equals(this.owner.revision, objectId)) {
					branch = headRef.getBranch();
					break;
				}
			}

			if (branch != null) {
				// The pull request number is parsed from the branch ref; null means parsing
				// failed, and nothing is posted.
				Long pullRequestNumber = AbstractEntry.fromRef(branch);
				if (pullRequestNumber == null) {
					throw new ApiException3("Could not parse pull request number from ref '" + branch.getFullName() + "'.");
				}

				// A pull request the service cannot find also ends in ApiException3, with no
				// fallback to commenting on the commit.
				RevisionRecord pullRequest = service.getPullRequest(pullRequestNumber.longValue());
				if (pullRequest == null) {
					throw new ApiException3("Could not find pull request with ID " + pullRequestNumber + ".");
				}

				service.commentOnPullRequest(pullRequest, this.ref);
			} else {
				// With no matching head, the comment goes on the commit itself, with null for the
				// three middle arguments.
				service.commentOnCommit(this.owner.revision, null, null, null, this.ref);
			}

		}
	}

	@Override
	public void update(@NotNull ConnectionSettings connectionSettings, @NotNull RepositoryHandle repository, @NotNull ClientSession session, @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg toolListener, @NotNull ItemConsumer itemConsumer, @NotNull ProgressListener progressListener, @NotNull CancellationToken cancellationToken, @NotNull CertificateStore certificateStore) throws IOException, ApiException3 {
		// Runs the same argument checks as the other overload, so a null is reported with the same
		// index.
		if (connectionSettings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (session == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (toolContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else if (toolListener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		} else if (itemConsumer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		} else if (progressListener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		} else if (cancellationToken == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		} else if (certificateStore == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
		} else {
			// The cast requires a RepositoryId and throws ClassCastException for any other handle;
			// GitHubProvider.matches likewise accepts only RepositoryId handles.
			this.update(connectionSettings, (RepositoryId)repository, session, toolContext, toolListener, itemConsumer, progressListener, cancellationToken, certificateStore);
		}
	}
}
