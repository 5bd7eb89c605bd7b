package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What a TreeScanner found: the directories with a .gitignore and the exclude and global ignore files; their nodes
// (with the patterns read from the files) are made on demand.
final class TreeSnapshot {
    private final File workTree;
    private final TreeSet<RepoPath> directories = new TreeSet<>((a, b) -> a.getPath().compareTo(b.getPath()));
    private final List<Object[]> baseFiles = new ArrayList<>();
    private final Map<RepoPath, IgnoreFileNode> nodes = new HashMap<>();
    private IgnoreFileNode base;
    private boolean baseRead;

    TreeSnapshot(@NotNull File workTree) {
        this.workTree = workTree;
    }

    void addBaseFile(@NotNull File file, @NotNull IgnoreSource source) {
        baseFiles.add(new Object[]{file, source});
    }

    void addDirectory(@NotNull RepoPath directory) {
        directories.add(directory);
    }

    // the directories below the root that have a .gitignore
    @NotNull
    public Set<RepoPath> getPaths() {
        Set<RepoPath> paths = new TreeSet<>(directories.comparator());
        for (RepoPath path : directories) {
            if (!path.isRoot()) {
                paths.add(path);
            }
        }
        return paths;
    }

    // the ignore file that applies last at the directory: its own .gitignore, else the one of the closest upper
    // directory, else the exclude or global file; null if there is none
    @Nullable
    public IgnoreFileNode getNode(@NotNull RepoPath directory) throws IOException {
        for (RepoPath path = directory; path != null; path = path.getParent()) {
            if (directories.contains(path)) {
                IgnoreFileNode node = nodes.get(path);
                if (node == null) {
                    IgnoreFileNode parent = path.isRoot() ? getBase() : getNode(path.getParent());
                    File file = new File(workTree, path.isRoot() ? ".gitignore" : path.getPath() + "/.gitignore");
                    node = new IgnoreFileNode(parent, file, IgnoreSource.LOCAL, path, read(file));
                    nodes.put(path, node);
                }
                return node;
            }
        }
        return getBase();
    }

    @Nullable
    private IgnoreFileNode getBase() throws IOException {
        if (!baseRead) {
            for (Object[] entry : baseFiles) {
                File file = (File) entry[0];
                if (file.isFile()) {
                    base = new IgnoreFileNode(base, file, (IgnoreSource) entry[1], null, read(file));
                }
            }
            baseRead = true;
        }
        return base;
    }

    // the patterns of the file; empty lines, comments and invalid patterns are skipped
    @NotNull
    private static List<IgnorePattern> read(@NotNull File file) throws IOException {
        List<IgnorePattern> patterns = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String text = line;  // as git: leading spaces and an escaped trailing one ("x\ ") belong to the pattern
            if (text.isEmpty() || text.startsWith("#")) {
                continue;
            }
            try {
                patterns.add(IgnorePattern.parse(text));
            } catch (ApiException3 e) {
                // Git skips patterns it cannot read as well
            }
        }
        return patterns;
    }
}
