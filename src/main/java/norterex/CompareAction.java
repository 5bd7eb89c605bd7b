package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Options and helpers of the compare (changed files) computations.
final class CompareAction {
    // whether renamed files are detected when comparing commits
    static final boolean detectRenames = Settings.getBoolean("compare.detectRenames", true);

    // the old state of the diff's path: at the chosen base commit, under its old name if it was renamed; null without
    // a base (a root commit) or when the path does not exist there
    @Nullable
    static PathSegment loadFileState(@NotNull TreeDiff diff, @NotNull ClientSession session) {
        GitObjectId commit = diff.getBase();
        if (commit == null) {
            return null;
        }
        RepoPath path = diff.getRepository();
        if (session.getFileContentProvider().getEntryMode(path, Revision.of(commit)) == null) {
            RenameInfo rename = detectRenames ? findRename(commit, diff.getCommit(), path, session) : null;
            if (rename == null) {
                return null;
            }
            path = rename.getFromPath();
        }
        return new PathSegment(commit, path);
    }

    // the rename from the base commit to the commit that has the path as its target, null if none
    @Nullable
    private static RenameInfo findRename(@NotNull GitObjectId base, @NotNull GitObjectId commit, @NotNull RepoPath path, @NotNull ClientSession session) {
        org.eclipse.jgit.lib.Repository repository = session.getRepository().getRepository();
        try (org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(repository)) {
            return TreeRenameDetector.create(new RepoAccess(repository)).detect(walk.parseCommit(ObjectIds.toHash(base)).getTree(),
                walk.parseCommit(ObjectIds.toHash(commit)).getTree()).getByNewPath(path);
        } catch (java.io.IOException e) {
            throw new ApiException3(e);
        }
    }
}
