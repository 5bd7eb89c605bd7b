package norterex;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The remotes of a repository: those of its config, and the legacy ones given by
// files in .git/branches (fetched by URL only).
public final class RefCatalog {
    private final List<RemoteConfig> remotes;
    private final List<TransportInfo> transports;
    // the repository configuration (branch upstreams); null for a catalog without remotes
    @Nullable
    private org.eclipse.jgit.lib.Config config;
    // the refs of the repository when the catalog was loaded, by full name
    private final java.util.Map<String, RefListEntry> refsByName = new java.util.LinkedHashMap<>();
    private final List<File> worktrees = new ArrayList<>();

    // the full names of the refs the catalog was loaded with
    private final java.util.Set<String> refNames = new java.util.HashSet<>();

    private RefCatalog(List<RemoteConfig> remotes, List<TransportInfo> transports) {
        this.remotes = remotes;
        this.transports = transports;
    }

    // the catalog of the repository, with its current refs
    @NotNull
    public static RefCatalog of(@NotNull RepoContext2 context, @NotNull RepoContext2 repository) throws ApiException3 {
        return load(context, repository.getRefList());
    }

    // the branch the local branch of the session's repository is configured to pull from; null when none
    @Nullable
    public static BranchRef2 findTrackedBranch(@NotNull BranchRef2 local, @NotNull ClientSession session) throws ApiException3 {
        return of(session.getRepoContext(), session.getConfig()).getConfiguredRef(local);
    }

    // as findTrackedBranch
    @Nullable
    public static BranchRef2 resolve(@NotNull BranchRef2 local, @NotNull ClientSession session) throws ApiException3 {
        return findTrackedBranch(local, session);
    }

    // the remote tracking branch the local branch is configured to pull from (branch.<name>.remote/merge);
    // the local branch itself for remote "."; null when none is configured
    @Nullable
    public BranchRef2 getConfiguredRef(@NotNull BranchRef2 local) {
        if (config == null || !local.isLocal(false)) {
            return null;
        }
        org.eclipse.jgit.lib.BranchConfig branchConfig = new org.eclipse.jgit.lib.BranchConfig(config, local.getShortName());
        String tracking = branchConfig.getTrackingBranch();
        return tracking != null ? new BranchRef2(tracking) : null;
    }

    // as getEndpoints for a branch given as Branch
    @Nullable
    public RefEndpoints lookup(@NotNull Branch branch) {
        return getEndpoints(new BranchRef2(branch.getFullName()));
    }

    // the local branch and the branch it is configured to pull from (destination null when none);
    // null for refs that are not local branches
    @Nullable
    public RefEndpoints getEndpoints(@NotNull BranchRef2 local) {
        if (!local.isLocal(false)) {
            return null;
        }
        BranchRef2 destination = getConfiguredRef(local);
        String remoteName = config != null ? config.getString("branch", local.getShortName(), "remote") : null;
        if (remoteName != null) {
            return new TrackingRefEndpoints(local, destination, findRemote(remoteName),
                                            findRemote(config.getString("branch", local.getShortName(), "pushRemote")));
        }
        return new RefEndpoints() {
            @NotNull
            @Override
            public BranchRef2 getSource() {
                return local;
            }

            @Nullable
            @Override
            public BranchRef2 getDestination() {
                return destination;
            }

            @Override
            public boolean isForced() {
                return false;
            }
        };
    }

    // the remote-tracking branch of the same name the local branch is pushed to, in the given remote or else its push remote
    // (branch.<name>.pushRemote, remote.pushDefault, branch.<name>.remote, the only remote); null when there is none
    // or (unless includeMissing) when that ref does not exist. The pair holds the remote and the ref.
    @Nullable
    public BlockResult<BranchRef2> findTrackedRef(@NotNull BranchRef2 local, @Nullable RemoteConfig remote, boolean includeMissing) {
        if (!local.isLocal(false)) {
            return null;
        }
        RemoteConfig target = remote != null ? remote : getPushRemote(local);
        if (target == null) {
            return null;
        }
        String name = org.eclipse.jgit.lib.Constants.R_REMOTES + target.getName() + "/" + local.getShortName();
        return includeMissing || refNames.contains(name) ? new BlockResult<>(target, new BranchRef2(name)) : null;
    }

    // the remote-tracking branches of the same name as the local branch (its configured upstream, branch.<name>.merge, when
    // in that remote), in the given remote or else its push remote (as findTrackedRef); the configured upstream only when
    // includeConfigured. The pair holds the given remote and the refs.
    @Nullable
    public BlockResult<List<BranchRef2>> findPushRefs(@NotNull BranchRef2 local, @Nullable RemoteConfig remote, boolean includeMissing,
                                                      boolean includeConfigured) {
        if (!local.isLocal(false)) {
            return null;
        }
        BranchRef2 configured = getConfiguredRef(local);
        RemoteConfig target = remote != null ? remote : getPushRemote(local);
        List<BranchRef2> found = new ArrayList<>();
        for (RemoteConfig candidate : remotes) {
            if (target == null || !candidate.getName().equals(target.getName())) {
                continue;
            }
            String name = org.eclipse.jgit.lib.Constants.R_REMOTES + candidate.getName() + "/" + local.getShortName();
            if (configured != null && configured.getName().startsWith(org.eclipse.jgit.lib.Constants.R_REMOTES + candidate.getName() + "/")) {
                name = configured.getName();  // the upstream in that remote, also of another name, as Push pushes to it
            }
            BranchRef2 ref = new BranchRef2(name);
            if ((includeMissing || refNames.contains(name)) && (includeConfigured || !ref.equals(configured))) {
                found.add(ref);
            }
        }
        return new BlockResult<>(remote, found);
    }

    @Nullable
    private RemoteConfig getPushRemote(@NotNull BranchRef2 local) {
        if (config != null) {
            for (String name : new String[] {config.getString("branch", local.getShortName(), "pushRemote"),
                                             config.getString("remote", null, "pushDefault"),
                                             config.getString("branch", local.getShortName(), "remote")}) {
                RemoteConfig found = findRemote(name);
                if (found != null) {
                    return found;
                }
            }
        }
        return remotes.size() == 1 ? remotes.get(0) : null;
    }

    // the remote of remote.pushDefault; null when not set or unknown
    @Nullable
    public RemoteConfig getDefaultRemote() {
        return config != null ? findRemote(config.getString("remote", null, "pushDefault")) : null;
    }

    @Nullable
    private RemoteConfig findRemote(@Nullable String name) {
        for (RemoteConfig remote : remotes) {
            if (remote.getName().equals(name)) {
                return remote;
            }
        }
        return null;
    }

    // the catalog of the repository with its working trees: the main one and the linked ones (git worktree add)
    @NotNull
    public static RefCatalog of(@NotNull RepoContext2 context, @NotNull RepoOptions options) throws ApiException3 {
        RefCatalog catalog = load(context, context.getRefList());
        catalog.worktrees.add(context.getFile());
        File[] linked = new File(context.getGitDirectory(), "worktrees").listFiles(File::isDirectory);
        if (linked != null) {
            for (File admin : linked) {
                File gitdir = new File(admin, "gitdir");
                if (!gitdir.isFile()) {
                    continue;
                }
                try {
                    String dotGit = new String(Files.readAllBytes(gitdir.toPath()), StandardCharsets.UTF_8).trim();
                    if (!dotGit.isEmpty()) {
                        catalog.worktrees.add(new File(dotGit).getParentFile());
                    }
                } catch (IOException e) {
                    throw new ApiException3(e);
                }
            }
        }
        return catalog;
    }

    // the catalog of the repository, with its current refs; config: the configuration its remotes and upstreams are read from
    @NotNull
    public static RefCatalog of(@NotNull RepoContext2 context, @NotNull org.eclipse.jgit.lib.StoredConfig config) throws ApiException3 {
        RefCatalog catalog = load(context, context.getRefList());
        catalog.config = config;
        return catalog;
    }

    // the working trees of the repository (filled by of(context, options))
    @NotNull
    public List<File> getWorktrees() {
        return worktrees;
    }

    // the catalog of the repository, with its current refs
    @NotNull
    public static RefCatalog create(@NotNull RepoContext2 context, @NotNull RepoContext2 repository) throws ApiException3 {
        return of(context, repository);
    }

    // a catalog without remotes, for repositories whose refs are not read (yet)
    @NotNull
    public static RefCatalog create() {
        return new RefCatalog(new java.util.ArrayList<>(), new java.util.ArrayList<>());
    }

    // as load
    @NotNull
    public static RefCatalog of(@NotNull RepoContext2 context, @NotNull List<Ref> refs) throws ApiException3 {
        return load(context, refs);
    }

    @NotNull
    public static RefCatalog load(@NotNull RepoContext2 context, @NotNull List<Ref> refs) throws ApiException3 {
        List<RemoteConfig> remotes = new ArrayList<>();
        try {
            for (org.eclipse.jgit.transport.RemoteConfig config : org.eclipse.jgit.transport.RemoteConfig.getAllRemoteConfigs(context.getConfig())) {
                remotes.add(new RemoteConfig(config));
            }
        } catch (URISyntaxException e) {
            throw new ApiException3(e);
        }
        List<TransportInfo> transports = new ArrayList<>();
        File[] files = new File(context.getRepository().getCommonDirectory(), "branches").listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                try {
                    String url = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
                    // URL#head, as git fetch reads it (it refuses to fetch into the checked-out branch)
                    if (!url.isEmpty() && !(Constants.R_HEADS + file.getName()).equals(context.getRepository().getFullBranch())) {
                        String[] parts = (url + "#" + java.util.Objects.requireNonNullElse(context.getConfig().getString("init", null, "defaultBranch"), "master")).split("#");
                        TransportInfo info = new TransportInfo(parts[0]);
                        info.refSpec = Constants.R_HEADS + parts[1] + ":" + Constants.R_HEADS + file.getName();
                        transports.add(info);
                    }
                } catch (IOException e) {
                    throw new ApiException3(e);
                }
            }
        }
        RefCatalog catalog = new RefCatalog(remotes, transports);
        catalog.config = context.getConfig();
        for (Ref ref : refs) {
            if (ref.getObjectId() != null) {
                catalog.refsByName.put(ref.getName(), new RefListEntry(new BranchRef2(ref.getName())));
                catalog.refNames.add(ref.getName());
            }
        }
        return catalog;
    }

    // the ref of the branch as it was when the catalog was loaded; null when the repository has no such ref
    @Nullable
    public RefListEntry find(@NotNull BranchRef2 branch) {
        return refsByName.get(branch.getName());
    }

    // the refs of the repository when the catalog was loaded
    @NotNull
    public List<RefListEntry> getRefs() {
        return new ArrayList<>(refsByName.values());
    }

    @NotNull
    public List getRemotes() {
        return remotes;
    }

    @NotNull
    public List<RemoteConfig> getRemoteConfigs() {
        return remotes;
    }

    // the configuration of the given remote; null when the repository has no such remote
    @Nullable
    public RemoteConfig getRemoteConfig(@NotNull BranchConfig remote) {
        for (RemoteConfig config : remotes) {
            if (config.getName().equals(remote.getName())) {
                return config;
            }
        }
        return null;
    }

    @NotNull
    public List getTransports() {
        return transports;
    }
}
