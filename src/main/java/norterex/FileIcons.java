/*
 * Holds the icon references for the file lists' state column as constants: one set for plain files
 * and, in the nested Submodule class, one for submodules. Each constant is an IconRef built once,
 * when the class is initialized, from a resource path under /images/gitapp.
 * FileNameColumn.pickRenderer chooses one of them from an entry's index, working-tree or submodule
 * state and rename info, and calls getIcon on it.
 */
package norterex;

// Icons of the file states shown in the Files view (images/gitapp/file-<state>.png), and of the submodule states.
public final class FileIcons {
    /**
     * The paths carry no file extension; IconRef receives them exactly as written here.
     */
    public static final IconRef ADDED = new IconRef("/images/gitapp/file-added");
    public static final IconRef ADDED_AND_MODIFIED = new IconRef("/images/gitapp/file-added-and-modified");
    public static final IconRef ASSUME_UNCHANGED = new IconRef("/images/gitapp/file-assume-unchanged");
    public static final IconRef CONFLICT = new IconRef("/images/gitapp/file-conflict");
    public static final IconRef IGNORED = new IconRef("/images/gitapp/file-ignored");
    public static final IconRef INTENT_TO_ADD = new IconRef("/images/gitapp/file-intent-to-add");
    public static final IconRef MISSING = new IconRef("/images/gitapp/file-missing");
    public static final IconRef MODIFIED = new IconRef("/images/gitapp/file-modified");
    public static final IconRef REMOVED = new IconRef("/images/gitapp/file-removed");
    public static final IconRef RENAMED = new IconRef("/images/gitapp/file-renamed");
    public static final IconRef RENAMED_UNTRACKED = new IconRef("/images/gitapp/file-renamed-untracked");
    /**
     * RENAME_SOURCE and RENAME_SOURCE_MISSING mark the old path of a rename, the latter when the
     * working-tree state is MISSING; RENAMED and RENAMED_UNTRACKED mark the new path.
     */
    public static final IconRef RENAME_SOURCE = new IconRef("/images/gitapp/file-rename-source");
    public static final IconRef RENAME_SOURCE_MISSING = new IconRef("/images/gitapp/file-rename-source-missing");
    /**
     * SKIPPED and UNREADABLE exist only for files; the submodule set has no counterpart for them
     * or for the rename states.
     */
    public static final IconRef SKIPPED = new IconRef("/images/gitapp/file-skipped");
    public static final IconRef STAGED_AND_MODIFIED = new IconRef("/images/gitapp/file-staged-and-modified");
    public static final IconRef TYPE_CHANGED = new IconRef("/images/gitapp/file-type-changed");
    public static final IconRef UNCHANGED = new IconRef("/images/gitapp/file-unchanged");
    public static final IconRef UNREADABLE = new IconRef("/images/gitapp/file-unreadable");
    public static final IconRef UNTRACKED = new IconRef("/images/gitapp/file-untracked");

    // Submodule states (images/gitapp/submodule-<state>.png).
    public static final class Submodule {
        /**
         * Same naming scheme with the submodule- prefix; pickRenderer switches to these whenever
         * an entry's submodule state is non-null.
         */
        public static final IconRef ADDED = new IconRef("/images/gitapp/submodule-added");
        public static final IconRef ADDED_AND_MODIFIED = new IconRef("/images/gitapp/submodule-added-and-modified");
        public static final IconRef ASSUME_UNCHANGED = new IconRef("/images/gitapp/submodule-assume-unchanged");
        public static final IconRef CONFLICT = new IconRef("/images/gitapp/submodule-conflict");
        /**
         * DETACHED_HEAD, NEW_COMMITS, NOT_INITIALIZED and OUTDATED have no file counterpart;
         * NOT_INITIALIZED is also used for submodules that are not checked out.
         */
        public static final IconRef DETACHED_HEAD = new IconRef("/images/gitapp/submodule-detached-head");
        public static final IconRef IGNORED = new IconRef("/images/gitapp/submodule-ignored");
        public static final IconRef INTENT_TO_ADD = new IconRef("/images/gitapp/submodule-intent-to-add");
        public static final IconRef MISSING = new IconRef("/images/gitapp/submodule-missing");
        public static final IconRef MODIFIED = new IconRef("/images/gitapp/submodule-modified");
        public static final IconRef NEW_COMMITS = new IconRef("/images/gitapp/submodule-new-commits");
        public static final IconRef NOT_INITIALIZED = new IconRef("/images/gitapp/submodule-not-initialized");
        public static final IconRef OUTDATED = new IconRef("/images/gitapp/submodule-outdated");
        public static final IconRef REMOVED = new IconRef("/images/gitapp/submodule-removed");
        public static final IconRef STAGED_AND_MODIFIED = new IconRef("/images/gitapp/submodule-staged-and-modified");
        public static final IconRef TYPE_CHANGED = new IconRef("/images/gitapp/submodule-type-changed");
        public static final IconRef UNCHANGED = new IconRef("/images/gitapp/submodule-unchanged");
        public static final IconRef UNTRACKED = new IconRef("/images/gitapp/submodule-untracked");
    }
}
