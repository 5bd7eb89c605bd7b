/*
 * Renders the name column of the file lists: a text of the entry's display name with optional
 * details, and an icon chosen from the entry's index, working-tree or submodule state and rename
 * info. getText and getValue both cast the row value to FileEntry; getText goes through fill,
 * which subclasses extend, and getValue through pickRenderer. The icon choice is an ordered chain
 * of checks in which the first match wins, so moving a branch changes which icon a combined state
 * gets.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileNameColumn extends IconTextColumn {
    public static IconRef pickRenderer(@Nullable IndexState indexState, @Nullable WorktreeState worktreeState, @Nullable SubmoduleState submoduleState, @Nullable RenameInfo rename) {
        // Any non-null submodule state sends the entry to the submodule chain; the worktree state
        // and rename are then ignored.
        return submoduleState != null ? pickRenderer(indexState, submoduleState) : pickRenderer(indexState, worktreeState, rename);
    }

    public static Column create() {
        return new FileNameColumn("Name");
    }

    protected FileNameColumn(String title) {
        super(title);
    }

    @NotNull
    protected String formatName(@NotNull FileEntry entry) {
        String displayName = entry.getDisplayPath().getName();
        String name = entry.getName();
        StringBuilder details = new StringBuilder();
        String fileName = entry.getFilePath().getName();
        // Details start with the file path's own name when it differs from getName; with name a,
        // file name b and a duplicate entry the text becomes displayName (b, duplicate!).
        if (!name.equals(fileName)) {
            details.append(fileName);
        }

        if (entry.isDuplicate()) {
            if (details.length() > 0) {
                details.append(", ");
            }

            details.append("duplicate!");
        }

        // No details gives the display name alone, with no empty parentheses.
        if (details.toString().equals("")) {
            return displayName;
        } else {
            return displayName + " (" + details.toString() + ")";
        }
    }

    @Nullable
    public final Drawable getCellValue(@NotNull FileEntry entry) {
        IndexState indexState = entry.getIndexState();
        WorktreeState worktreeState = entry.getWorktreeState();
        SubmoduleState submoduleState = entry.getSubmoduleState();
        RenameInfo rename = entry.getRename();
        return pickRenderer(indexState, worktreeState, submoduleState, rename).getIcon();
    }

    private static IconRef pickRenderer(@Nullable IndexState indexState, @Nullable WorktreeState worktreeState, @Nullable RenameInfo rename) {
        // Rename info is checked before everything else, so a renamed file in conflict still shows
        // a rename icon.
        if (rename != null) {
            if (rename.isSource()) {
                return worktreeState == WorktreeState.MISSING ? FileIcons.RENAME_SOURCE_MISSING : FileIcons.RENAME_SOURCE;
            } else {
                return worktreeState == WorktreeState.UNTRACKED ? FileIcons.RENAMED_UNTRACKED : FileIcons.RENAMED;
            }
        } else if (indexState == IndexState.CONFLICT) {
            return FileIcons.CONFLICT;
        } else if (WorktreeState.isModified(worktreeState)) {
            if (indexState == IndexState.MODIFIED) {
                return FileIcons.STAGED_AND_MODIFIED;
            } else if (indexState == IndexState.ADDED) {
                return FileIcons.ADDED_AND_MODIFIED;
            } else {
                return indexState == IndexState.REMOVED ? FileIcons.REMOVED : FileIcons.MODIFIED;
            }
        } else if (indexState == IndexState.ASSUME_UNCHANGED) {
            return FileIcons.ASSUME_UNCHANGED;
        } else if (worktreeState == WorktreeState.UNTRACKED) {
            return FileIcons.UNTRACKED;
        } else if (worktreeState == WorktreeState.MISSING) {
            return FileIcons.MISSING;
        } else if (worktreeState == WorktreeState.TYPE_CHANGED) {
            return FileIcons.TYPE_CHANGED;
        } else if (worktreeState == WorktreeState.SKIPPED) {
            return FileIcons.SKIPPED;
        } else if (worktreeState == WorktreeState.UNREADABLE) {
            return FileIcons.UNREADABLE;
        } else if (worktreeState != WorktreeState.IGNORED && worktreeState != WorktreeState.IGNORED_DIRECTORY) {
            Assertions.assertTrue(WorktreeState.isClean(worktreeState));
            if (indexState == IndexState.INTENT_TO_ADD) {
                return FileIcons.INTENT_TO_ADD;
            } else if (indexState == IndexState.ADDED) {
                return FileIcons.ADDED;
            } else {
                return indexState == IndexState.REMOVED ? FileIcons.REMOVED : FileIcons.UNCHANGED;
            }
        } else {
            // IGNORED and IGNORED_DIRECTORY share one icon.
            return FileIcons.IGNORED;
        }
    }

    private static IconRef pickRenderer(@Nullable IndexState indexState, @Nullable SubmoduleState submoduleState) {
        // The submodule chain mirrors the file chain without renames; a conflict in the index wins
        // over every submodule state.
        if (indexState == IndexState.CONFLICT) {
            return FileIcons.Submodule.CONFLICT;
        } else if (submoduleState == SubmoduleState.MODIFIED) {
            if (indexState == IndexState.MODIFIED) {
                return FileIcons.Submodule.STAGED_AND_MODIFIED;
            } else if (indexState == IndexState.ADDED) {
                return FileIcons.Submodule.ADDED_AND_MODIFIED;
            } else {
                return indexState == IndexState.REMOVED ? FileIcons.Submodule.REMOVED : FileIcons.Submodule.MODIFIED;
            }
        } else if (indexState == IndexState.ASSUME_UNCHANGED) {
            return FileIcons.Submodule.ASSUME_UNCHANGED;
        } else if (submoduleState == SubmoduleState.FLAGGED) {
            // FLAGGED shares the assume-unchanged icon, but is checked only after a MODIFIED
            // submodule state and an ASSUME_UNCHANGED index state.
            return FileIcons.Submodule.ASSUME_UNCHANGED;
        } else if (submoduleState == SubmoduleState.UNTRACKED) {
            return FileIcons.Submodule.UNTRACKED;
        } else if (submoduleState == SubmoduleState.MISSING) {
            return FileIcons.Submodule.MISSING;
        } else if (submoduleState == SubmoduleState.TYPE_CHANGED) {
            return FileIcons.Submodule.TYPE_CHANGED;
        } else if (submoduleState != SubmoduleState.IGNORED && submoduleState != SubmoduleState.IGNORED_DIRECTORY) {
            if (submoduleState == SubmoduleState.NOT_INITIALIZED) {
                return FileIcons.Submodule.NOT_INITIALIZED;
            } else if (submoduleState == SubmoduleState.NOT_CHECKED_OUT) {
                // A submodule not checked out shows the same icon as one not initialized.
                return FileIcons.Submodule.NOT_INITIALIZED;
            } else if (submoduleState == SubmoduleState.NEW_COMMITS) {
                return FileIcons.Submodule.NEW_COMMITS;
            } else if (submoduleState == SubmoduleState.DETACHED_HEAD) {
                return FileIcons.Submodule.DETACHED_HEAD;
            } else if (submoduleState == SubmoduleState.OUTDATED) {
                return FileIcons.Submodule.OUTDATED;
            } else {
                // Any state not handled above must be UNCHANGED; the index state then decides
                // between intent-to-add, added, removed and unchanged.
                Assertions.assertTrue(submoduleState == SubmoduleState.UNCHANGED);
                if (indexState == IndexState.INTENT_TO_ADD) {
                    return FileIcons.Submodule.INTENT_TO_ADD;
                } else if (indexState == IndexState.ADDED) {
                    return FileIcons.Submodule.ADDED;
                } else {
                    return indexState == IndexState.REMOVED ? FileIcons.Submodule.REMOVED : FileIcons.Submodule.UNCHANGED;
                }
            }
        } else {
            return FileIcons.Submodule.IGNORED;
        }
    }

    // Fills the cell text of a row; subclasses add to it (RelativePathColumn: the directory before the name).
    protected void fill(@NotNull Object value, @NotNull RichText text) {
        // Appends the plain formatted name; getText returns only the collected text, so anything a
        // subclass appends here shows in the cell.
        text.append(this.formatObject(value));
    }

    @Override
    @NotNull
    public String getText(@NotNull Object value) {
        RichText text = new RichText();
        this.fill(value, text);
        return text.getText();
    }

    @Override
    @NotNull
    protected String formatObject(@NotNull Object value) {
        // The value must be a FileEntry; any other type fails with a ClassCastException.
        return this.formatName((FileEntry) value);
    }

    @Override
    @Nullable
    public Drawable getValue(@NotNull Object value) {
        return this.getCellValue((FileEntry) value);
    }
}
