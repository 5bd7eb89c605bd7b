package norterex;

import org.jetbrains.annotations.NotNull;

//========================================================
//= class FileStatus
//========================================================

public final class FileStatus
{
    public static final FileStatus CONFLICT = new FileStatus("conflict", IconIndex.CONFLICT);
    public static final FileStatus NORMAL = new FileStatus("normal", IconIndex.NORMAL);
    private static final FileStatus MODIFIED = new FileStatus("modified", IconIndex.MODIFIED);
    public static final FileStatus IGNORED = new FileStatus("ignored", IconIndex.IGNORED);
    public static final FileStatus MERGE = new FileStatus("merge", IconIndex.MERGE);
    public static final FileStatus MISSING = new FileStatus("missing", IconIndex.MISSING);
    /**
     * Represents a file/directory that was not processed.
     */
    public static final FileStatus SKIPPED = new FileStatus("skipped", IconIndex.SKIPPED);
    public static final FileStatus UNVERSIONED = new FileStatus("unversioned", IconIndex.UNVERSIONED);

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
        throw new ApiException("unsupported state "  + state);
    }

    //====================================================
    //= FileStatus instance
    //====================================================

    private final String name;
    private final Drawable plainIcon;
    private final Drawable stagedIcon;
    private final Drawable conflictIcon;

    //====================================================
    //= FileStatus instance: construction
    //====================================================

    private FileStatus(String name, int iconRow)
    {
        this.name = name;

        SpriteSheet sheet = SubmoduleIcons.getSheet();
        plainIcon = sheet.getCell(0, iconRow);
        stagedIcon = sheet.getCell(1, iconRow);
        conflictIcon = sheet.getCell(2, iconRow);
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
        if (hasConflict)
        {
            Drawable icon = conflictIcon;
            if(icon == null)
                throw new IllegalStateException("@NotNull method must not return null");
            return icon;
        }
        Drawable icon = staged ? stagedIcon : plainIcon;
        if(icon == null)
            throw new IllegalStateException("@NotNull method must not return null");
        return icon;
    }
}
