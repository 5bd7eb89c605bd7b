package norterex;


import org.jetbrains.annotations.NotNull;

// Deletes the untracked files and directories of the selected repository (ignored files are kept).
public final class CleanAction extends GitSelectionAction {
    public CleanAction(@NotNull CommitSelectionModel files, @NotNull ThemeSource themeSource, @NotNull TaskRunner runner, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        if (!confirm("Clean", "Delete all untracked files and directories?", "Ignored files are kept. Deleted files cannot be restored.")) {
            return;
        }
        runGit("Clean", git -> {
            // JGit's clean deletes an untracked directory with the ignored files in it: the untracked files one by one,
            // and the directories they leave empty
            java.io.File workTree = git.getRepository().getWorkTree();
            org.eclipse.jgit.api.Status status = git.status().call();
            org.eclipse.jgit.dircache.DirCache index = git.getRepository().readDirCache();
            for (String path : status.getUntracked()) {
                if (status.getIgnoredNotInIndex().contains(path) || inSubmodule(index, path)) {  // JGit counts an ignored file HEAD has and the Index not
                    continue;
                }
                java.io.File file = new java.io.File(workTree, path);
                while (!file.equals(workTree) && file.delete()) {
                    file = file.getParentFile();
                }
            }
            // and the untracked directories without files, as git clean -d (one with ignored files or a repository stays)
            for (String path : status.getUntrackedFolders()) {
                if (!inSubmodule(index, path)) {
                    deleteEmpty(new java.io.File(workTree, path), path, status.getIgnoredNotInIndex());
                }
            }
        });
    }

    // in the folder of a submodule not initialized (JGit lists it untracked), which git clean leaves as it is
    private static boolean inSubmodule(org.eclipse.jgit.dircache.DirCache index, String path) {
        for (String p = path; !p.isEmpty(); p = p.substring(0, Math.max(p.lastIndexOf('/'), 0))) {
            if (index.getEntry(p) != null && index.getEntry(p).getFileMode() == org.eclipse.jgit.lib.FileMode.GITLINK) {
                return true;
            }
        }
        return false;
    }

    private static void deleteEmpty(@NotNull java.io.File directory, String path, java.util.Set<String> ignored) {
        java.io.File[] children = directory.listFiles();
        if (children == null || new java.io.File(directory, ".git").exists() || ignored.contains(path)) {  // a repository in it is kept whole
            return;
        }
        for (java.io.File child : children) {
            if (child.isDirectory() && !java.nio.file.Files.isSymbolicLink(child.toPath())) {
                deleteEmpty(child, path + "/" + child.getName(), ignored);
            }
        }
        directory.delete();  // fails while it holds anything
    }
}
