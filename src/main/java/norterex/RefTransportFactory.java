package norterex;


import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LsRemoteCommand;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Opens connections to remote repositories (ls-remote and the like) for a Git session or for the client,
// and resolves repositories with the file system of the session.
public class RefTransportFactory extends RepoResolver {
    @Nullable
    private final GitSession session;
    @Nullable
    private final ClientGlobals globals;

    public RefTransportFactory(@NotNull GitSession session) {
        this.session = session;
        this.globals = null;
    }

    public RefTransportFactory(@NotNull ClientGlobals globals) {
        this.session = null;
        this.globals = globals;
    }

    // the file system repositories are read with
    @NotNull
    public FS getFs() {
        return FS.DETECTED;
    }

    // an ls-remote command for the URL
    @NotNull
    public LsRemoteCommand listRemote(@NotNull String url) {
        return Git.lsRemoteRepository().setRemote(url);
    }
}
