/*
 * Shows a file entry's index state as text and sorts entries by it. Conflicts are refined by their
 * conflict kind, both in the text and in the ordering. The Object overloads cast to FileEntry and
 * delegate to the typed methods.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IndexStateColumn extends SortableTextColumn {
    public IndexStateColumn() {
        super("Index State");
    }

    @Nullable
    public String render(@NotNull FileEntry entry) {
        IndexState state = this.getIndexState(entry);
        if (state == null) {
            return null;
        } else {
            ConflictKind conflictKind = entry.getConflictKind();
            // Only a CONFLICT entry with a known kind gets that kind in parentheses after the
            // state text; other entries show the state alone.
            return state == IndexState.CONFLICT && conflictKind != null ? state.toString() + " (" + conflictKind.toString() + ")" : state.toString();
        }
    }

    public int compare(@NotNull FileEntry first, @NotNull FileEntry second, boolean ascending) {
        IndexState firstState = this.getIndexState(first);
        IndexState secondState = this.getIndexState(second);
        if (firstState != null && secondState != null) {
            // States are ordered by getSortOrder, not by enum position.
            int result = CommentComparator.compare(firstState.getSortOrder(), secondState.getSortOrder());
            if (result == 0 && firstState == IndexState.CONFLICT) {
                ConflictKind firstKind = first.getConflictKind();
                ConflictKind secondKind = second.getConflictKind();
                // Negated, so conflict kinds order in reverse of CommentComparator; equal non-null
                // kinds then fall back to comparing their names.
                result = -CommentComparator.compare(firstKind, secondKind);
                if (result == 0 && firstKind != null && secondKind != null) {
                    result = CommentComparator.compare(firstKind.getName(), secondKind.getName());
                }
            }

            return CommentComparator.applyDirection(result, ascending);
        } else {
            // If either state is null, the order comes from CommentComparator.compare on the
            // states themselves and is returned without applyDirection.
            return CommentComparator.compare(firstState, secondState);
        }
    }

    @Nullable
    private IndexState getIndexState(@NotNull FileEntry entry) {
        return entry.getIndexState();
    }

    @Override
    @Nullable
    public String toText(@NotNull Object value) {
        return this.render((FileEntry) value);
    }

    @Override
    public int compare(@NotNull Object first, @NotNull Object second, boolean ascending) {
        return this.compare((FileEntry) first, (FileEntry) second, ascending);
    }
}
