package norterex;

import org.jetbrains.annotations.NotNull;

// The hosting providers of a log (pull requests, GitHub, Bitbucket Server, Bitbucket) as one LogVisitor
// for the log's root selection: the same composite the log loader builds, taken in LogTab's argument order.
public final class RootFilter extends CompositeLogVisitor {
    public RootFilter(@NotNull PullRequestProvider pullRequests, @NotNull GitHubProvider gitHub,
                      @NotNull BitbucketPullRequestPlugin bitbucketServer, @NotNull BitbucketPlugin bitbucket) {
        super(gitHub, bitbucketServer, bitbucket, pullRequests);
    }
}
