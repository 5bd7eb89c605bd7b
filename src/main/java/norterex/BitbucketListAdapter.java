/*
 * Forwards each list that onCommentsLoaded receives to a PullRequestCallback. The list is treated
 * as pull requests of the stored repository and first turned into entries by createRepositoryRefs.
 * A null listener drops the list.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class BitbucketListAdapter implements CommentsListener
{
	final PullRequestCallback listener;
	final RepoRef repository;

	BitbucketListAdapter(PullRequestCallback listener, RepoRef repository)
	{
		this.listener = listener;
		this.repository = repository;
	}

	@Override
	public void onCommentsLoaded(@NotNull List comments)
	{
		if (comments == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (this.listener != null)
		{
			this.listener.accept(BitbucketRefresher.createRepositoryRefs(this.repository, comments));
		}
	}
}
