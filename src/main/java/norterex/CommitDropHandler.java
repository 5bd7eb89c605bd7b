/*
 * Decides whether a single dragged commit row may be dropped at a table row and, when it may, asks
 * the journal view to move it, or to move and squash it, onto a target commit. toCommit unwraps
 * drag items to commits. resolveDrop picks the neighbouring merge commit that a dragged merge
 * commit moves to, while canDrop and findDropTarget pick the commit at the new row for a squash.
 * reason and errorMessage hold the last explanation for a refused drop, and are read through their
 * getters after the check that set them.
 */
package norterex;

import static norterex.Checks.assertNotNull;

import java.util.List;
import java.util.Objects;

import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitDropHandler implements DropListener, RowHandler {
  /**
   * Set only by getDropResult, from the dragged commit's note.
   */
  @Nullable
  private String errorMessage;
  /**
   * Set by isDropAllowed and canDrop, and cleared by getDropResult; null means there is no refusal
   * text.
   */
  @Nullable
  private String reason;
  @NotNull
  private final JournalContext view;

  public CommitDropHandler(@NotNull JournalContext view) {
    this.view = view;
  }

  public boolean isRowEnabled(Table table, int row) {
    return true;
  }

  @NotNull
  public DropResult getDropResult(List items, int operations) {
    // Both texts are reset so that an explanation from an earlier drag is not shown for this one.
    reason = errorMessage = null;
    if (items.size() != 1) return DropResult.NONE;
    Object item = items.get(0);
    Commit commit = toCommit(item);
    if (commit == null) {
      return DropResult.NONE;
    }
    // A non-null note means the commit cannot be dragged, and the note becomes the message shown.
    String error = commit.getNote();
    if (error != null) {
      errorMessage = error;
      return DropResult.NONE;
    }
    return DropResult.of(items);
  }

  @Nullable
  public DropTarget getDropTarget() {
    return null;
  }

  public boolean isDropAllowed(@NotNull List items, int row) {
    CommentsResult result = resolveDrop(items, row);
    reason = (String) result.getError();
    return result.getTarget() != null;
  }

  public void computeDropResult(@NotNull List items, int row) {
    if (items.size() != 1) {
      return;
    }
    final Object item = items.get(0);
    Commit commit = toCommit(item);
    if (commit == null) {
      return;
    }
    CommentsResult result = resolveDrop(items, row);
    Commit targetCommit = (Commit)result.getTarget();
    if (targetCommit == null) {
      return;
    }
    // This is the flag resolveDrop stored: true when the target is the merge commit at or after
    // the row, false when it is the one just above it.
    boolean beforeTarget = (Boolean) result.isSquash();
    view.moveCommit(commit, targetCommit, beforeTarget, false, new Operation("Move Commit"));
  }

  public boolean canDrop(@NotNull List items, int newRow, int oldRow) {
    // Squash is refused outside multi-select mode, for a row outside the table and for the
    // commit's own row.
    if (!view.isMultiSelect()) return false;
    if (items.size() != 1) return false;
    Commit commit = toCommit(items.get(0));
    if (commit == null) return false;
    List<Commit> commits = view.requireTable().getRows();
    if (newRow < 0 || newRow >= commits.size()) return false;
    if (newRow == commits.indexOf(commit)) return false;

    Commit oldCommit = commits.get(newRow);
    BlockResult commitRef = commit.getRefName();
    BlockResult oldCommitRef = oldCommit.getRefName();
    // Only commits whose ref names share the same first part may be squashed into each other.
    if (!Objects.equals(commitRef.getFirst(), oldCommitRef.getFirst())) {
      return false;
    }

    Commit newCommit = findDropTarget(commit, newRow, commits);
    if (newCommit == null) return false;
    // The target's note, if it has one, refuses the drop and is kept as the reason.
    reason = newCommit.getNote();
    return reason == null;
  }

  public void moveAndSquash(@NotNull List items, int newRow, int oldRow) {
    if (items.size() != 1) return;
    Commit commit = toCommit(items.get(0));
    if (commit == null) return;
    Commit targetCommit = findDropTarget(commit, newRow, view.requireTable().getRows());
    if (targetCommit == null) return;
    view.moveCommit(commit, targetCommit, true, true, new Operation("Move and Squash Commit"));
  }

  @Nullable
  public String getErrorMessage() {
    return errorMessage;
  }

  @Nullable
  public String getReason() {
    return reason;
  }

  @NotNull
  private CommentsResult resolveDrop(@NotNull List items, int row) {
    if (items.size() != 1) return new CommentsResult(null, null, null);
    Commit commit = toCommit(items.get(0));
    if (commit == null) return new CommentsResult(null, null, null);
    // Only merge commits get a target here; any other commit yields its own note as the error, or
    // nothing.
    if (!commit.isMergeCommit()) return new CommentsResult(null, null, commit.getNote());

    List<Commit> commits = view.requireTable().getRows();
    if (!commits.contains(commit)) {
      return new CommentsResult(null, null, "Displayed commits seem to be outdated.");
    }

    // The first loop leaves before as the row just above row, mergeBefore as the last merge commit
    // above row, and atRow as the commit at row (null when row is past the end); the second loop
    // finds the first merge commit at or after row.
    Commit before = null;
    Commit atRow = null;
    Commit mergeBefore = null;
    int i;
    for (i = 0; i < commits.size(); i++) {
      atRow = commits.get(i);
      if (i >= row) break;
      before = atRow;
      atRow = null;
      if (before.isMergeCommit()) {
        mergeBefore = before;
      }
    }
    Commit mergeAfter = null;
    for (; i < commits.size(); i++) {
      Commit commitAfter = commits.get(i);
      if (commitAfter.isMergeCommit()) {
        mergeAfter = commitAfter;
        break;
      }
    }

    if (mergeBefore != null || mergeAfter != null) {
      if (mergeBefore == commit || mergeAfter == commit) {
        return new CommentsResult(null, null, null);
      }
      // The target must be a merge commit next to the drop row, and mergeBefore wins when both
      // are. Example: for rows [M1, A, M2, B], dragging M1 to row 3 gives before = mergeBefore =
      // M2, atRow = B and no mergeAfter, so the target is M2 with flag false.
      if (mergeBefore == before || mergeAfter == atRow) {
        if (mergeBefore != null) {
          if (mergeBefore.getNote() != null) {
            return new CommentsResult(null, null, mergeBefore.getNote());
          }
          return new CommentsResult(mergeBefore, false, null);
        }
        assertNotNull(mergeAfter);
        if (mergeAfter.getNote() != null) {
          return new CommentsResult(null, null, mergeAfter.getNote());
        }
        return new CommentsResult(mergeAfter, true, null);
      }
      // Merge commits exist around the row but neither is next to it, so the note of the row above
      // explains the refusal.
      return new CommentsResult(null, null, assertNotNull(before.getNote()));
    }

    return new CommentsResult(null, null, null);
  }

  @Nullable
  private static Commit toCommit(Object dragItem) {
    if (dragItem instanceof DragItem) {
      DragItem item = (DragItem)dragItem;
      dragItem = item.getItem();
    }
    return dragItem instanceof Commit ? (Commit)dragItem : null;
  }

  @Nullable
  private static Commit findDropTarget(Commit commit, int newRow, List<Commit> commits) {
    // Yields the commit at newRow, but null for a row outside the list or for the dragged commit
    // itself.
    for (int index = 0; index < Math.min(newRow + 1, commits.size()); index += 1) {
      Commit oldCommit = commits.get(index);
      if (index == newRow) {
        return oldCommit != commit ? oldCommit : null;
      }
    }
    return null;
  }
}
