/*
 * Fixed set of display statuses, each pairing a name with one icon for the file as such and
 * another for it staged. fromState picks the status from a change state and a change count, and
 * getIcon then chooses the icon, letting a conflict override the staged choice.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

//========================================================
//= class FileStatus
//========================================================

public final class FileStatus
{
    /**
     * Uses the conflict icon in both slots, so it looks the same staged or not.
     */
    public static final FileStatus CONFLICT = new FileStatus("conflict", FileIcons.CONFLICT, FileIcons.CONFLICT);
    public static final FileStatus NORMAL = new FileStatus("normal", FileIcons.UNCHANGED, FileIcons.ADDED);
    /**
     * Private, so callers reach it only through fromState, for a versioned file with changes.
     */
    private static final FileStatus MODIFIED = new FileStatus("modified", FileIcons.MODIFIED, FileIcons.STAGED_AND_MODIFIED);
    public static final FileStatus IGNORED = new FileStatus("ignored", FileIcons.IGNORED, FileIcons.IGNORED);
    /**
     * Shares MODIFIED's icons; neither this nor CONFLICT is ever returned by fromState.
     */
    public static final FileStatus MERGE = new FileStatus("merge", FileIcons.MODIFIED, FileIcons.STAGED_AND_MODIFIED);
    public static final FileStatus MISSING = new FileStatus("missing", FileIcons.MISSING, FileIcons.REMOVED);
    /**
     * Represents a file/directory that was not processed.
     */
    public static final FileStatus SKIPPED = new FileStatus("skipped", FileIcons.SKIPPED, FileIcons.SKIPPED);
    public static final FileStatus UNVERSIONED = new FileStatus("unversioned", FileIcons.UNTRACKED, FileIcons.INTENT_TO_ADD);

    //\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\
    /**
     * <p>
     * Determines the representing <code>FileStatus</code> instance.
     * </p>
     *
     * @param state <code>ChangeState</code>
     * @param changeCount <code>int</code>
     *
     * @return <code>FileStatus</code>
     */

    public static FileStatus fromState(ChangeState state, int changeCount)
    {
        // Versioned files split on the count: 0 gives NORMAL, any other value, such as 3, gives
        // MODIFIED.
        if (state == ChangeState.VERSIONED)
            return changeCount==0 ? NORMAL : MODIFIED;
        if (state == ChangeState.UNVERSIONED)
            return UNVERSIONED;
        if (state == ChangeState.MISSING)
            return MISSING;
        if (state == ChangeState.IGNORED)
            return IGNORED;
        if  (state == ChangeState.SKIPPED)
            return SKIPPED;
        // Any state not matched above, null included, ends in ApiException naming that state.
        throw new ApiException("unsupported state "  + state);
    }

    //====================================================
    //= FileStatus instance
    //====================================================

    private final String name;
    private final IconRef plainIcon;
    private final IconRef stagedIcon;
    /**
     * The same icon for every instance, so a conflict looks alike whatever the status.
     */
    private final IconRef conflictIcon = FileIcons.CONFLICT;

    //====================================================
    //= FileStatus instance: construction
    //====================================================

    // the icons of the state (FileIcons), for the file as such and for it staged; loaded when first shown
    private FileStatus(String name, IconRef plainIcon, IconRef stagedIcon)
    {
        this.name = name;
        this.plainIcon = plainIcon;
        this.stagedIcon = stagedIcon;
    }

    //====================================================
    //= FileStatus interface: Object
    //====================================================

    //\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\
    /**
     *
     * @return <code>String</code>
     */

    @Override
    public String toString()
    {
        return name;
    }

    //==========================================================
    //= FileStatus public instance
    //==========================================================

    /**
     *
     * @param staged boolean
     * @param hasConflict boolean
     *
     * @return <code>Drawable</code>
     */

    @NotNull
    public Drawable getIcon(boolean staged, boolean hasConflict)
    {
        // The conflict flag wins over staged, so a staged file with a conflict shows the conflict
        // icon.
        if (hasConflict)
        {
            Drawable icon = conflictIcon.getIcon();
            if(icon == null)
                throw new IllegalStateException("@NotNull method must not return null");
            return icon;
        }
        // An icon reference that yields null becomes an IllegalStateException rather than a null
        // return.
        Drawable icon = (staged ? stagedIcon : plainIcon).getIcon();
        if(icon == null)
            throw new IllegalStateException("@NotNull method must not return null");
        return icon;
    }
}
