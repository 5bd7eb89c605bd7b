/*
 * Builds the compare view's status text from the model's current selection, which is a file, a
 * commit and an optional line origin. computeStatus reads the selection and returns null without
 * writing anything unless force is set or the file or the change differs from the previous call.
 * Otherwise it writes a heading and the details into the given rich text, and returns the commit
 * title and the encoding's display name. lastFile and lastChange carry state between calls.
 * Because both start as null, a first unforced call with no selection also returns null.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CompareStatusProvider extends StatusHeader {
  @NotNull
  private final BlameModel model;

  /**
   * The file and line origin that the last built status came from. Each unforced call compares the
   * new selection against them.
   */
  private RepositoryKey lastFile;
  private LineOrigin lastChange;

  public CompareStatusProvider(
      @NotNull BlameModel model,
      @NotNull CommitStore contents,
      @NotNull RowCollector collector,
      @NotNull StatusSink sink)
  {
    super(contents, collector, sink, "no file selected");

    this.model = model;
  }

  @Override
  protected BlockResult computeStatus(RichText status, boolean force) {
    ModelSelection selection = model.getSelection();
    RepositoryKey file = selection != null
        ? selection.getRepositoryKey()
        : null;
    CommitId commit = selection != null
        ? selection.getCommitId()
        : null;
    LineOrigin change = selection != null
        ? selection.getChange()
        : null;
    // Files are compared with Objects.equals. Changes are compared with isSameChange, so two
    // distinct LineOrigin objects count as unchanged when their type and origin match.
    if (!force) {
      boolean fileChanged =
          !Objects.equals(file, lastFile);
      boolean changeChanged =
          !isSameChange(change, lastChange);
      if (!fileChanged && !changeChanged) {
        return null;
      }
    }
    // These are stored before the text is built, so the next call compares against this selection
    // even if building throws.
    lastFile = file;
    lastChange = change;

    String summary;
    String encoding;
    // With no file selected, the details get three nulls and the result carries a null summary and
    // a null encoding.
    if (file == null) {
      status.append("No file to compare");
      status.newLines(1);

      appendDetails(null, null, null, status);
      summary = null;
      encoding = null;
    }
    else {
      // A selection that names a file is expected to also name a commit, which the heading and the
      // details below rely on.
      Assertions.checkNotNull(commit);

      // The heading depends on the origin's CopyMode. Any mode other than SIMILARITY, IN_PLACE or
      // CREATION throws ApiException.
      if (change != null) {
        CopyMode type = change.getType();
        if (type == CopyMode.SIMILARITY) {
          status.append("Possibly moved from ");
          status.appendStyled("similar lines");
          status.append(" from old contents");
        }
        else if (type == CopyMode.IN_PLACE) {
          status.append("Possibly originates from ");
          status.appendStyled("in-place change");
          status.append(" since old contents");
        }
        else if (type == CopyMode.CREATION) {
          status.append("Possibly modified (or added) as part of ");
          status.appendStyled("surrounding block");
          status.append(" in old contents");
        }
        else {
          throw new ApiException();
        }
      }
      else {
        // Without a line origin, the heading names the commit in the form FormatUtil.abbreviate
        // produces.
        status.append("File contents ");
        status.appendStyled("before");
        status.append(" commit ");
        status.append(FormatUtil.abbreviate(commit));
        status.append(" was");
      }
      status.newLines(1);

      CommitDescriptor commitStatus = file.getRepository();
      appendDetails(
          file.getKey().getPath(), commitStatus.getId(), commitStatus.getFiles(), status);

      summary = commitStatus.getTitle();
      encoding = Encoding.displayName(commitStatus.getEncoding());
    }
    return new BlockResult(summary, encoding);
  }

  /**
   * Two nulls are equal, and exactly one null is unequal. Otherwise both the type and the
   * before-side origin must match, for example two SIMILARITY origins whose getBefore values
   * LineOrigin.isSameChange accepts.
   */
  private static boolean isSameChange(
      @Nullable LineOrigin x,
      @Nullable LineOrigin y)
  {
    if (x == null) {
      return y == null;
    }
    if (y == null) {
      return false;
    }

    return x.getType() == y.getType()
        && LineOrigin.isSameChange(x.getBefore(), y.getBefore());
  }
}
