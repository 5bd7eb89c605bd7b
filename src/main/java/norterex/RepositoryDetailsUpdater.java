/*
 * Polls a repository's remotes and reports its working tree state, each in a session opened for
 * the background and released in a finally block. The poll lists each remote's branches with
 * ls-remote and maps each one through the remote's fetch refspecs to its remote-tracking ref. It
 * then records in the manager whether any of them differs. The five-argument update only delegates
 * to reportRepositoryState, with the state manager as the progress monitor.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;

// Collects a repository's details in the background: whether its remotes have new commits
// (poll) and the state of its working tree.
public final class RepositoryDetailsUpdater {
    // Polls the remotes: asks each for its branches and compares them with the remote-tracking refs.
    public static void update(@NotNull File file, @NotNull SessionSource sessions, @NotNull RepositoryStateManager manager,
                              @NotNull CancellationToken token) throws ApiException3 {
        ClientSession session = sessions.open(new PathPart(file), ClientSession.BACKGROUND);
        try {
            Repository repo = session.getRepository().getRepository();
            boolean changes = false;
            GitAPIException failed = null;
            for (RemoteConfig remote : (List<RemoteConfig>) RefCatalog.load(session.getContext(), session.getRefState()).getRemotes()) {
                // A cancel returns before the remote state is written, so the manager keeps its
                // earlier value.
                if (token.isCancelled()) {
                    return;
                }
                Collection<Ref> remoteRefs;
                try {
                    // setHeads limits the listing to branches (refs/heads), not tags.
                    remoteRefs = Git.wrap(repo).lsRemote().setRemote(remote.getName()).setHeads(true)
                            .setTransportConfigCallback(com.miratra.dvcs.transport.ssh.ConnectorSessionFactory::configureBackground).call();
                } catch (org.eclipse.jgit.api.errors.TransportException e) {
                    failed = e;  // an unreachable remote leaves the others polled
                    continue;
                }
                for (Ref ref : remoteRefs) {
                    // by the fetch refspecs, as git fetch (none, ^: not fetched)
                    RefSpec spec = List.of(repo.getConfig().getStringList("remote", remote.getName(), "fetch")).stream().map(RefSpec::new).filter(s -> s.matchSource(ref)).reduce((a, b) -> a.isNegative() ? a : b.isNegative() ? b : a).orElse(null);
                    Ref local = spec == null || spec.getDestination() == null ? ref : repo.exactRef(spec.expandFromSource(ref).getDestination());
                    // A missing tracking ref is a branch not yet fetched, which also counts as new
                    // commits.
                    if (local == null || !ref.getObjectId().equals(local.getObjectId())) {
                        changes = true;
                    }
                }
            }
            // This is written even when some remotes failed, from those that answered.
            manager.getRemoteState(file, true).setChanges(changes);
            if (failed != null && !changes) {  // reported unless the others' new commits are to be fetched
                throw failed;
            }
        } catch (GitAPIException | java.io.IOException e) {
            throw new ApiException3(e);
        } finally {
            sessions.release(session);
        }
    }

    // Refreshes the working tree state after a poll.
    public static void update(@NotNull File file, @NotNull SessionSource sessions, @NotNull ClientGlobals globals,
                              @NotNull RepositoryStateManager manager, @NotNull CancellationToken token) throws ApiException3 {
        if (!token.isCancelled()) {
            reportRepositoryState(file, sessions, manager, token);
        }
    }

    public static void reportRepositoryState(@NotNull File file, @NotNull SessionSource sessions, @NotNull ProgressMonitor monitor,
                                             @NotNull CancellationToken token) throws ApiException3 {
        ClientSession session = sessions.open(new PathPart(file), ClientSession.BACKGROUND);
        try {
            Repository repo = session.getRepository().getRepository();
            // A bare repository has no working tree, so status is not run and it counts as
            // unmodified.
            boolean modified = !repo.isBare() && !Git.wrap(repo).status().call().isClean();
            // A cancel during the status scan drops the report; the session is still released.
            if (!token.isCancelled()) {
                monitor.reportState(file, repo.getRepositoryState(), modified);
            }
        } catch (GitAPIException e) {
            throw new ApiException3(e);
        } finally {
            sessions.release(session);
        }
    }

    public static void reportClean(@NotNull File file, @NotNull ProgressMonitor monitor) {
        monitor.reportRefreshed(file);
    }
}
