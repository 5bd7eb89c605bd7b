package norterex;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// Turns a full ref name into the text a ref tree shows for it.
public interface RefFormatter {
    // Shows the short name: "main" for refs/heads/main, "origin/main" for refs/remotes/origin/main.
    RefFormatter DEFAULT = Repository::shortenRefName;

    @NotNull
    String format(@NotNull String refName);
}
