package norterex;

// What a changed file below the .git directory means for the refresh.
public enum AdminPathKind {
    UNDEFINED, WORKING_TREE, STATE, IGNORED;

    public boolean isUndefined() {
        return this == UNDEFINED;
    }

    // the index and similar files: the working tree status must be read again
    public boolean isWorkingTreeRelevant() {
        return this == WORKING_TREE;
    }

    // HEAD, refs, merge/rebase state files
    public boolean isStateRelevant() {
        return this == STATE;
    }
}
