/*
 * Page handler that turns each streamed pull request into a ChangeInfo through the owning service
 * and adds it to the caller's list. getMaxPages caps the stream at limit pages, and onComplete
 * passes the list to the callback when one is given.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.json.simple.JSONObject;

class PullRequestPageCollector extends PageHandler {
	final int limit;
	final List results;
	final ListCallback callback;
	final BitbucketPullRequestService owner;

	PullRequestPageCollector(BitbucketPullRequestService owner, int limit, List results, ListCallback callback) {
		this.owner = owner;
		this.limit = limit;
		this.results = results;
		this.callback = callback;
	}

	@Override
	public int getMaxPages() {
		return this.limit;
	}

	@Override
	public void handleItem(JSONObject json) throws IOException {
		ChangeInfo result = BitbucketPullRequestService.accessParsePullRequest(this.owner, json);
		if (result == null)
			return;

		this.results.add(result);
	}

	@Override
	public void onComplete() {
		if (this.callback != null)
			this.callback.onResult(this.results);
	}
}
