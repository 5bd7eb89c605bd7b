package norterex;


import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LsRemoteCommand;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

// Opens connections to remote repositories (ls-remote and the like) for a Git session or for the client,
// and resolves repositories with the file system of the session.
public class RefTransportFactory extends RepoResolver {
    public RefTransportFactory(@NotNull GitSession session) {
    }

    public RefTransportFactory(@NotNull ClientGlobals globals) {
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
