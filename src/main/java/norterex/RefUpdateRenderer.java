package norterex;

import com.miratra.sc.markdown.LinkResolver;
import org.jetbrains.annotations.NotNull;

// A Bitbucket Server pull request as an entry of the pull requests list: title and source branch.
public final class RefUpdateRenderer extends PullRequestInfoBase {
    public RefUpdateRenderer(@NotNull PullRequestNode node, @NotNull LinkResolver renderer) {
        super(node, renderer);
    }

    @Override
    public void writeBody(@NotNull RichText text, @NotNull RowCollector rowCollector) {
        PullRequestData request = getPullRequest().getRequest();
        text.append(request.getTitle());
        text.append(" (" + request.getHeadRef().getBranch().getShortName() + ")");
    }
}
