package norterex;

import org.jetbrains.annotations.NotNull;

// Answers the commit details panel: handles the links it shows and writes more about a commit (e.g. the
// hosting comment sources of a log, RefDropTarget).
public interface CommitSearch {
    // handles the link if it knows it; false for others
    boolean handleLink(@NotNull String location);

    // writes what it knows about the commit to the details
    void writeInfo(@NotNull GitObjectId commit, @NotNull RichText writer);
}
