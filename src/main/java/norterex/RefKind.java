package norterex;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The kind of a ref as the log groups it: git-flow branches, other local branches, tags, remote branches, meta and other refs.
public enum RefKind {
    // a git-flow main branch (master/main, develop)
    REGULAR,
    FEATURE,
    HOTFIX,
    RELEASE,
    SUPPORT,
    LOCAL_BRANCH,
    LOCAL_TAG,
    REMOTE_BRANCH,
    META,
    OTHER;

    // Classifies the ref; with detectFlow, local branches with the git-flow prefixes get their flow kind.
    // Result: the kind and, for remote branches, the remote; null for refs the log does not list (HEAD, stashes, hidden refs).
    @Nullable
    public static RefResult classify(@NotNull BranchRef2 ref, boolean includeHidden, boolean detectFlow, @Nullable RefFilter filter,
                                     @NotNull RootSelection.RemoteInfo remotes) {
        String name = ref.getName();
        if (name.equals(Constants.HEAD) || name.equals(Constants.R_STASH) || !includeHidden && RefFilter.isHidden(name)) {
            return null;
        }
        if (name.startsWith(Constants.R_HEADS)) {
            String shortName = name.substring(Constants.R_HEADS.length());
            if (detectFlow) {
                if (shortName.startsWith("feature/")) {
                    return new RefResult(FEATURE, null);
                }
                if (shortName.startsWith("hotfix/")) {
                    return new RefResult(HOTFIX, null);
                }
                if (shortName.startsWith("release/")) {
                    return new RefResult(RELEASE, null);
                }
                if (shortName.startsWith("support/")) {
                    return new RefResult(SUPPORT, null);
                }
                if (shortName.equals("master") || shortName.equals("main") || shortName.equals("develop")) {
                    return new RefResult(REGULAR, null);
                }
            }
            return new RefResult(LOCAL_BRANCH, null);
        }
        if (name.startsWith(Constants.R_TAGS)) {
            return new RefResult(LOCAL_TAG, null);
        }
        if (name.startsWith(Constants.R_REMOTES)) {
            return new RefResult(REMOTE_BRANCH, remotes.findRemote(ref));
        }
        if (name.startsWith("refs/meta/")) {
            return new RefResult(META, null);
        }
        return new RefResult(OTHER, null);
    }
}
