package norterex;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.jetbrains.annotations.NotNull;

// Pushes the local branch selected in the Branches view, else the current branch of the selected repository, to a remote the user enters ("Push To").
public final class FilesPushToAction extends GitSelectionAction {
    private final CredentialsProvider credentials;

    public FilesPushToAction(@NotNull CommitSelectionModel files, @NotNull RepositoryContextAdapter repository, @NotNull ActionHost host,
                             @NotNull CredentialsProvider credentials, @NotNull ProcessSettings processSettings, @NotNull TaskRunner runner) {
        super(files, host);
        this.credentials = credentials;
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String remote = askText("Push To", "Enter the remote (name or URL) to push to.", Constants.DEFAULT_REMOTE_NAME);
        if (remote == null) {
            return;
        }
        push(remote, null, false, false);
    }

    // pushes that branch to the remote, to the branch merge (its tracked one) or under its own name; force: overwrites the remote branch
    void push(@NotNull String remote, @org.jetbrains.annotations.Nullable String merge, boolean pushTags, boolean force) {
        String selected = getFocusedBranch();
        String ref = selected != null ? getSelectedBranchRef() : null;
        String tag = getModel().isBranchesSelected() ? getSelectedTag() : null;  // a selected tag is pushed, as the log's Push pushes it
        runGit("Push", git -> {
            String branch = pushedBranch(git, selected, ref);
            org.eclipse.jgit.api.PushCommand push = git.push().setRemote(pushUrl(git, remote)).add(tag != null ? tag + ":" + tag : merge != null ? Constants.R_HEADS + branch + ":" + merge : Constants.R_HEADS + branch).setCredentialsProvider(credentials)
                    .setForce(force);
            if (pushTags) {
                push.setPushTags();
            }
            pushAndCheck(push);
            if (tag == null) {
                autoSetup(git.getRepository(), remote, Constants.R_HEADS + branch);
            }
        });
    }

    // push.autoSetupRemote, as git push
    static void autoSetup(@NotNull Repository r, @NotNull String remote, @NotNull String ref) throws java.io.IOException {
        var config = r.getConfig();
        String branch = Repository.shortenRefName(ref);
        if (ref.equals(r.getFullBranch()) && config.getBoolean("push", "autoSetupRemote", false) && config.getString("branch", branch, "merge") == null) {
            config.setString("branch", branch, "remote", remote);
            config.setString("branch", branch, "merge", ref);
            SetTrackingAction.rebaseAsSetUp(config, branch);
            config.save();
        }
    }

    // the local branch Push takes: the one tracking the selected remote branch (ref), as the log's Push, else branchOf's
    static String pushedBranch(@NotNull org.eclipse.jgit.api.Git git, @org.jetbrains.annotations.Nullable String selected, @org.jetbrains.annotations.Nullable String ref) throws java.io.IOException {
        for (String local : ref != null && ref.startsWith(Constants.R_REMOTES) ? git.getRepository().getConfig().getSubsections("branch") : java.util.Set.<String>of()) {
            if (java.util.Arrays.equals(SetTrackingAction.upstreamOf(git.getRepository().getConfig(), ref),  // by the fetch refspecs
                    new String[] {git.getRepository().getConfig().getString("branch", local, "remote"), git.getRepository().getConfig().getString("branch", local, "merge")})) {
                return local;
            }
        }
        return branchOf(git, ref != null && ref.startsWith(Constants.R_REMOTES) ? null : selected);  // not a local branch named as the remote one
    }

    // a remote's name as it is, a URL as git push takes it: rewritten by url.*.pushInsteadOf, else url.*.insteadOf (JGit
    // rewrites only a remote's)
    @NotNull
    static String pushUrl(@NotNull org.eclipse.jgit.api.Git git, @NotNull String remote) throws java.io.IOException {
        if (git.getRepository().getRemoteNames().contains(remote)) {
            return remote;
        }
        org.eclipse.jgit.lib.Config rewrite = new org.eclipse.jgit.lib.Config(git.getRepository().getConfig());
        rewrite.setString("remote", "url", "url", remote);
        try {
            org.eclipse.jgit.transport.RemoteConfig config = new org.eclipse.jgit.transport.RemoteConfig(rewrite, "url");
            return (config.getPushURIs().isEmpty() ? config.getURIs() : config.getPushURIs()).get(0).toPrivateString();
        } catch (java.net.URISyntaxException e) {
            return remote;  // refused by the push as before
        }
    }

    // the remote the branch is pushed to: branch.<name>.pushRemote, else remote.pushDefault, else its tracked remote (null: none)
    @org.jetbrains.annotations.Nullable
    static String pushRemote(@NotNull org.eclipse.jgit.lib.Config config, @NotNull String branch) {
        String remote = new org.eclipse.jgit.lib.BranchConfig(config, branch).getPushRemote();  // JGit's reads no pushDefault
        remote = remote != null ? remote : config.getString(org.eclipse.jgit.lib.ConfigConstants.CONFIG_REMOTE_SECTION, null, "pushDefault");
        return remote != null ? remote : new org.eclipse.jgit.lib.BranchConfig(config, branch).getRemote();
    }

    // runs the push, writes what it did to the output; a ref the remote refused (e.g. not a fast-forward) fails the command
    static void pushAndCheck(@NotNull org.eclipse.jgit.api.PushCommand push) throws org.eclipse.jgit.api.errors.GitAPIException, java.io.IOException {
        java.util.List<String> failures = new java.util.ArrayList<>();
        for (org.eclipse.jgit.transport.PushResult result : call(push, FilesPushToAction::log)) {
            log("To " + result.getURI());
            for (org.eclipse.jgit.transport.RemoteRefUpdate update : result.getRemoteUpdates()) {
                String line = update.getSrcRef() + " -> " + update.getRemoteName() + " " + update.getStatus()
                        + (update.getMessage() != null ? " (" + update.getMessage() + ")" : "");
                log("  " + line);
                if (update.getStatus() != org.eclipse.jgit.transport.RemoteRefUpdate.Status.OK
                        && update.getStatus() != org.eclipse.jgit.transport.RemoteRefUpdate.Status.UP_TO_DATE) {
                    failures.add(line);
                }
            }
        }
        if (!failures.isEmpty()) {
            throw new java.io.IOException("The remote refused:\n" + String.join("\n", failures));
        }
    }

    // runs the push; a pre-push hook's output and the remote's go to log too, as git shows them (JGit wrote the hook's to the program's standard output)
    static Iterable<org.eclipse.jgit.transport.PushResult> call(@NotNull org.eclipse.jgit.api.PushCommand push, @NotNull java.util.function.Consumer<String> log) throws org.eclipse.jgit.api.errors.GitAPIException {
        java.io.ByteArrayOutputStream hooks = new java.io.ByteArrayOutputStream();
        java.io.PrintStream stream = new java.io.PrintStream(hooks, true, java.nio.charset.StandardCharsets.UTF_8);
        java.util.List<org.eclipse.jgit.transport.RefLeaseSpec> tags = new java.util.ArrayList<>();  // a remote tag is not moved unforced, as git push (JGit moved it on a fast-forward)
        for (org.eclipse.jgit.lib.Ref tag : org.eclipse.jgit.api.Git.wrap(push.getRepository()).tagList().call()) {
            tags.add(new org.eclipse.jgit.transport.RefLeaseSpec(tag.getName(), "0".repeat(40)));
        }
        if (!push.isForce() && push.getRefSpecs().stream().noneMatch(org.eclipse.jgit.transport.RefSpec::isForceUpdate)) {
            push.setRefLeaseSpecs(tags);
        }
        try {
            var results = push.setReceivePack(null).setHookOutputStream(stream).setHookErrorStream(stream).call();  // the remote's receivepack, as git's
            results.forEach(result -> stream.print(result.getMessages()));
            return results;
        } finally {
            if (hooks.size() > 0) {
                log.accept(hooks.toString(java.nio.charset.StandardCharsets.UTF_8).trim());
            }
        }
    }
}
