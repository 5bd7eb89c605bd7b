package norterex;

import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

// An origin candidate that is a branch merged into the commit: the line came in with that branch.
public final class OriginBranch {
    @NotNull
    private final Ref info;

    public OriginBranch(@NotNull Ref info) {
        this.info = info;
    }

    @NotNull
    public Ref getInfo() {
        return info;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OriginBranch && info.getName().equals(((OriginBranch) other).info.getName());
    }

    @Override
    public int hashCode() {
        return info.getName().hashCode();
    }

    @Override
    public String toString() {
        return org.eclipse.jgit.lib.Repository.shortenRefName(info.getName());
    }
}
