/*
 * Posts a review comment for one file position in a head commit, on its pull request when the
 * commit belongs to one and on the commit itself otherwise. addComment asks clientSession for a
 * patch of the head commit against its first parent. It looks up the pull request in
 * findPullRequest, then lets PatchParser drive a PatchLineListener that reads the position, path,
 * comment body and head SHA fields of this class. When the listener posted nothing, a pull request
 * case fails with an error. Without a pull request, the comment goes on the commit at line
 * position + 1. findPullRequest needs the head to be a local merge commit whose second parent is
 * the pull request's current head commit.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Command adding a comment to a pull request.
 */
class PullRequestCommenter extends AbstractGitHubCommand {

	/**
	 * Used only to confirm that the pull request has already been fetched before the remote copy
	 * is read.
	 */
	private final GitHubProvider pullRequests;

	/**
	 * These four fields are package-visible because PatchLineListener reads them directly.
	 */
	final GitObjectId headSha;
	final int position;
	final RepoPath path;
	final String commentBody;

	public PullRequestCommenter(
			GitHubProvider pullRequests,
			HostingServices context,
			GitObjectId headSha,
			int position,
			RepoPath path,
			String commentBody) {
		super(context);

		this.pullRequests = pullRequests;
		this.headSha = headSha;
		this.position = position;
		this.path = path;
		this.commentBody = commentBody;
	}

	@Override
	protected void addComment(
			@NotNull ProjectEntry2 entry,
			@NotNull PullRequestCommentService commenter,
			@NotNull ClientSession clientSession,
			@NotNull ToolContextArg context,
			@NotNull ToolListenerArg listener,
			@NotNull ItemConsumer itemConsumer,
			@NotNull ProgressListener progressListener,
			@NotNull CancellationToken cancellationToken,
			@NotNull CertificateStore certificateStore) throws IOException, ApiException3 {
		RepoContext2 repositoryContext = clientSession.getRepositoryContext();
		PatchSource patchSource = clientSession.getPatchSource();

		CommitDescriptor commit = repositoryContext.getCommit(headSha);
		List<GitObjectId> parents = commit.getParents();
		// A root commit has no parents, so the patch is built against null.
		byte[] patch = patchSource.createPatch(headSha, parents.size() > 0 ? parents.get(0) : null);

		final boolean[] added = {false};
		final RevisionRecord pullRequest = findPullRequest(headSha, commenter, clientSession);
		final LineListener lineListener = new PatchLineListener(this, added, pullRequest, commenter);

		new PatchParser(lineListener).parse(new ByteArrayInputStream(patch));

		// The listener sets the flag after posting, so the fallback below must not run a second
		// time.
		if(added[0]) {
			return;
		}
		// Pull request comments have no fallback, because they must land on a line the patch
		// contains.
		if(pullRequest != null) {
			throw new ApiException3("Can't add pull request comment at selected location.", "Pull request comments can only be added for modified lines.");
		}

		// No matching patch line: comment on the commit at the (one-based) line number instead
		LOG.debug("No patch position found for " + position + ", adding at the line number instead.");
		try {
			commenter.addCommitComment(headSha, path, null, position + 1, commentBody);
		} catch (AbortException e) {
			throw new UserCancelledException();
		}
	}

	@Nullable
	private RevisionRecord findPullRequest(
			GitObjectId sha,
			PullRequestCommentService commenter,
			ClientSession clientSession) throws IOException, ApiException3 {
		Map pullRequestsByRef = PullRequestRefs.readPullRequestsByRef(clientSession);
		// Pull request refs are indexed by the commit SHA, so a head that no pull request ref
		// points to means a plain commit comment.
		RemoteUser remoteUser = (RemoteUser) pullRequestsByRef.get(sha);
		if(remoteUser == null) {
			return null;
		}

		long pullRequestId = remoteUser.getPullRequestId();

		if(GitHubProvider.findByPullRequestId(pullRequests, pullRequestId) == null) {
			throw new ApiException3("Pull request not (yet) fetched from repository.", "Try to refresh the GitHub data.");
		}

		List parents = clientSession.getRepositoryContext().getCommit(sha).getParents();
		// The local pull request commit must have exactly two parents, because the second one is
		// compared with the pull request's head below.
		if(parents.size() != 2) {
			throw new ApiException3("Local pull request commit is invalid.",
					"The local commit is no merge commit. Re-fetch the pull request and try again.");
		}
		RevisionRecord pullRequest = commenter.getPullRequest(pullRequestId);
		if(pullRequest == null) {
			throw new ApiException3("Pull request #" + pullRequestId + " could not be read.");
		}
		if(!Objects.equals(parents.get(1), pullRequest.getHeadRef().getCommit().getObjectId())) {
			throw new ApiException3("Pull request refers to a different commit.",
					"This might mean that the pull request has been updated in the meanwhile. Re-fetch it and try again.");
		}
		// The pull request is returned only when isMerged reports true; any other state throws.
		if(!pullRequest.isMerged()) {
			throw new ApiException3("Pull request is already closed.");
		}
		return pullRequest;
	}

}
