/*
 * Watches lines as a patch is parsed and posts the owner's comment at the first line whose patch
 * position comes right after the owner's position in the owner's path. The comment goes on the
 * pull request when one is known and on the head commit otherwise. A shared one-element flag tells
 * the owner whether a comment was posted.
 */
package norterex;

import java.io.IOException;
import java.util.Objects;

class PatchLineListener implements LineListener {

	/**
	 * One-element array shared with PullRequestCommenter, so the flag set here is still visible
	 * after parsing ends.
	 */
	final boolean[] added;
	final RevisionRecord pullRequest;
	final PullRequestCommentService commenter;

	final PullRequestCommenter owner;

	PatchLineListener(
			PullRequestCommenter owner,
			boolean[] added,
			RevisionRecord pullRequest,
			PullRequestCommentService commenter) {
		this.owner = owner;
		this.added = added;
		this.pullRequest = pullRequest;
		this.commenter = commenter;
	}

	@Override
	public void processLine(
			RepoPath path,
			int linenumberNew, int linenumberOld,
			int patchPosition, String lineText) throws IOException {
		// Matches only once. For an owner position of 4, the line with patch position 5 in the
		// same path is the one commented.
		if(!added[0] && patchPosition == owner.position + 1 && Objects.equals(owner.path, path)) {
			try {
				if(pullRequest != null) {
					// The comment is placed by the line number on the new side of the patch.
					commenter.addComment(pullRequest, owner.path, linenumberNew, owner.commentBody);
				} else {
					commenter.addCommitComment(owner.headSha, owner.path, linenumberNew, null, owner.commentBody);
				}
			} catch(AbortException e) {
				// processLine may throw only IOException, so a cancellation is wrapped in one.
				throw new IOException("Operation cancelled", e);
			}
			PullRequestMerger.LOG.info("Comment added at patch position " + linenumberNew);
			added[0] = true;
		}
	}
}
