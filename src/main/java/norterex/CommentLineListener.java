/*
 * Receives each patch line and moves the pending comments stored under that lineNumber from a
 * CommentIndex into a CommentIndex2, as IndexedComment values at a zero-based position.
 */
package norterex;

import java.util.HashSet;
import java.util.Map;

import com.miratra.sc.markdown.LinkResolver;

final class CommentLineListener implements LineListener {
	final CommentIndex commentIndex;
	final GitObjectId key;
	final CommentIndex2 commitComments;
	final Map repositoryAccounts;
	final LinkResolver renderer;

	CommentLineListener(CommentIndex index, GitObjectId key, CommentIndex2 commitComments, Map repositoryAccounts, LinkResolver renderer) {
		this.commentIndex = index;
		this.key = key;
		this.commitComments = commitComments;
		this.repositoryAccounts = repositoryAccounts;
		this.renderer = renderer;
	}

	@Override
	public void processLine(RepoPath path, int lineNumber, int otherLineNumber, int newLineNumber, String text) {
		// Gives a zero-based position from the new-side line number: 12 becomes 11, and 0 or less
		// becomes 0.
		int position = newLineNumber > 0 ? newLineNumber - 1 : 0;

		// Iterates over a copy of the returned set and looks up the account for each comment's
		// repository in repositoryAccounts.
		for (TypedActivity activity : (Iterable<TypedActivity>)new HashSet(commentIndex.getCommentsForLine(key, path, lineNumber))) {
			commitComments.addComment(key, path, new IndexedComment(activity, position, (String)Assertions.notNull(repositoryAccounts.get(activity.getRepositoryId())), renderer));
		}
	}
}
