/*
 * A page handler that turns each item of a Bitbucket repository listing into an entry of the
 * caller's list.
 */
package norterex;

import java.util.List;

import org.json.simple.JSONObject;

// Collects the repositories of a Bitbucket user listing (API 1.0) as remote specs.
final class RepositoryPageCollector extends PageHandler {
    final BitbucketUser owner;
    final List repositories;
    final BitbucketSettings settings;

    RepositoryPageCollector(BitbucketUser owner, List repositories, BitbucketSettings settings) {
        this.owner = owner;
        this.repositories = repositories;
        this.settings = settings;
    }

    @Override
    public void handleItem(JSONObject item) {
        // Entries are appended in the order the pages deliver their items.
        repositories.add(BitbucketPullRequestApi.parseRepoInfo(item, owner.client.getSettings(), settings, 1));
    }
}
