package norterex;

import com.miratra.sc.markdown.LinkResolver;
import org.jetbrains.annotations.NotNull;

// A Bitbucket Cloud pull request as an entry of the pull requests list: title and source branch.
public final class ChangeRangeRenderer extends PullRequestInfoBase {
    public ChangeRangeRenderer(@NotNull PullRequest pullRequest, @NotNull LinkResolver renderer) {
        super(pullRequest, renderer);
    }

    @Override
    public void writeBody(@NotNull RichText text, @NotNull RowCollector rowCollector) {
        PullRequestData request = getPullRequest().getRequest();
        text.append(request.getTitle());
        text.append(" (" + request.getHeadRef().getBranch().getShortName() + ")");
    }
}
