package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class AuxiliaryActivity
  extends ActivityItem {
  public AuxiliaryActivity(@NotNull RepositoryId repositoryId, long index, @NotNull ObjectId2 commitId, @NotNull Date createdDate, @NotNull String authorName, @NotNull String title) {
    super(repositoryId, index, commitId, createdDate, authorName, title);
  }
}
