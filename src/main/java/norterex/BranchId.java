package norterex;

// A branch as far as selections care: local (or HEAD) or remote.
public interface BranchId {
    boolean isLocal(boolean includeHead);

    boolean isRemote();
}
