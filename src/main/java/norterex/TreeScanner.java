/*
 * Records which working-tree directories carry a .gitignore, and which exclude and global ignore
 * files apply, in a TreeSnapshot rooted at the repository's working tree. The scan walks the
 * working tree with a JGit TreeWalk and looks only at directories. Every call to scan adds to the
 * same snapshot, which callers read through getSnapshot. When the walk ends, the monitor is told
 * the working tree was refreshed.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.WorkingTreeIterator;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.jetbrains.annotations.NotNull;

// Walks the working tree below a TreeSource for its .gitignore files (JGit's FileTreeIterator; ignored directories
// are skipped unless the ScanOptions enter them) and keeps them, with the exclude and global files, in a TreeSnapshot.
final class TreeScanner {
    private final TreeSource source;
    private final TreeWalkContext context;
    private final ProgressMonitor monitor;
    private final TreeSnapshot snapshot;

    private TreeScanner(@NotNull TreeSource source, @NotNull TreeWalkContext context, @NotNull ProgressMonitor monitor) {
        this.source = source;
        this.context = context;
        this.monitor = monitor;
        this.snapshot = new TreeSnapshot(context.repository.getRepository().getWorkTree());
    }

    @NotNull
    public static TreeScanner create(@NotNull TreeSource source, @NotNull TreeWalkContext context, @NotNull ProgressMonitor monitor) {
        return new TreeScanner(source, context, monitor);
    }

    @NotNull
    public TreeSource getRoot() {
        return source;
    }

    @NotNull
    public TreeSnapshot getSnapshot() {
        return snapshot;
    }

    // scans the directory of the source, its subdirectories too unless the source's or the given access is DIRECT
    public void scan(@NotNull TreeSource root, @NotNull FileAccess access) {
        Repository repository = context.repository.getRepository();
        File workTree = repository.getWorkTree();
        // Recursion happens only when neither the source nor the caller asks for DIRECT.
        boolean recursive = root.access != FileAccess.DIRECT && access != FileAccess.DIRECT;
        // The global file is added before the exclude file; TreeSnapshot chains the exclude node
        // above the global one and skips files that do not exist.
        if (context.options.withExcludeFiles) {
            snapshot.addBaseFile(globalIgnoreFile(), IgnoreSource.GLOBAL);
            snapshot.addBaseFile(new File(repository.getCommonDirectory(), "info/exclude"), IgnoreSource.EXCLUDE);
        }
        // The start directory's own .gitignore is checked here because the walk never counts the
        // root path itself as below the prefix.
        if (new File(workTree, root.path.isRoot() ? ".gitignore" : root.path.getPath() + "/.gitignore").isFile()) {
            snapshot.addDirectory(root.path);
        }
        try (TreeWalk walk = new TreeWalk(repository)) {
            walk.addTree(new FileTreeIterator(repository));
            // The filter narrows the walk to the root path, but the root's ancestors still come
            // through and must be entered to reach it.
            if (!root.path.isRoot()) {
                walk.setFilter(PathFilter.create(root.path.getPath()));
            }
            // With the trailing slash, root "a/b" matches "a/b/c" but not "a/b" or "a/bc"; for the
            // repository root every path counts as below.
            String prefix = root.path.isRoot() ? "" : root.path.getPath() + "/";
            while (walk.next()) {
                if (!walk.isSubtree()) {
                    continue;
                }
                String path = walk.getPathString();
                boolean below = path.startsWith(prefix);
                // An ignored directory below the root is skipped with its whole subtree unless
                // enterIgnored is set; ancestors and the root are never tested, so the walk still
                // reaches the root.
                if (below && !context.options.enterIgnored && walk.getTree(0, WorkingTreeIterator.class).isEntryIgnored()) {
                    continue;
                }
                if (below && new File(workTree, path + "/.gitignore").isFile()) {
                    snapshot.addDirectory(RepoPath.of(path));
                }
                // Ancestors are always entered, but directories below the root only when
                // recursive, so a DIRECT scan of "a" records "a/x" and never "a/x/y".
                if (!below || recursive) {
                    walk.enterSubtree();
                }
            }
        } catch (IOException e) {
            // On an I/O failure the monitor is not notified.
            throw new ApiException3(e);
        }
        monitor.reportRefreshed(workTree);
    }

    // core.excludesFile, by default $XDG_CONFIG_HOME/git/ignore (~/.config/git/ignore)
    @NotNull
    private File globalIgnoreFile() {
        String configured = context.config.getString("core", null, "excludesFile");
        String home = System.getProperty("user.home");
        // A value starting with "~/" is expanded with user.home, e.g. "~/g/ignore" becomes home +
        // "/g/ignore".
        if (configured != null) {
            // a relative path is read at the top of the working tree, where git runs
            return context.repository.getRepository().getFS().resolve(context.repository.getRepository().getWorkTree(),
                    configured.startsWith("~/") ? home + configured.substring(1) : configured);
        }
        // An unset or empty XDG_CONFIG_HOME falls back to ~/.config.
        String xdg = System.getenv("XDG_CONFIG_HOME");
        return new File(xdg != null && !xdg.isEmpty() ? xdg : home + "/.config", "git/ignore");
    }
}
