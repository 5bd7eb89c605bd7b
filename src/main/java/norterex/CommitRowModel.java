/*
 * Produces the two streams for one changed path in a commit, for display as a diff row. The
 * summary is always the path as stored at the item's commit. The details are that same summary for
 * simple-typed items; otherwise they come from the file state loaded through CompareAction.
 * buildRecord pairs the two in a DiffSelection whose four flags are all false.
 */
package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitRowModel
  implements RowModel
{
  private final TreeDiff item;
  private final ProjectEntry2 repo;
  private final DateFormat dateFormat;

  public CommitRowModel(TreeDiff item, ProjectEntry2 repo, DateFormat dateFormat)
  {
    this.item = item;
    this.repo = repo;
    this.dateFormat = dateFormat;
  }

  @Override
  public ProjectEntry2 getRepo() {
    return this.repo;
  }

  @Override
  public RepoPath getCommit() {
    return this.item.getRepository();
  }

  @Override
  public DiffSelection buildRecord(RepoHandle handle, BuildOptions options)
  {
    StreamSource details = createDetails(this.item, handle, this.dateFormat);
    SubmoduleFileStream summary = createSummary(this.item, handle, this.dateFormat);
    return new DiffSelection(details, summary, false, false, false, false);
  }

  /**
   * Returns null when a non-simple item has no loadable file state, so the record then has null
   * details.
   */
  @Nullable
  private static StreamSource createDetails(TreeDiff item, RepoHandle handle, DateFormat format)
  {
    StreamSource source;
    if (item.isSimpleType()) {
      source = createSummary(item, handle, format);
    } else {
      PathSegment segment = CompareAction.loadFileState(item, handle);
      if (segment == null) {
        return null;
      }
      source = formatEntry(segment, handle, format);
    }
    return source;
  }

  @Nullable
  private static SubmoduleFileStream createSummary(TreeDiff item, RepoHandle handle, DateFormat format)
  {
    // The summary pairs the item's commit id with the item's repository path, so it reflects the
    // file at that commit.
    GitObjectId commit = item.getCommit();
    return formatEntry(new PathSegment(commit, item.getRepository()), handle, format);
  }

  /**
   * The stream reads the segment's path at the revision named by the segment's object id.
   */
  @Nullable
  private static SubmoduleFileStream formatEntry(@NotNull PathSegment segment, @NotNull RepoHandle handle, DateFormat format)
  {
    return SubmoduleFileStream.create(handle, segment.getRepository(), Revision.of(segment.getObjectId()), format, false);
  }
}
