package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PullRequestInfo
{
  @NotNull
  AbstractEntry getPullRequest();

    void writeBody(@NotNull RichText text, @NotNull RowCollector rowCollector);

    void writeDetails(@NotNull RichText text, @NotNull RowCollector rowCollector);

    @Nullable
    String getTitle();
}
