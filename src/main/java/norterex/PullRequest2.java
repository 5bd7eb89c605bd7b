package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PullRequest2 {

  /**
   * Returns source reference.
   */
  @NotNull
  PullRequestEndpoint getHeadRef();

  /**
   * Returns target reference.
   */
  @NotNull
  PullRequestEndpoint getBaseRef();

  long getNumber();

  @NotNull
  String getTitle();

  @NotNull
  String getAuthorName();

  @NotNull
  Date getCreatedDate();

  @Nullable
  String getDescription();

}
