package norterex;

/**
 * Rename detection settings shared by the log and commit tree walkers.
 */
public final class TreeRenameDetector {
    private static volatile int fileSizeLimit = 1000 * 1024;  // bytes, as RenameLimitSetting gives it

    // the repository renames are detected in; null for the settings holder
    private final RepoAccess repo;

    private TreeRenameDetector(@org.jetbrains.annotations.NotNull RepoAccess repo) {
        this.repo = repo;
    }

    // a detector of renames between trees of the repository
    @org.jetbrains.annotations.NotNull
    public static TreeRenameDetector create(@org.jetbrains.annotations.NotNull RepoAccess repo) {
        return new TreeRenameDetector(repo);
    }

    // The renames and copies from the old tree to the new one (JGit rename detection; files larger than the
    // file size limit are only matched when identical).
    @org.jetbrains.annotations.NotNull
    public RenameMap detect(@org.jetbrains.annotations.NotNull org.eclipse.jgit.lib.ObjectId oldTree,
                            @org.jetbrains.annotations.NotNull org.eclipse.jgit.lib.ObjectId newTree) throws ApiException3 {
        org.eclipse.jgit.lib.Repository repository = repo.getRepository();
        try (org.eclipse.jgit.treewalk.TreeWalk walk = new org.eclipse.jgit.treewalk.TreeWalk(repository)) {
            walk.setRecursive(true);
            walk.addTree(oldTree);
            walk.addTree(newTree);
            walk.setFilter(org.eclipse.jgit.treewalk.filter.TreeFilter.ANY_DIFF);
            org.eclipse.jgit.diff.RenameDetector detector = new org.eclipse.jgit.diff.RenameDetector(repository);
            detector.setBigFileThreshold(fileSizeLimit);
            detector.setRenameLimit(renameLimit(repository.getConfig()));
            detector.addAll(org.eclipse.jgit.diff.DiffEntry.scan(walk));
            java.util.List<RenameInfo> renames = new java.util.ArrayList<>();
            for (org.eclipse.jgit.diff.DiffEntry entry : detector.compute()) {
                org.eclipse.jgit.diff.DiffEntry.ChangeType type = entry.getChangeType();
                if (type == org.eclipse.jgit.diff.DiffEntry.ChangeType.RENAME || type == org.eclipse.jgit.diff.DiffEntry.ChangeType.COPY) {
                    renames.add(new RenameInfo(RepoPath.of(entry.getOldPath()), RepoPath.of(entry.getNewPath()), entry.getScore(),
                                               type == org.eclipse.jgit.diff.DiffEntry.ChangeType.COPY));
                }
            }
            return new RenameMap(renames);
        } catch (java.io.IOException e) {
            throw new ApiException3(e);
        }
    }

    // diff.renameLimit, by default git's (JGit's: 400)
    static int renameLimit(@org.jetbrains.annotations.NotNull org.eclipse.jgit.lib.Config config) {
        return config.getInt("diff", "renamelimit", 1000);
    }

    // the diff settings of the config with git's rename limit, for FollowFilter
    static org.eclipse.jgit.diff.DiffConfig diffConfig(@org.jetbrains.annotations.NotNull org.eclipse.jgit.lib.Config config) {
        org.eclipse.jgit.lib.Config limited = new org.eclipse.jgit.lib.Config(config);
        limited.setInt("diff", null, "renamelimit", renameLimit(config));
        return limited.get(org.eclipse.jgit.diff.DiffConfig.KEY);
    }

    public static void setFileSizeLimit(int limit) {
        fileSizeLimit = limit;
    }
}
