/*
 * Model of one repository in the refreshed tree, holding its path inside the main repository and a
 * weak link back to its LocalRefresher. The static factories build empty models (createForRoot,
 * createForModel) or filled ones through createWith, and reload rebuilds a model from the
 * repository on disk. The query methods open the repository with JGit through
 * FileRepositoryBuilder on each call and close it again, turning read failures into a fallback
 * value instead of an exception.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepoModel
extends ConnectionSettings
implements NodeFile, DisplayNode, RepoRoot {
    /**
     * Weak, so this model does not keep its refresher alive; getModel and getParent return null
     * once the refresher has been garbage collected.
     */
    private final WeakReference model;
    /**
     * Path of this repository's root inside the main repository; resolvePath joins relative paths
     * onto it.
     */
    private final RepoPath path;

    /**
     * Casts each item's entry to RepoModel, so an entry of any other type throws
     * ClassCastException; the HashSet drops duplicates.
     */
    public static Set collectRepos(Collection accounts) {
        HashSet<RepoModel> models = new HashSet<RepoModel>();
        for (ToolItem accountRef : (Collection<ToolItem>)accounts) {
            models.add((RepoModel)accountRef.getEntry());
        }
        return models;
    }

    /**
     * An unloaded model in which only the directory, path, refresher, empty catalogs and file
     * system are set; unlike createForModel, the variant is null. The cast requires the given
     * model to be a LocalRefresher.
     */
    public static RepoModel createForRoot(File workDir, RepoPath path, RepositoryModel model, @NotNull FS fs) {
        if (fs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        return new RepoModel(workDir, null, RepoFlavor.STANDARD, null, null, false, null, null, null, null, null, null, (LocalRefresher)model, path, ConfigCatalog.create(), RefCatalog.create(), true, null, null, null, fs, null);
    }

    /**
     * An unloaded model at the root path with the DEFAULT variant; reload uses it when the
     * repository can't be opened.
     */
    public static RepoModel createForModel(File cacheDir, LocalRefresher model, @NotNull FS fs) {
        if (fs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        return new RepoModel(cacheDir, RepoVariant.DEFAULT, RepoFlavor.STANDARD, null, null, false, null, null, null, null, null, null, model, RepoPath.ROOT, ConfigCatalog.create(), RefCatalog.create(), true, null, null, null, fs, null);
    }

    /**
     * If the opened handle is not valid, the result is an empty model for the same file and
     * refresher but at the root path. Otherwise it is a model filled from the live context,
     * keeping the old path.
     */
    public static RepoModel reload(RepoModel model, RefreshOptions2 work) {
        try (RepoHandle handle = new RepoHandle(model, ClientSession.MUST_EXIST);){
            if (!handle.isValid()) {
                return RepoModel.createForModel(model.getFile(), model.getModel(), handle.getEnvironment().getFs());
            }
            RepoContext2 actual = handle.getContext();
            // The lease may be null, and then createWith gets no current context.
            ContextLease context = actual.lease(true);
            RepoContext contextNow = context != null ? context.getContext() : null;
            // The refresher is taken from the old model's weak reference and asserted to be still
            // reachable.
            return (RepoModel)RepoModel.createWith(model.getFile(), model.path.isRoot(), actual, contextNow, null, (file, variant, flavor, branch, remoteHead, detached, unborn, svnInfo, providerInfo, fileText, viewState, itemState, config, refCatalog, separateSubmodules, fileFilter, notifier, extraState, remoteInfo, fs) -> new RepoModel(file, variant, flavor, branch, remoteHead, detached, unborn, svnInfo, providerInfo, fileText, viewState, itemState, (LocalRefresher)Assertions.notNull(model.model.get()), model.path, config, refCatalog, separateSubmodules, fileFilter, extraState, remoteInfo, fs, notifier));
        }
    }

    /**
     * Same construction as in reload, but with a caller-given path, refresher, contexts and
     * options, and without opening the repository here.
     */
    public static RepoModel createCached(File cacheDir, RepoPath path, LocalRefresher model, RepoContext2 actual, @Nullable RepoContext context, @Nullable RepoOptions options) {
        return (RepoModel)RepoModel.createWith(cacheDir, path.isRoot(), actual, context, options, (file, variant, flavor, branch, remoteHead, detached, unborn, svnInfo, providerInfo, fileText, viewState, itemState, config, refCatalog, separateSubmodules, fileFilter, notifier, extraState, remoteInfo, fs) -> new RepoModel(file, variant, flavor, branch, remoteHead, detached, unborn, svnInfo, providerInfo, fileText, viewState, itemState, model, path, config, refCatalog, separateSubmodules, fileFilter, extraState, remoteInfo, fs, notifier));
    }

    /**
     * Everything except the refresher and the path goes to the superclass; the refresher is held
     * only weakly, and the path is held here.
     */
    public RepoModel(File cacheDir, @Nullable RepoVariant id, @NotNull RepoFlavor flavor, @Nullable Branch branch, @Nullable CommitDescriptor remoteHead, boolean detached, @Nullable Branch unborn, @Nullable SvnInfo svnInfo, @Nullable ProviderInfo providerInfo, FileText fileText, @Nullable ViewState viewState, @Nullable ItemState itemState, @NotNull LocalRefresher model, RepoPath path, ConfigCatalog config, RefCatalog refCatalog, boolean separateSubmodules, @Nullable RefFilter fileFilter, @Nullable ExtraState extraState, @Nullable RemoteInfo remoteInfo, @NotNull FS fs, @Nullable Notifier notifier) {
        super(cacheDir, id, flavor, branch, remoteHead, detached, unborn, svnInfo, providerInfo, fileText, viewState, itemState, config, refCatalog, separateSubmodules, fileFilter, extraState, remoteInfo, fs, notifier);
        if (flavor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "12"));
        }
        if (fs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "20"));
        }
        this.model = new WeakReference<LocalRefresher>(model);
        this.path = path;
    }

    @Nullable
    public LocalRefresher getModel() {
        return (LocalRefresher)this.model.get();
    }

    public RepoPath resolvePath(RepoPath path) {
        return RepoPath.join(this.path, path);
    }

    @NotNull
    public RepoPath getPath() {
        RepoPath repoPath = this.path;
        if (repoPath == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return repoPath;
    }

    /**
     * Always a reference to the root path of this repository, whatever this model's own path is.
     */
    @NotNull
    public NodeRef toNode() {
        NodeRef nodeRef = new NodeRef(this, RepoPath.ROOT);
        if (nodeRef == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return nodeRef;
    }

    /**
     * The parent returned is the owning refresher, not an enclosing repository model; it is null
     * once the refresher has been collected.
     */
    @Nullable
    public RepositoryModel getParent() {
        return this.getModel();
    }

    // the repository a node of it belongs to: the repository itself
    @Override
    @NotNull
    public RepoModel getRepository() {
        return this;
    }

    @Override
    @NotNull
    public ProjectEntry2 getEntry() {
        return this;
    }

    // the JGit state of the repository (merging, rebasing, ...), read from its .git directory; BARE when unreadable
    @NotNull
    public RepositoryState getState() {
        // Nothing is cached, so each call builds a JGit repository from the work tree and the
        // model's file system, reads the state from disk and closes the repository again.
        try (Repository repository = new FileRepositoryBuilder().setWorkTree(getDirectory()).setFS(getFs()).build()) {
            return repository.getRepositoryState();
        } catch (IOException | IllegalArgumentException e) {
            return RepositoryState.BARE;
        }
    }

    // the path of the repository's root inside the main repository (empty for the main repository)
    @Override
    @NotNull
    public RepoPath getRepoPath() {
        return getPath();
    }

    // the refs and remotes of the repository as last loaded (RepoRoot)
    @Override
    @NotNull
    public RefCatalog getRefs() {
        return getRefCatalog();
    }

    // a bare repository: the directory is the Git directory itself, without a working tree
    public boolean isBare() {
        // Decided by the directory layout alone: no .git entry, a HEAD file and an objects
        // directory. A work tree whose .git is a file still has a .git entry and so is not bare.
        File directory = getDirectory();
        return !new File(directory, org.eclipse.jgit.lib.Constants.DOT_GIT).exists()
                && new File(directory, org.eclipse.jgit.lib.Constants.HEAD).isFile()
                && new File(directory, "objects").isDirectory();
    }

    // the Git-Flow configuration of the repository; null if Git-Flow is not configured (or the config is unreadable)
    @Nullable
    public GitFlowConfig getGitFlowConfig() {
        try (Repository repository = openRepository()) {
            return GitFlowConfig.load(repository.getConfig());
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    // the commit message Git prepared after a merge, squash merge, cherry-pick or revert (none if unreadable)
    @NotNull
    public MergeInfo getMergeInfo() {
        try (Repository repository = openRepository()) {
            // Each read gives null when its file is absent.
            String message = repository.readMergeCommitMsg();
            String squash = repository.readSquashCommitMsg();  // SQUASH_MSG of git merge --squash, before MERGE_MSG's conflicts as git commit puts it
            // When both files exist, for example squash "S\n" and merge "M\n", the result is
            // "S\nM\n". With only MERGE_MSG it is used unchanged, and with neither the message is
            // null.
            return new MergeInfo(squash != null ? squash + StringUtil.notNull(message) : message);
        } catch (IOException | IllegalArgumentException e) {
            return new MergeInfo(null);
        }
    }

    // the current branch and where it is pushed to: the branch of the same name (or its configured merge branch) on
    // each configured remote; null if the repository can't be read
    @Nullable
    public RemoteBranchInfo getRemoteBranchInfo() {
        try (Repository repository = openRepository()) {
            // getFullBranch gives the ref HEAD points to, or a commit id when HEAD is detached;
            // anything outside refs/heads/ yields an info with no branch and empty maps.
            String fullBranch = repository.getFullBranch();
            if (fullBranch == null || !fullBranch.startsWith(org.eclipse.jgit.lib.Constants.R_HEADS)) {
                return new RemoteBranchInfo(null, java.util.Collections.emptyMap(), java.util.Collections.emptyMap());
            }
            Branch branch = Branch.of(fullBranch);
            org.eclipse.jgit.lib.StoredConfig config = repository.getConfig();
            // For example, refs/heads/feature/x becomes feature/x, the subsection under which the
            // branch settings are stored.
            String shortName = org.eclipse.jgit.lib.Repository.shortenRefName(fullBranch);
            String merge = config.getString("branch", shortName, "merge");
            // Without branch.<name>.merge the local name is the target; for example, merge
            // refs/heads/main gives the target main.
            String targetName = merge != null ? org.eclipse.jgit.lib.Repository.shortenRefName(merge) : shortName;
            java.util.Map<String, BranchTarget> byRemote = new java.util.LinkedHashMap<>();
            for (org.eclipse.jgit.transport.RemoteConfig remote : org.eclipse.jgit.transport.RemoteConfig.getAllRemoteConfigs(config)) {
                // Push URIs win over fetch URIs, and a remote that has neither is left out of the
                // map.
                java.util.List<org.eclipse.jgit.transport.URIish> uris = remote.getPushURIs().isEmpty() ? remote.getURIs() : remote.getPushURIs();
                if (!uris.isEmpty()) {
                    // Only the remote named in branch.<name>.remote gets the merge target, and
                    // every other remote gets the local name; for example, local topic tracking
                    // origin/main maps origin to main and a second remote to topic.
                    byRemote.put(remote.getName(), new RemoteBranchTarget(new RemoteConfig(remote), uris.get(0).toString(),
                            remote.getName().equals(config.getString("branch", shortName, "remote")) ? targetName : shortName));  // the merge branch is one of the tracked remote
                }
            }
            String pushRemote = FilesPushToAction.pushRemote(config, shortName);  // as Push: pushRemote, pushDefault, the tracked remote
            // If the push remote is among the listed remotes, the map is narrowed to just that
            // one; otherwise every listed remote stays.
            if (byRemote.containsKey(pushRemote)) {
                byRemote.keySet().retainAll(java.util.Set.of(pushRemote));
            }
            // The branch map has the current branch as its only key, and the other map is always
            // empty here.
            return new RemoteBranchInfo(branch, java.util.Collections.emptyMap(), java.util.Collections.singletonMap(branch, byRemote));
        } catch (IOException | IllegalArgumentException | java.net.URISyntaxException e) {
            return null;
        }
    }

    // a setting of the repository's configuration (the user's and the system's behind it); null when not set or unreadable
    @Nullable
    public String getConfigString(@NotNull String section, @NotNull String name) {
        // The subsection is null, so only keys directly under [section] are read, for example
        // section user with name email.
        try (Repository repository = openRepository()) {
            return repository.getConfig().getString(section, null, name);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Builds a JGit repository for this model's directory and file system; each caller closes it
     * through try-with-resources.
     */
    @NotNull
    private Repository openRepository() throws IOException {
        return new FileRepositoryBuilder().setWorkTree(getDirectory()).setFS(getFs()).build();
    }
}
