package norterex;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// One side (source or destination) of a pull request: repository, clone URL, branch, the ref to fetch and the commit.
public final class PullRequestEndpoint {
    private final RepositoryHandle repository;
    @Nullable
    private final CloneUrl cloneUrl;
    private final BranchRef2 branch;
    @Nullable
    private final BranchRef2 ref;
    private final CommitIdSource commit;

    public PullRequestEndpoint(@NotNull RepositoryHandle repository, @Nullable CloneUrl cloneUrl, @NotNull BranchRef2 branch, @Nullable BranchRef2 ref, @NotNull CommitIdSource commit) {
        this.repository = repository;
        this.cloneUrl = cloneUrl;
        this.branch = branch;
        this.ref = ref;
        this.commit = commit;
    }

    public PullRequestEndpoint(@NotNull RepositoryHandle repository, @Nullable CloneUrl cloneUrl, @NotNull Branch branch, @Nullable Branch ref, @NotNull CommitIdSource commit) {
        this(repository, cloneUrl, toRef(branch), ref == null ? null : toRef(ref), commit);
    }

    private static BranchRef2 toRef(@NotNull Branch branch) {
        String name = branch.getFullName();
        return new BranchRef2(name.startsWith(Constants.R_REFS) ? name : Constants.R_HEADS + name);
    }

    // the branch of the local remote (the one whose URL is the end point's clone URL) that corresponds to the end point's branch
    @Nullable
    public static BranchRef2 resolveBranch(@NotNull PullRequestEndpoint endpoint, @NotNull RefCatalog catalog) {
        RemoteConfig remote = findEntry(endpoint, catalog);
        return remote != null ? new BranchRef2(Constants.R_REMOTES + remote.getName() + "/" + endpoint.branch.getShortName()) : null;
    }

    // the local remote whose URL is the end point's clone URL; null when there is none
    @Nullable
    public static RemoteConfig findEntry(@NotNull PullRequestEndpoint endpoint, @NotNull RefCatalog catalog) {
        if (endpoint.cloneUrl == null) {
            return null;
        }
        String url = endpoint.cloneUrl.toString();
        for (Object item : catalog.getRemotes()) {
            RemoteConfig remote = (RemoteConfig) item;
            for (URIish uri : remote.getUris()) {
                if (sameRepository(uri.toString(), url)) {
                    return remote;
                }
            }
        }
        return null;
    }

    private static boolean sameRepository(String url1, String url2) {
        return strip(url1).equalsIgnoreCase(strip(url2));
    }

    private static String strip(String url) {
        String result = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        result = result.endsWith(".git") ? result.substring(0, result.length() - 4) : result;
        result = result.contains("://") ? result : result.replaceFirst(":", "/");  // scp-like: [user@]host:owner/name
        int scheme = result.indexOf("://");
        int at = result.indexOf('@');
        return at > scheme ? result.substring(at + 1) : scheme >= 0 ? result.substring(scheme + 3) : result;
    }

    @NotNull
    public RepositoryHandle getRepositoryHandle() {
        return repository;
    }

    @NotNull
    public RepositoryHandle getUrl() {
        return repository;
    }

    @NotNull
    public RepositoryHandle getRepositoryId() {
        return repository;
    }

    // the repository of a Bitbucket Server end point
    @NotNull
    public BitbucketRepoId getRepository() {
        return (BitbucketRepoId) repository;
    }

    // the repository of a Bitbucket Cloud end point
    @NotNull
    public RepoRef getRepoRef() {
        return (RepoRef) repository;
    }

    @Nullable
    public CloneUrl getCloneUrl() {
        return cloneUrl;
    }

    @NotNull
    public BranchRef2 getBranch() {
        return branch;
    }

    @NotNull
    public BranchRef2 getBranchName() {
        return branch;
    }

    // the end point's branch as local branch (refs/heads/...)
    @NotNull
    public BranchRef2 getLocalRef() {
        return branch;
    }

    @Nullable
    public BranchRef2 getRef() {
        return ref;
    }

    @NotNull
    public CommitIdSource getCommit() {
        return commit;
    }

    @NotNull
    public CommitIdSource getCommitSource() {
        return commit;
    }

    // the commit of the end point, as the merge of a pull request fetches it
    @NotNull
    public CommitIdSource getCommitRef() {
        return commit;
    }

    // the ref the end point's commits are fetched from (the clone URL's repository); null when there is none
    @Nullable
    public BranchRef2 getFetchRef() {
        return ref;
    }

    // the clone URL of the repository that owns the end point (e.g. the fork of a pull request's source); null if unknown
    @Nullable
    public CloneUrl getOwner() {
        return cloneUrl;
    }

    @Override
    public String toString() {
        return repository + ":" + branch.getName();
    }
}
