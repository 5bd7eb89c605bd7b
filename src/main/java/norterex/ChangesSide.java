package norterex;

// Which changes of a file are shown: the staged ones (HEAD to index) or the unstaged ones (index to working tree).
public enum ChangesSide {
    INDEX,
    WORKING_TREE
}
