package norterex;

import org.jetbrains.annotations.NotNull;

// A comment on a line of a file of the pull request's diff; shown as an entry of the file's comments.
public abstract class InlineComment extends ListEntry implements PullRequestComment, PathHolder {
    @NotNull
    @Override
    public abstract RepoPath getPath();

    // the 1-based line in the new version of the file
    public abstract int getLine();

    // replies are sorted by it, as written
    public long getPosition() {
        return getId();
    }
}
