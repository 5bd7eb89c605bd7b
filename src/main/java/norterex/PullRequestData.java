package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PullRequestData {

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

  /**
   * Returns the index the pull request is ordered and found by; its number unless the host keeps another one.
   */
  default long getStartIndex() {
    return getNumber();
  }

  @NotNull
  String getTitle();

  @NotNull
  String getAuthorName();

  @NotNull
  Date getCreatedDate();

  @Nullable
  String getDescription();

}
