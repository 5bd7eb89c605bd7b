package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// Access to Git repositories for the tools (log, blame, revision view).
public interface RepoService {
    // The name of the remote that clones get by default.
    @NotNull
    String getDefaultRemote();

    // Opens the repository of the working tree; the caller closes it.
    @NotNull
    Repository open(@NotNull File workTree) throws IOException;
}
