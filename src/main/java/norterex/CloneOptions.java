package norterex;

// How a Git clone is made: whether the submodules are cloned, too.
public final class CloneOptions {

    public static final CloneOptions DEFAULT = new CloneOptions(true);

    private final boolean submodules;

    public CloneOptions(boolean submodules) {
        this.submodules = submodules;
    }

    public boolean isSubmodules() {
        return submodules;
    }
}
