package norterex;

import java.io.IOException;

import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.CoreConfig.EolStreamType;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.TreeWalk.OperationType;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A file in the Index or in a tree, as the source of its line ending conventions (.gitattributes, core.autocrlf, core.eol).
public final class DiffSource {
    private final RepoPath path;
    @Nullable
    private final ObjectId tree;
    private final Repository repository;

    private DiffSource(@NotNull RepoPath path, @Nullable ObjectId tree, @NotNull Repository repository) {
        this.path = path;
        this.tree = tree;
        this.repository = repository;
    }

    // the file in the Index
    @NotNull
    public static DiffSource create(@NotNull RepoPath path, @NotNull RepoContext2 context) {
        return new DiffSource(path, null, context.getRepository());
    }

    // the file in the tree (the Index if there is none)
    @NotNull
    public static DiffSource create(@NotNull RepoPath path, @Nullable ObjectId tree, @NotNull RepoContext2 context) {
        return new DiffSource(path, tree, context.getRepository());
    }

    // how a checkout converts the file's line endings; DIRECT when the file is not there
    @NotNull
    public EolStreamType getCheckoutEol() throws IOException {
        try (TreeWalk walk = new TreeWalk(repository)) {
            walk.setOperationType(OperationType.CHECKOUT_OP);
            if (tree != null) {
                walk.addTree(tree);
            } else {
                walk.addTree(new DirCacheIterator(repository.readDirCache()));
            }
            walk.setFilter(PathFilter.create(path.getRelativePath()));
            walk.setRecursive(true);
            return walk.next() ? walk.getEolStreamType(OperationType.CHECKOUT_OP) : EolStreamType.DIRECT;
        }
    }
}
