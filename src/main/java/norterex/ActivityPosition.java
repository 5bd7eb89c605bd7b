package norterex;

import org.jetbrains.annotations.NotNull;

// An item placed at a line of a file.
public interface ActivityPosition extends PathHolder {
    @NotNull
    RepoPath getPath();

    // the 1-based line, 0 if unknown
    int getPosition();
}
