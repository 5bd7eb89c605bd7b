package norterex;

import org.jetbrains.annotations.NotNull;

// The Subversion side of a git-svn branch: the SVN repository and how many local commits are not yet dcommitted.
public final class SvnInfo {
    private final SvnRepository repository;
    private final int unpushedCount;
    private final boolean readOnly;

    public SvnInfo(@NotNull SvnRepository repository, int unpushedCount, boolean readOnly) {
        this.repository = repository;
        this.unpushedCount = unpushedCount;
        this.readOnly = readOnly;
    }

    @NotNull
    public SvnRepository getRepository() {
        return repository;
    }

    // local commits not yet sent to SVN
    public boolean isUnpushed() {
        return unpushedCount > 0;
    }

    // whether commits can be sent to SVN at all
    public boolean isPushable() {
        return !readOnly;
    }
}
