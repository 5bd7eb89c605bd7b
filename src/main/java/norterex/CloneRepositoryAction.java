package norterex;

import java.io.File;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.transport.SshTransport;
import com.miratra.dvcs.transport.ssh.ConnectorSessionFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Repository > Clone: the RepositoryCloneAction asks for the repository and the directory, opens the
// clone in the window and clones it there; showMessage(url) starts it with a given URL (e.g. one passed on the command line).
public final class CloneRepositoryAction extends MenuBuilder implements MessageTarget {
    private final RepositoryPanel panel;
    private final RepositoryCloneAction cloner;
    private final RepositoryTracker tracker;

    public CloneRepositoryAction(@NotNull RepositoryPanel panel, @NotNull CommitSelectionModel files, @NotNull RepositoryCloneAction cloner) {
        this.panel = panel;
        this.cloner = cloner;
        this.tracker = panel.getProject().createTracker(files);
    }

    @Override
    protected void perform() {
        showMessage(null);
    }

    @Override
    public void showMessage(String url) {
        cloner.cloneRepository(url, panel, null, tracker, panel.getProject().getContext());
    }

    // clones with JGit; ssh:// URLs go through the built-in SSH client; branch null: the remote's default branch
    static void cloneInto(@NotNull String url, @NotNull File directory, @NotNull ConnectorSessionFactory ssh, boolean submodules,
                          @Nullable String branch) throws GitAPIException {
        org.eclipse.jgit.api.TransportConfigCallback callback = transport -> {
            // with "Use system SSH" the window left JGit's own session (the ssh program), as Fetch takes it
            if (transport instanceof SshTransport && org.eclipse.jgit.transport.SshSessionFactory.getInstance() instanceof ConnectorSessionFactory) {
                ((SshTransport) transport).setSshSessionFactory(ssh);
            }
        };
        String remote = new JGitRepoService().getDefaultRemote();  // clone.defaultRemoteName
        try {
            try (Git clone = Git.cloneRepository().setURI(url).setRemote(remote).setDirectory(directory).setCloneSubmodules(submodules).setBranch(branch)
                    .setTransportConfigCallback(callback).call()) {
                // git clone links origin/HEAD to the remote's default branch (checked out when none is named, else its HEAD's); JGit makes none
                org.eclipse.jgit.lib.Ref ref = branch == null ? clone.getRepository().exactRef(org.eclipse.jgit.lib.Constants.HEAD)
                        : clone.lsRemote().setRemote(remote).setTransportConfigCallback(callback).callAsMap().get(org.eclipse.jgit.lib.Constants.HEAD);
                String head = ref == null ? "" : org.eclipse.jgit.lib.Repository.shortenRefName(ref.getTarget().getName());
                if (clone.getRepository().exactRef("refs/remotes/" + remote + "/" + head) != null) {
                    clone.getRepository().updateRef("refs/remotes/" + remote + "/HEAD").link("refs/remotes/" + remote + "/" + head);
                } else if (branch == null && clone.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD) == null) {  // an empty remote: git sets the branch to track its own
                    org.eclipse.jgit.lib.StoredConfig config = clone.getRepository().getConfig();
                    config.setString("branch", head, "remote", remote);
                    config.setString("branch", head, "merge", "refs/heads/" + head);
                    config.save();
                }
                try {
                    linkRelatively(clone.getRepository(), submodules);
                } catch (org.eclipse.jgit.errors.ConfigInvalidException e) {
                    throw new org.eclipse.jgit.api.errors.JGitInternalException(e.getMessage(), e);
                }
            } catch (java.io.IOException e) {
                throw new org.eclipse.jgit.api.errors.JGitInternalException(e.getMessage(), e);
            }
            keepShallow(url, directory);
        } catch (org.eclipse.jgit.api.errors.TransportException e) {
            // the remote's HEAD names a branch it lacks: JGit refuses the clone; git clones the branches and checks out nothing
            if (branch != null || !java.text.MessageFormat.format(org.eclipse.jgit.internal.JGitText.get().remoteBranchNotFound,
                    org.eclipse.jgit.lib.Constants.HEAD).equals(e.getMessage())) {
                throw e;
            }
            try (Git git = Git.init().setDirectory(directory).call()) {
                org.eclipse.jgit.lib.StoredConfig config = git.getRepository().getConfig();
                config.setString("remote", remote, "url", url);
                config.setString("remote", remote, "fetch", "+refs/heads/*:refs/remotes/" + remote + "/*");
                config.save();
                git.fetch().setRemote(remote).setTagOpt(org.eclipse.jgit.transport.TagOpt.FETCH_TAGS).setTransportConfigCallback(callback).call();
            } catch (java.io.IOException io) {
                throw new org.eclipse.jgit.api.errors.JGitInternalException(io.getMessage(), io);
            }
        }
    }

    // links the submodules JGit cloned, theirs too, by relative paths, as git clone --recurse-submodules links them
    private static void linkRelatively(org.eclipse.jgit.lib.Repository repository, boolean submodules) throws java.io.IOException, org.eclipse.jgit.errors.ConfigInvalidException {
        try (org.eclipse.jgit.submodule.SubmoduleWalk walk = org.eclipse.jgit.submodule.SubmoduleWalk.forIndex(repository)) {
            while (submodules && walk.next()) {
                if (new File(walk.getDirectory(), ".git").isFile()) {
                    SubmoduleUpdater.linkRelatively(walk.getDirectory());
                    try (org.eclipse.jgit.lib.Repository submodule = walk.getRepository()) {
                        linkRelatively(submodule, true);
                    }
                }
            }
        }
    }

    // a local repository made shallow (git clone --depth): JGit's transfer leaves out its list of shallow commits, so the
    // clone lacked the parents of its first commits (git log failed); git clone keeps the source's list
    private static void keepShallow(@NotNull String url, @NotNull File directory) {
        try {
            org.eclipse.jgit.transport.URIish uri = new org.eclipse.jgit.transport.URIish(url);
            File source = uri.getScheme() == null || "file".equals(uri.getScheme())
                    ? org.eclipse.jgit.lib.RepositoryCache.FileKey.resolve(new File(uri.getPath()), org.eclipse.jgit.util.FS.DETECTED) : null;
            source = source != null ? FileMonitor.getCommonDirectory(source) : null;  // a linked worktree's list is in the common dir
            if (source != null && new File(source, "shallow").isFile()) {
                java.nio.file.Files.copy(new File(source, "shallow").toPath(), new File(directory, ".git/shallow").toPath());
            }
        } catch (java.net.URISyntaxException | java.io.IOException e) {
            throw new org.eclipse.jgit.api.errors.JGitInternalException(e.getMessage(), e);
        }
    }
}
