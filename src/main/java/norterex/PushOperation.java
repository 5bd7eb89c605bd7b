/*
 * Pushes the current branch of several repositories in turn on one executor thread and collects a
 * text line for each failure. Call setTargets before run, since run reads the target list when it
 * starts. For each target, push opens a session and, where the branch tracks a branch on its push
 * remote, pushes to that tracked branch. If it does not, JGit's defaults decide. Failed ref
 * updates and exceptions become lines in a synchronized error list, and once every target is done
 * they are shown in one message before onDone runs.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.PushCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.jetbrains.annotations.NotNull;

// Pushes the current branch of each target repository to its remote, in the background; reports failures
// and runs a callback on the UI thread when done.
public final class PushOperation {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.push");

    private final RefreshOptions2 sessions;
    private final PushSettings settings;
    private final Executor executor;
    /**
     * Starts empty, so run with no targets does nothing except call onDone.
     */
    private List<Target> targets = Collections.emptyList();
    private final List<String> errors = new ArrayList<>();

    public PushOperation(@NotNull RefreshOptions2 sessions, @NotNull PushSettings settings, @NotNull Executor executor, @NotNull CertificateStore context) {
        this.sessions = sessions;
        this.settings = settings;
        this.executor = executor;
    }

    // The messages of the commits to push (by the repository whose HEAD they are), e.g. for the output shown.
    public void setCommitMessages(@NotNull Map commitMessages) {
    }

    public void setTargets(@NotNull Collection<Target> targets) {
        // Copies the collection, so later changes to the caller's collection do not affect the
        // push.
        this.targets = new ArrayList<>(targets);
    }

    @NotNull
    public static List<Target> toTargets(@NotNull Set<RepoModel> repositories) {
        List<Target> targets = new ArrayList<>();
        for (RepoModel repository : repositories) {
            targets.add(new Target(repository));
        }
        return targets;
    }

    /**
     * Returns a copy under the same lock as addError, so the UI thread can read errors while the
     * executor thread adds them.
     */
    @NotNull
    public synchronized List<String> getErrors() {
        return new ArrayList<>(errors);
    }

    // Runs the push in the background; onDone runs on the UI thread afterwards, errors are shown in the window.
    public void run(@NotNull Runnable onDone, @NotNull CertificateStore window, @NotNull CertificateStore context) {
        // Targets are pushed one after another, never in parallel, and the result is reported once
        // for all of them.
        executor.execute(() -> {
            for (Target target : targets) {
                push(target);
            }
            // Runs only after every target has been tried. A failing target does not stop the
            // others, because push catches its own exceptions.
            Resolver.asyncExec(() -> {
                List<String> failures = getErrors();
                if (!failures.isEmpty()) {
                    Dialogs.showAsyncMessage("Push", "Pushing failed.", String.join("\n", failures), false, window);
                }
                onDone.run();
            });
        });
    }

    private void push(Target target) {
        // The session and the Git wrapper are closed after each target, whether the push succeeds
        // or fails.
        try (ClientSession session = sessions.open(target.getEntry());
             Git git = Git.wrap(session.getRepository().getRepository())) {
            PushCommand push = git.push().setForce(settings.isForce());
            // The short name of the checked-out branch, used to look up its tracking
            // configuration.
            String branch = git.getRepository().getBranch();
            org.eclipse.jgit.lib.BranchConfig tracked = new org.eclipse.jgit.lib.BranchConfig(git.getRepository().getConfig(), branch);
            String remote = FilesPushToAction.pushRemote(git.getRepository().getConfig(), branch);
            // Example: branch feature tracks refs/heads/main on origin, and origin is also its
            // push remote. The spec becomes refs/heads/feature:refs/heads/main. Without this spec,
            // the remote and ref specs are left to JGit.
            if (remote != null && remote.equals(tracked.getRemote()) && tracked.getMerge() != null) {  // to the tracked branch, also of another name, as Push (JGit took the same name)
                push.setRemote(remote).add(org.eclipse.jgit.lib.Constants.R_HEADS + branch + ":" + tracked.getMerge());
            }
            if (settings.isPushTags()) {
                // Pushes the tags as well as the branch spec.
                push.setPushTags();
            }
            for (PushResult result : push.call()) {
                for (RemoteRefUpdate update : result.getRemoteUpdates()) {
                    RemoteRefUpdate.Status status = update.getStatus();
                    if (status != RemoteRefUpdate.Status.OK && status != RemoteRefUpdate.Status.UP_TO_DATE) {
                        // Produces a line such as "repo: refs/heads/main REJECTED_NONFASTFORWARD
                        // (message)", where repo is the directory's name.
                        addError(target.getEntry().getDirectory().getName() + ": " + update.getRemoteName() + " " + status
                                + (update.getMessage() != null ? " (" + update.getMessage() + ")" : ""));
                    }
                }
            }
        } catch (GitAPIException | java.io.IOException | RuntimeException e) {
            LOG.warn(e.getMessage(), e);
            addError(target.getEntry().getDirectory().getName() + ": " + e.getMessage());
        }
    }

    private synchronized void addError(String error) {
        errors.add(error);
    }

    // A repository to push.
    public static final class Target {
        private final RepoModel repository;

        public Target(@NotNull RepoModel repository) {
            this.repository = repository;
        }

        @NotNull
        ProjectEntry2 getEntry() {
            // The method reference implements ProjectEntry2's single abstract method, so each call
            // returns a new entry backed by the repository's getFile.
            return repository::getFile;
        }
    }
}
