package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PullRequestInfo extends DetailItem
{
  @NotNull
  AbstractEntry getPullRequest();

    void writeBody(@NotNull RichText text, @NotNull RowCollector rowCollector);

    void writeDetails(@NotNull RichText text, @NotNull RowCollector rowCollector);

    @Nullable
    String getTitle();

    // the pull request entry the info is shown for
    @NotNull
    default AbstractEntry getEntry() {
        return getPullRequest();
    }

    // what identifies the info among those of a repository: the id of its pull request
    @NotNull
    default Object getKey() {
        return new PullRequestId(getPullRequest().getNumber());
    }
}
