package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What is known of one repository root: its directory, HEAD, remotes and configuration, as last read.
public abstract class ConnectionSettings implements ProjectEntry2, RepositoryEntry, RepoRoot, RepositoryHandle {
    // Builds the concrete settings object from the values read by createWith.
    @FunctionalInterface
    public interface Factory {
        ConnectionSettings create(File file, @Nullable RepoVariant variant, @NotNull RepoFlavor flavor, @Nullable Branch branch,
                                  @Nullable CommitDescriptor remoteHead, boolean detached, @Nullable Branch unborn,
                                  @Nullable SvnInfo svnInfo, @Nullable ProviderInfo providerInfo, FileText fileText,
                                  @Nullable ViewState viewState, @Nullable ItemState itemState, ConfigCatalog config,
                                  RefCatalog refCatalog, boolean separateSubmodules, @Nullable RefFilter fileFilter,
                                  @Nullable Notifier notifier, @Nullable ExtraState extraState, @Nullable RemoteInfo remoteInfo,
                                  @NotNull FS fs);
    }

    private final File file;
    @Nullable
    private final Branch branch;
    @Nullable
    private final CommitDescriptor headCommit;
    @Nullable
    private final Branch unbornBranch;
    @Nullable
    private final SvnInfo svnInfo;
    private final ConfigCatalog config;
    private final RefCatalog refCatalog;
    @Nullable
    private final RefFilter flowConfig;
    @NotNull
    private final FS fs;

    protected ConnectionSettings(File file, @Nullable RepoVariant variant, @NotNull RepoFlavor flavor, @Nullable Branch branch,
                                 @Nullable CommitDescriptor headCommit, boolean detached, @Nullable Branch unbornBranch,
                                 @Nullable SvnInfo svnInfo, @Nullable ProviderInfo providerInfo, FileText fileText,
                                 @Nullable ViewState viewState, @Nullable ItemState itemState, ConfigCatalog config,
                                 RefCatalog refCatalog, boolean separateSubmodules, @Nullable RefFilter flowConfig,
                                 @Nullable ExtraState extraState, @Nullable RemoteInfo remoteInfo, @NotNull FS fs,
                                 @Nullable Notifier notifier) {
        this.file = file;
        this.branch = branch;
        this.headCommit = headCommit;
        this.unbornBranch = unbornBranch;
        this.svnInfo = svnInfo;
        this.config = config;
        this.refCatalog = refCatalog;
        this.flowConfig = flowConfig;
        this.fs = fs;
    }

    // Reads HEAD and the remotes of the opened repository and hands them, with what the caller knows, to the factory.
    public static ConnectionSettings createWith(File file, boolean root, @NotNull RepoContext2 actual, @Nullable RepoContext context,
                                                @Nullable RepoOptions options, @NotNull Factory factory) throws ApiException3 {
        Repository repository = actual.getRepository();
        Branch branch = null;
        Branch unborn = null;
        CommitDescriptor head = null;
        boolean detached;
        List<Ref> refs;
        try {
            Ref headRef = repository.exactRef(Constants.HEAD);
            detached = headRef != null && !headRef.isSymbolic();
            if (headRef != null && headRef.isSymbolic()) {
                branch = Branch.of(headRef.getTarget().getName());
            }
            ObjectId headId = headRef != null ? headRef.getObjectId() : null;
            if (headId != null) {
                head = actual.readCommit(ObjectIds.of(headId));
            } else {
                unborn = branch;
            }
            refs = repository.getRefDatabase().getRefs();
        } catch (IOException e) {
            throw new ApiException3(e);
        }
        RefCatalog refCatalog = RefCatalog.load(actual, refs);
        RefFilter flowConfig = FlowSupport.isConfigured(repository.getConfig()) ? RefFilter.load(repository.getConfig(), refs) : null;
        return factory.create(file, null, RepoFlavor.STANDARD, branch, head, detached, unborn, null, null, null, null, null,
                              ConfigCatalog.create(), refCatalog, !root, flowConfig, null, null, null, repository.getFS());
    }

    // The settings of an opened repository read now, for a caller that has no project model of it (e.g. a log opened
    // for a directory).
    @NotNull
    public static ConnectionSettings read(@NotNull File file, @NotNull RepoContext2 actual) throws ApiException3 {
        return createWith(file, true, actual, null, null, (f, variant, flavor, branch, head, detached, unborn, svnInfo, providerInfo, fileText, viewState,
                itemState, config, refCatalog, separateSubmodules, flowConfig, notifier, extraState, remoteInfo, fs) ->
                new ConnectionSettings(f, variant, flavor, branch, head, detached, unborn, svnInfo, providerInfo, fileText, viewState, itemState, config,
                        refCatalog, separateSubmodules, flowConfig, extraState, remoteInfo, fs, notifier) {
                    @Override
                    @NotNull
                    public RefCatalog getRefs() {
                        return getRefCatalog();
                    }
                });
    }

    @Override
    @NotNull
    public File getFile() {
        return file;
    }

    // the repository as the key of the hosting operations that work on it
    @NotNull
    public RepositoryHandle getHandle() {
        return this;
    }

    // as a tool item: the root itself
    @Override
    @NotNull
    public ProjectEntry2 getEntry() {
        return this;
    }

    @Override
    @NotNull
    public RepoPath getRepoPath() {
        return RepoPath.ROOT;
    }

    @Override
    @NotNull
    public RepoPath getPath() {
        return RepoPath.ROOT;
    }

    // ROOT for a repository of the view itself, SUBMODULE for one below another
    @Override
    @NotNull
    public NodeKind getRootNode() {
        return getPath().isRoot() ? NodeKind.ROOT : NodeKind.SUBMODULE;
    }

    // REMOTE for a bare repository (only synchronized with), DEFAULT for a working tree
    @NotNull
    public RepoKind getKind() {
        return new File(file, Constants.DOT_GIT).exists() ? RepoKind.DEFAULT : RepoKind.REMOTE;
    }

    // GIT for a Git repository with a working tree (its .git directory or file), otherwise as getKind()
    @NotNull
    public RepoKind getType() {
        return new File(file, Constants.DOT_GIT).exists() ? RepoKind.GIT : getKind();
    }

    // true if the repository can be worked on: a Git repository with its working tree
    public boolean isReady() {
        return getType() == RepoKind.GIT;
    }

    // true if the repository has a remote to synchronize with
    public boolean isConnected() {
        return !getRemotes().isEmpty();
    }

    @Override
    @NotNull
    public File getDirectory() {
        return file;
    }

    // The directory of the repository: the key under which it is opened and cached.
    public File getLocation() {
        return file;
    }

    @NotNull
    public String getKey() {
        return file.getAbsolutePath();
    }

    @NotNull
    public String getDisplayName() {
        return file.getName();
    }

    // The branch HEAD points to, null when detached.
    @Nullable
    public Branch getCurrentBranch() {
        return branch;
    }

    @Nullable
    public Branch getActiveBranch() {
        return branch != null ? branch : unbornBranch;
    }

    // The current branch as a ref, null when detached.
    @Nullable
    public BranchRef2 getBranch() {
        return branch != null ? new BranchRef2(branch.getFullName()) : null;
    }

    // the checked out branch as a ref, null when HEAD is detached
    @Nullable
    public BranchRef2 getBranchRef() {
        return getBranch();
    }

    @Nullable
    public CommitDescriptor getHeadCommit() {
        return headCommit;
    }

    // OK if the model was read from the repository (HEAD was found: a branch, possibly unborn, or a commit)
    @NotNull
    public LoadState getLoadState() {
        return branch != null || headCommit != null || unbornBranch != null ? LoadState.OK : LoadState.UNAVAILABLE;
    }

    @Nullable
    public SvnInfo getSvnInfo() {
        return svnInfo;
    }

    public ConfigCatalog getConfig() {
        return config;
    }

    // the repository's configuration, as the branch views are set up with it
    @NotNull
    public ConfigCatalog getSettings() {
        return config;
    }

    public RefCatalog getRefCatalog() {
        return refCatalog;
    }

    // whether a merge, rebase, cherry-pick, revert or bisect is in progress in the repository
    @NotNull
    public RootState getRootState() {
        try (Repository repository = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().setWorkTree(file).setFS(fs).setMustExist(true).build()) {
            switch (repository.getRepositoryState()) {
                case MERGING:
                case MERGING_RESOLVED:
                    return RootState.MERGING;
                case REBASING:
                case REBASING_REBASING:
                case REBASING_MERGE:
                case REBASING_INTERACTIVE:
                case APPLY:
                    return RootState.REBASING;
                case CHERRY_PICKING:
                case CHERRY_PICKING_RESOLVED:
                    return RootState.CHERRY_PICKING;
                case REVERTING:
                case REVERTING_RESOLVED:
                    return RootState.REVERTING;
                case BISECTING:
                    return RootState.BISECTING;
                default:
                    return RootState.NORMAL;
            }
        } catch (IOException e) {
            return RootState.NORMAL;
        }
    }

    // the upstreams of the local branches, as configured (branch.<name>.remote/merge) in the repository config
    @NotNull
    public RemoteMapper getRepositoryState() {
        BranchRef2 head = getBranch();
        try (Repository repository = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().setWorkTree(file).setFS(fs).setMustExist(true).build()) {
            return RemoteMapper.read(head != null ? head : BranchRef2.HEAD, repository.getConfig());
        } catch (IOException e) {
            return new RemoteMapper(head != null ? head : BranchRef2.HEAD);
        }
    }

    @NotNull
    public List getRemotes() {
        return refCatalog.getRemotes();
    }

    @Nullable
    public RefFilter getFlowConfig() {
        return flowConfig;
    }

    @NotNull
    public FS getFs() {
        return fs;
    }


    // whether the repository is a git-svn clone
    public boolean isSvn() {
        return svnInfo != null;
    }

    // the upstream of the current branch as a ref (see getTrackingBranch)
    @Nullable
    public BranchRef2 getTrackedBranch() {
        Branch tracking = getTrackingBranch();
        return tracking != null ? new BranchRef2(tracking.getFullName()) : null;
    }

    // the upstream of the current branch, from branch.<name>.remote/merge of the repository config
    @Override
    @Nullable
    public Branch getTrackingBranch() {
        Branch current = getCurrentBranch();
        if (current == null || !current.getFullName().startsWith(org.eclipse.jgit.lib.Constants.R_HEADS)) {
            return null;
        }
        String name = current.getFullName().substring(org.eclipse.jgit.lib.Constants.R_HEADS.length());
        try (org.eclipse.jgit.lib.Repository repository = new org.eclipse.jgit.storage.file.FileRepositoryBuilder()
                .setWorkTree(getLocation()).build()) {
            org.eclipse.jgit.lib.BranchConfig config = new org.eclipse.jgit.lib.BranchConfig(repository.getConfig(), name);
            String tracking = config.getRemoteTrackingBranch();
            return tracking != null ? Branch.of(tracking) : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Override
    @NotNull
    public File getRoot() {
        return getLocation();
    }

    @Override
    @NotNull
    public ProjectEntry2 getRepository() {
        return this;
    }

    public void setDirty(boolean dirty) {
    }
}
