package norterex;

// Which parent of a merge commit is the mainline (1-based, as for git cherry-pick -m).
public class ParentSelection {
    private final int parent;

    public ParentSelection(int parent) {
        this.parent = parent;
    }

    public int getParent() {
        return parent;
    }
}
