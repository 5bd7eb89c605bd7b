package norterex;

// How far a path of a repository is affected or scanned: which parts of it a refresh has to look at again.
public enum FileAccess {
    NONE,
    DIRECT,
    DIRECTORY,
    WORKING_TREE,
    STASHES,
    ADDED,
    MODIFIED,
    CHANGED,
    REMOVED,
    // renamed or moved (both the old and the new path are recorded)
    MOVED,
    PENDING,
    FAILED,
    DEFAULT,
    FULL,
    // read only: the item's state may have to be read again (e.g. refs fetched into it)
    READ,
    // the path was staged (its Index entry changed)
    STAGED,
    // a single file (e.g. a temporary file written for a tool)
    FILE,
    // only the path's own Index entry (its file mode, e.g. to tell a submodule)
    MODE
}
