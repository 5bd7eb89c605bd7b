package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class ExtendedActivity
  extends TypedActivity {
  private final RevisionRecord detail;

  public ExtendedActivity(@NotNull RepositoryId repositoryId, long index, @NotNull ObjectId2 commitId, @NotNull Date createdDate, @NotNull String authorName, int position, RepoPath path, @NotNull String title, @NotNull RevisionRecord detail) {
    super(repositoryId, index, commitId, createdDate, authorName, path, position, false, title);
    this.detail = detail;
  }

  public RevisionRecord getDetail() {
    return this.detail;
  }
}
