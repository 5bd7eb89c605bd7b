package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The hosting providers of a log as one RefProcessor of its branch tree: each adds its refs (pull requests)
// and rows, and is told when the tree was built.
public final class RefSelectionFactory implements RefProcessor {
    private final List<RefProcessor> processors;

    public RefSelectionFactory(@NotNull PullRequestProvider pullRequests, @NotNull GitHubProvider gitHub,
                               @NotNull BitbucketPullRequestPlugin bitbucketServer, @NotNull BitbucketPlugin bitbucket) {
        this.processors = Arrays.asList(pullRequests, gitHub, bitbucketServer, bitbucket);
    }

    @Override
    public void accept(@NotNull CommitTree subtree) {
        for (RefProcessor processor : processors) {
            processor.accept(subtree);
        }
    }

    @NotNull
    @Override
    public List filter(@NotNull List refs, @NotNull Set includedRefNames, @NotNull ClientSession clientSession) throws GitException {
        List result = new ArrayList();
        for (RefProcessor processor : processors) {
            result.addAll(processor.filter(refs, includedRefNames, clientSession));
        }
        return result;
    }

    @Override
    public void collect(@NotNull List rowList, @NotNull RefGroupCollector refFilter) {
        for (RefProcessor processor : processors) {
            processor.collect(rowList, refFilter);
        }
    }
}
