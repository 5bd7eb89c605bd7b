package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NameColumn2 extends IconTextColumn {
    public static IconRef pickRenderer(@Nullable IndexState indexState, @Nullable WorktreeState worktreeState, @Nullable SubmoduleState submoduleState, @Nullable RenameInfo rename) {
        return submoduleState != null ? pickRenderer(indexState, submoduleState) : pickRenderer(indexState, worktreeState, rename);
    }

    public static Column create() {
        return new NameColumn2("Name");
    }

    protected NameColumn2(String title) {
        super(title);
    }

    @NotNull
    protected String formatName(@NotNull FileEntry entry) {
        String displayName = entry.getDisplayPath().getName();
        String name = entry.getName();
        StringBuilder details = new StringBuilder();
        String fileName = entry.getFilePath().getName();
        if (!name.equals(fileName)) {
            details.append(fileName);
        }

        if (entry.isDuplicate()) {
            if (details.length() > 0) {
                details.append(", ");
            }

            details.append("duplicate!");
        }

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
            return FileIcons.IGNORED;
        }
    }

    private static IconRef pickRenderer(@Nullable IndexState indexState, @Nullable SubmoduleState submoduleState) {
        if (indexState == IndexState.CONFLICT) {
            return SubmoduleIcons.CONFLICT;
        } else if (submoduleState == SubmoduleState.MODIFIED) {
            if (indexState == IndexState.MODIFIED) {
                return SubmoduleIcons.STAGED_AND_MODIFIED;
            } else if (indexState == IndexState.ADDED) {
                return SubmoduleIcons.ADDED_AND_MODIFIED;
            } else {
                return indexState == IndexState.REMOVED ? SubmoduleIcons.REMOVED : SubmoduleIcons.MODIFIED;
            }
        } else if (indexState == IndexState.ASSUME_UNCHANGED) {
            return SubmoduleIcons.ASSUME_UNCHANGED;
        } else if (submoduleState == SubmoduleState.UNTRACKED) {
            return SubmoduleIcons.UNTRACKED;
        } else if (submoduleState == SubmoduleState.MISSING) {
            return SubmoduleIcons.MISSING;
        } else if (submoduleState == SubmoduleState.TYPE_CHANGED) {
            return SubmoduleIcons.TYPE_CHANGED;
        } else if (submoduleState != SubmoduleState.IGNORED && submoduleState != SubmoduleState.IGNORED_DIRECTORY) {
            if (submoduleState == SubmoduleState.NOT_INITIALIZED) {
                return SubmoduleIcons.NOT_INITIALIZED;
            } else if (submoduleState == SubmoduleState.NOT_CHECKED_OUT) {
                return SubmoduleIcons.NOT_INITIALIZED;
            } else if (submoduleState == SubmoduleState.NEW_COMMITS) {
                return SubmoduleIcons.NEW_COMMITS;
            } else if (submoduleState == SubmoduleState.DETACHED_HEAD) {
                return SubmoduleIcons.DETACHED_HEAD;
            } else if (submoduleState == SubmoduleState.OUTDATED) {
                return SubmoduleIcons.OUTDATED;
            } else {
                Assertions.assertTrue(submoduleState == SubmoduleState.UNCHANGED);
                if (indexState == IndexState.INTENT_TO_ADD) {
                    return SubmoduleIcons.INTENT_TO_ADD;
                } else if (indexState == IndexState.ADDED) {
                    return SubmoduleIcons.ADDED;
                } else {
                    return indexState == IndexState.REMOVED ? SubmoduleIcons.REMOVED : SubmoduleIcons.UNCHANGED;
                }
            }
        } else {
            return SubmoduleIcons.IGNORED;
        }
    }

    @Override
    @NotNull
    protected String formatObject(@NotNull Object value) {
        return this.formatName((FileEntry) value);
    }

    @Override
    @Nullable
    public Drawable getValue(@NotNull Object value) {
        return this.getCellValue((FileEntry) value);
    }
}
