/*
 * Callback that receives lists of pull request entries, as BitbucketListAdapter sends them.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PullRequestCallback
{
	void accept(@NotNull List pullRequests);
}
