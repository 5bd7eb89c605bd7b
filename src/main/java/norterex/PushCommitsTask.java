/*
 * Pushes selected commits to a remote as a background job and writes each result line to an Output
 * view. For each ref in the mapping, runInEdt works out the remote branch it should land on: the
 * spec's destination, or else the server's branch, or else HEAD. A remote-tracking name is mapped
 * back to the branch on the remote. It then pushes with JGit and logs every ref update. The first
 * update that is neither OK nor UP_TO_DATE stops the remaining pushes. A failure is logged and
 * shown as a warning, but a user cancel is only logged.
 */
package norterex;

import java.io.IOException;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.jetbrains.annotations.NotNull;

// Pushes the commits up to the selected one to the remote branch of the mapping (git push <remote> <commit>:<branch>).
class PushCommitsTask implements EdtTask {
    /**
     * The handler that created the task; its owner's host supplies the Output view.
     */
    final PushCommitsHandler owner;
    final PushRequest request;
    /**
     * The repository to push from, and the key into remotes.
     */
    final ConnectionSettings server;
    /**
     * Maps a server to its RemoteSetting. If the server has no entry, JGit's default remote name
     * "origin" is used.
     */
    final Map remotes;
    final PushMapping pushRefs;

    PushCommitsTask(PushCommitsHandler owner, PushRequest request, ConnectionSettings server, Map remotes, PushMapping pushRefs) {
        this.owner = owner;
        this.request = request;
        this.server = server;
        this.remotes = remotes;
        this.pushRefs = pushRefs;
    }

    @Override
    public void runInEdt(@NotNull CertificateStore window) {
        RemoteSetting remote = (RemoteSetting) remotes.get(server);
        String remoteName = remote != null ? remote.getName() : Constants.DEFAULT_REMOTE_NAME;
        // what the push did and its failure go to the Output view too, as the other pushes' output does
        OutputView view = owner.owner.host.getOutput();
        // If there is no Output view, output stays null and the log consumer below drops every
        // line.
        OutputHandle output = view != null ? view.open(new OutputKey(PushTexts.getPushCommitsTitle() + " in " + server.getLocation().getName())) : null;
        java.util.function.Consumer<String> log = line -> {
            if (output != null) {
                output.append(line);
            }
        };
        // The push runs on the request's executor, so the Git calls stay off the calling thread.
        // Anything that touches the window is posted back through Resolver.asyncExec.
        request.getExecutor().execute(() -> {
            try (Git git = RepoContext2.openGit(server.getLocation())) {
                for (Map.Entry<RefLabel, RefSpec> entry : pushRefs.getSpecs().entrySet()) {
                    // A null spec means the configured default. The fallback is the server's
                    // branch, or HEAD when it has none.
                    String destination = entry.getValue() != null ? entry.getValue().getDestination()
                            : server.getBranch() != null ? server.getBranch().getName() : Constants.HEAD;
                    // a remote-tracking branch of the remote stands for the remote's branch it is fetched from
                    for (RefSpec fetch : new RemoteConfig(git.getRepository().getConfig(), remoteName).getFetchRefSpecs()) {
                        if (fetch.matchDestination(destination)) {
                            destination = fetch.expandFromDestination(destination).getSource();
                            break;
                        }
                    }
                    // The source is the key's name, for example a commit id. Whether the push is
                    // forced comes from the mapping as a whole, not from each spec.
                    RefSpec spec = new RefSpec(entry.getKey().getName() + ":" + destination).setForceUpdate(pushRefs.isForce());
                    for (PushResult result : FilesPushToAction.call(git.push().setRemote(remoteName).setRefSpecs(spec), log)) {
                        log.accept("To " + result.getURI());
                        for (RemoteRefUpdate update : result.getRemoteUpdates()) {
                            log.accept("  " + update.getSrcRef() + " -> " + update.getRemoteName() + " " + update.getStatus()
                                    + (update.getMessage() != null ? " (" + update.getMessage() + ")" : ""));
                            // Throwing here leaves the try block, so later specs in the mapping
                            // are not pushed. The catch below reports the failure with the status
                            // and the server's message.
                            if (update.getStatus() != RemoteRefUpdate.Status.OK && update.getStatus() != RemoteRefUpdate.Status.UP_TO_DATE) {
                                throw new ApiException3("Pushing commits failed: " + update.getStatus(), update.getMessage());
                            }
                        }
                    }
                }
                log.accept(PushTexts.getPushCommitsTitle() + " done.");
            } catch (IOException | GitAPIException | ApiException3 | java.net.URISyntaxException e) {
                // The cancel is logged, and no warning dialog is shown.
                if (UserCancelledException.isCause(e)) {  // a cancel (e.g. of the SSH login) is no failure to show
                    log.accept(PushTexts.getPushCommitsTitle() + " cancelled.");
                    return;
                }
                log.accept(PushTexts.getPushCommitsTitle() + " failed: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
                // The message falls back to toString() when the exception has no message, so the
                // warning is never blank.
                Resolver.asyncExec(() -> Dialogs.showAsyncWarning("Push Commits",
                        e.getMessage() != null ? e.getMessage() : e.toString(), null, false, window));
            }
        });
    }
}
