package norterex;

import com.miratra.sc.markdown.LinkResolver;
import org.jetbrains.annotations.NotNull;

// A GitHub pull request as an entry of the pull requests list: title and source branch.
public final class BranchRangeRenderer extends PullRequestInfoBase {
    public BranchRangeRenderer(@NotNull PullRequestQuery query, @NotNull LinkResolver renderer) {
        super(query, renderer);
    }

    @Override
    public void writeBody(@NotNull RichText text, @NotNull RowCollector rowCollector) {
        PullRequestData request = getPullRequest().getRequest();
        text.append(request.getTitle());
        text.append(" (" + request.getHeadRef().getBranch().getShortName() + ")");
    }
}
