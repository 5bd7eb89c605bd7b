package norterex;

import java.util.Objects;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// A branch or tag, by its full ref name (refs/heads/..., refs/remotes/..., refs/tags/...).
public final class BranchRef2 {
    private final String name;

    public BranchRef2(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getShortName() {
        return Repository.shortenRefName(name);
    }

    public boolean isRemote() {
        return name.startsWith(Constants.R_REMOTES);
    }

    // A local branch; with includeHead a detached HEAD counts as well.
    public boolean isLocal(boolean includeHead) {
        return name.startsWith(Constants.R_HEADS) || includeHead && Constants.HEAD.equals(name);
    }

    public boolean isTag() {
        return name.startsWith(Constants.R_TAGS);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BranchRef2 && name.equals(((BranchRef2) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
