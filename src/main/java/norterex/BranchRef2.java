package norterex;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A branch or tag, by its full ref name (refs/heads/..., refs/remotes/..., refs/tags/...).
public final class BranchRef2 extends NamedValue implements BranchId, RefName, RefLabel {
    // HEAD: the current branch, or the detached commit
    public static final BranchRef2 HEAD = new BranchRef2(Constants.HEAD);
    // the ref a log starts from when nothing else is chosen
    public static final BranchRef2 DEFAULT = HEAD;
    // the pseudo refs of the last fetch and of the commit before a merge, rebase or reset
    public static final BranchRef2 FETCH_HEAD = new BranchRef2(Constants.FETCH_HEAD);
    public static final BranchRef2 ORIG_HEAD = new BranchRef2(Constants.ORIG_HEAD);
    // no branch: what a graph without a current branch (detached HEAD, no repository) uses as its head
    public static final BranchRef2 NONE = new BranchRef2("");

    // a local branch: the branch it tracks, where the ref was read with the configuration (the log's branches)
    @Nullable
    private final BranchRef2 tracked;

    public BranchRef2(@NotNull String name) {
        this(name, null);
    }

    public BranchRef2(@NotNull String name, @Nullable BranchRef2 tracked) {
        super(name);
        this.tracked = tracked;
    }

    // the local branch of the given short name (e.g. feature/x)
    @NotNull
    public static BranchRef2 create(@NotNull String shortName) {
        return new BranchRef2(Constants.R_HEADS + shortName);
    }

    // the ref of the given full name (refs/heads/..., refs/pull-requests/1/from, ...)
    @NotNull
    public static BranchRef2 of(@NotNull String name) {
        return new BranchRef2(name);
    }

    // the remote-tracking branch of the given remote and branch short name (refs/remotes/<remote>/<branch>)
    @NotNull
    public static BranchRef2 of(@NotNull String remote, @NotNull String branch) {
        return new BranchRef2(Constants.R_REMOTES + remote + "/" + branch);
    }

    @NotNull
    public String getShortName() {
        return Repository.shortenRefName(name);
    }

    // the name shown to the user
    @NotNull
    public String getDisplayName() {
        return getShortName();
    }

    // not a ref under refs/ but a pseudo ref such as HEAD
    public boolean isSynthetic() {
        return !name.startsWith(Constants.R_REFS);
    }

    // a well-formed ref name; pseudo refs such as HEAD only if allowed
    public boolean isValid(boolean allowSynthetic) {
        return isSynthetic() ? allowSynthetic && Repository.isValidRefName("refs/" + name) : Repository.isValidRefName(name);
    }

    // refs the commit graph does not show as branches: pseudo refs other than HEAD (a detached HEAD is labelled), the stash, and meta refs (unless log.showMetaRefs)
    public boolean isExcluded() {
        return isSynthetic() && !isHead() || name.equals(Constants.R_STASH) || name.startsWith("refs/meta/") && !LogDisplayOptions.showMetaRefs;
    }

    // whether the ref matches the patterns of the refs the user chose to hide
    // whether the text is the name of a ref (HEAD or a valid full ref name such as refs/heads/main)
    public static boolean isBranchName(@NotNull String name) {
        return Constants.HEAD.equals(name) || org.eclipse.jgit.lib.Repository.isValidRefName(name);
    }

    public static boolean isHidden(@NotNull BranchRef2 ref) {
        return RefFilter.isHidden(ref.getName());
    }

    // shown in the log: not among the refs the user chose to hide
    public boolean isVisible() {
        return !isHidden(this);
    }

    public boolean isRemote() {
        return name.startsWith(Constants.R_REMOTES);
    }

    public static boolean isRemote(@NotNull BranchRef2 ref) {
        return ref.isRemote();
    }

    // HEAD as a ref of its own: it points to a commit without branch
    public boolean isDetached() {
        return isHead();
    }

    // A local branch; with includeHead a detached HEAD counts as well.
    public boolean isLocal(boolean includeHead) {
        return name.startsWith(Constants.R_HEADS) || includeHead && Constants.HEAD.equals(name);
    }

    public boolean isLocal() {
        return isLocal(false);
    }

    public boolean isLocalBranch() {
        return isLocal(false);
    }

    // A remote branch; with includeHead also a remote's HEAD (refs/remotes/origin/HEAD).
    public boolean isRemoteBranch(boolean includeHead) {
        return isRemote() && (includeHead || !name.endsWith("/" + Constants.HEAD));
    }

    // a remote-tracking branch (as isRemoteBranch)
    public boolean isTracking(boolean includeHead) {
        return isRemoteBranch(includeHead);
    }

    // the branch name without refs/heads/ or refs/remotes/<remote>/
    @NotNull
    public String getSimpleName() {
        String shortName = getShortName();
        return isRemote() ? shortName.substring(shortName.indexOf('/') + 1) : shortName;
    }

    // the remote of a remote branch (refs/remotes/<remote>/...), of a local branch the one it tracks (branch.<name>.remote) if
    // known; null for other refs
    @Nullable
    public BranchConfig getBranchConfig() {
        if (!isRemote()) {
            return tracked != null ? tracked.getBranchConfig() : null;
        }
        String rest = name.substring(Constants.R_REMOTES.length());
        int slash = rest.indexOf('/');
        return new BranchConfig(slash > 0 ? rest.substring(0, slash) : rest);
    }

    // the full ref name (refs/heads/..., refs/remotes/...)
    @NotNull
    public String getFullName() {
        return name;
    }

    // HEAD itself (the current branch or the detached commit)
    public boolean isHead() {
        return Constants.HEAD.equals(name);
    }

    public boolean isTag() {
        return name.startsWith(Constants.R_TAGS);
    }

    // a ref that is no branch, remote branch, tag or HEAD (e.g. refs/notes/..., refs/pull/...)
    public boolean isOtherRef() {
        return !isHead() && !isLocalBranch() && !isRemote() && !isTag();
    }
}
