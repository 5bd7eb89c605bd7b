package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Reads the repository listing of a hosting server, page by page, as RepositoryReferences.
final class ListingSource {
    final ServerEntry owner;
    private final BitbucketClient client;

    ListingSource(@NotNull ServerEntry owner, @NotNull BitbucketClient client) {
        this.owner = owner;
        this.client = client;
    }

    @NotNull
    List listRepositories(@NotNull String resource) {
        List results = new ArrayList();
        client.streamResource(resource, new RepositoryListBuilder(this, results));
        return results;
    }
}
