package norterex;

// The kind of a Mercurial ref shown in the log: bookmark, open or closed branch head, the working copy's head, global or local tag.
public enum RefType {
    bookmark, branch, branch_closed, head, tag_global, tag_local
}
