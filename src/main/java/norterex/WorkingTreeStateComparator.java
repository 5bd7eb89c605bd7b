/*
 * Sorts and labels file entries in the working tree state column. A static block ranks worktree
 * states and status codes on one shared scale, so entries with a status are ranked by its code and
 * the rest by their worktree state, and both kinds interleave in one order. Two modified entries
 * of equal rank are then ordered by what their change touches, in the same categories that getText
 * spells out in the label. The Object overloads required by ColumnComparator cast to FileEntry and
 * delegate.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//========================================================
//= class WorkingTreeStateComparator
//========================================================

public final class WorkingTreeStateComparator extends ColumnComparator
{
    private static final NamedLogger fileTable = LoggerFactory.getLogger("norterex.file.table");

    /**
     * Rank of each status code on the scale shared with kindIndex; compare unboxes the looked-up
     * value, so a code without a rank fails with NullPointerException.
     */
    private static final Map statusIndex = new HashMap();
    /**
     * Rank of each worktree state on the same scale; an entry with neither a status nor a worktree
     * state has no rank and fails the same way.
     */
    private static final Map kindIndex = new HashMap();

    static
    {
        // sort order shared by worktree states and status codes
        int i = 0;
        {
            // One counter feeds both maps, so ranks interleave: worktree CONFLICT gets 0, worktree
            // ADDED 1, status CONFLICT 2, status ADDED 3, status UNVERSIONED 4, worktree MODIFIED
            // 5 and so on; moving a line changes the sort order.
            kindIndex.put(WorktreeState.CONFLICT, i++);
            kindIndex.put(WorktreeState.ADDED, i++);
            statusIndex.put(StatusCode.CONFLICT, i++);
            statusIndex.put(StatusCode.ADDED, i++);
            statusIndex.put(StatusCode.UNVERSIONED, i++);

            kindIndex.put(WorktreeState.MODIFIED, i++);
            statusIndex.put(StatusCode.MODIFIED, i++); // these are further ordered by their change details
            statusIndex.put(StatusCode.MODIFIED_STAGED, i++);

            kindIndex.put(WorktreeState.REMOVED, i++);
            kindIndex.put(WorktreeState.MISSING, i++);
            statusIndex.put(StatusCode.REMOVED, i++);
            statusIndex.put(StatusCode.MISSING, i++);
            statusIndex.put(StatusCode.RENAMED, i++);
            statusIndex.put(StatusCode.COPIED, i++);
            kindIndex.put(WorktreeState.RENAMED, i++);
            kindIndex.put(WorktreeState.UNVERSIONED, i++);
            kindIndex.put(WorktreeState.SKIPPED, i++);
            kindIndex.put(WorktreeState.TYPE_CHANGED, i++);
            kindIndex.put(WorktreeState.UNCHANGED, i++);
            kindIndex.put(WorktreeState.IGNORED, i++);
            statusIndex.put(StatusCode.UNCHANGED, i++);
            kindIndex.put(WorktreeState.SUBMODULE, i++);
            statusIndex.put(StatusCode.SKIPPED, i++);
            statusIndex.put(StatusCode.IGNORED, i++);
            // the remaining worktree states rank after the listed ones
            for (WorktreeState kind : WorktreeState.values())
                if (!kindIndex.containsKey(kind))
                    kindIndex.put(kind, i++);
        }

        // Runs only when DebugFlags.ENABLED; otherwise a missing rank shows up later, when compare
        // unboxes it.
        if (DebugFlags.ENABLED)
        {
            // make sure every status/kind appears in the list
            for (StatusCode status : StatusCode.ALL)
                Assertions.check(statusIndex.get(status) != null);
            for (WorktreeState kind : WorktreeState.ALL)
                Assertions.check(kindIndex.get(kind) != null);
        }
    }

    //====================================================
    //= WorkingTreeStateComparator instance: construction
    //====================================================

    public WorkingTreeStateComparator()
    {
        super("Working Tree State");
    }

	@Nullable
    public String getText(@NotNull FileEntry entry)
    {
		if (entry == null) {
			throw new IllegalArgumentException(
					String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		StatusInfo status = entry.getStatus();
        if (status==null)
        {
            // Without a status the entry is expected to have a worktree state, and a renamed state
            // is labelled with the text of the RENAMED status code.
            WorktreeState state = Assertions.notNull(entry.getWorktreeState());

            if (state == WorktreeState.RENAMED)
                return StatusCode.RENAMED.toString();

            return state.toString();
        }

        StatusCode code = status.getCode();

        if (code == StatusCode.MODIFIED_STAGED || code == StatusCode.MODIFIED)
        {
            boolean mr = status.isFileModeChanged();
            boolean ct = status.isContentChanged();

            // Content changed without a mode change gives the bare code; every other combination
            // gets a parenthesised suffix.
            if (ct && !mr)
                return code.toString();            

            boolean eol = status.isEolChanged();

            StringBuilder info = new StringBuilder();

            info.append(code.toString()).append(" (");

            // Examples: nothing flagged gives "EOLs only, not stageable", content and mode gives
            // "Content and File Mode", EOLs and mode without content gives "EOLs and File Mode",
            // and mode alone gives "File Mode".
            if (!ct && !mr && !eol)
                info.append("EOLs only, not stageable");
            else if (ct)
                info.append("Content and File Mode");
            else if (eol)
            {
                info.append("EOLs");
                if (mr)
                    info.append(" and File Mode");
                else
                    info.append(" only");
            }
            else
                info.append("File Mode");

            info.append(")");
            return info.toString();
        }

        return code.toString();
    }

    public int compare(@NotNull FileEntry entry1, @NotNull FileEntry entry2, boolean reverseSort)
    {
        if (entry1 == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (entry2 == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        StatusInfo status1 = entry1.getStatus();
        StatusInfo status2 = entry2.getStatus();

        WorktreeState state1 = entry1.getWorktreeState();
        WorktreeState state2 = entry2.getWorktreeState();

        StatusCode code1 = status1 != null ? status1.getCode() : null;
        StatusCode code2 = status2 != null ? status2.getCode() : null;

        // rank by the status code if there is one, otherwise by the worktree state
        int value = CommentComparator.compare(
                code1 != null ? ((Integer)statusIndex.get(code1)).intValue() : ((Integer)kindIndex.get(state1)).intValue(),
                code2 != null ? ((Integer)statusIndex.get(code2)).intValue() : ((Integer)kindIndex.get(state2)).intValue());

        // Ties between two modified entries, staged or not, are broken by sortKey, whose ranks
        // follow the same order as the getText suffixes; any other tie stays 0.
        if (value == 0 && status1 != null && status2 != null && (code1 == StatusCode.MODIFIED_STAGED || code1 == StatusCode.MODIFIED) && (code2 == StatusCode.MODIFIED_STAGED || code2 == StatusCode.MODIFIED))
            value = CommentComparator.compare(sortKey(status1), sortKey(status2));

        // The direction flag is applied last, to the final value including the tie-break.
        return CommentComparator.applyDirection(value, reverseSort);
    }

    /**
     * Ranks modified entries by what kind of change they carry.
     *
     * @param status
     * @return int
     */
    private int sortKey(StatusInfo status)
    {
        boolean mr = status.isFileModeChanged();
        boolean ct = status.isContentChanged();

        //[0] content only
        if (ct && !mr)
            return 0;

        //[1] content and file mode
        if (ct)
            return 1;

        // EOL changes are looked at only when content is unchanged, since every content change has
        // returned above.
        boolean eol = status.isEolChanged();

        if (eol)
            //[2] line endings and file mode
            if (mr)
                return 2;
            //[3] line endings only
            else
                return 3;
        //[4] file mode only, or nothing stageable
        else
            return 4;
    }

    @Override
    public final int compare(@NotNull Object o1, @NotNull Object o2, boolean reverseSort)
    {
        // Objects that are not FileEntry fail the cast with ClassCastException.
        return compare((FileEntry)o1, (FileEntry)o2, reverseSort);
    }

    @Override
    @Nullable
    public final String getText(@NotNull Object o1)
    {
        // Objects that are not FileEntry fail the cast with ClassCastException.
        return getText((FileEntry)o1);
    }
}
