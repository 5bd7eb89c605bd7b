/*
 * Walks the working tree's directories and treats any directory holding a .git entry as a
 * repository. It keeps each such repository whose relative path is not a path declared in
 * .gitmodules, as read by ModuleScanner. A bare repository yields an empty list. Paths are joined
 * with "/" relative to the working tree, so they compare directly with the declared submodule
 * paths.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// Repositories nested in the working tree that are not submodules.
public final class NestedModules {

    private final List<SubModule> modules;

    private NestedModules(@NotNull List<SubModule> modules) {
        this.modules = modules;
    }

    // Finds directories with their own .git below the working tree; with recursive also inside nested ones.
    @NotNull
    public static NestedModules collect(@NotNull ModuleConfig config, boolean recursive, @NotNull List<Ref> refs) {
        Repository repository = config.getRepository();
        List<SubModule> result = new ArrayList<>();
        if (repository.isBare()) {
            return new NestedModules(result);
        }
        Set<String> submodulePaths = new HashSet<>();
        for (SubModuleEntry entry : ModuleScanner.scan(config, null).getModules()) {
            submodulePaths.add(entry.getPath());
        }
        File workTree = repository.getWorkTree();
        scan(workTree, "", submodulePaths, recursive, result);
        return new NestedModules(result);
    }

    private static void scan(File dir, String prefix, Set<String> submodulePaths, boolean recursive, List<SubModule> result) {
        // listFiles returns null when the directory cannot be read, which ends this branch
        // quietly.
        File[] children = dir.listFiles(File::isDirectory);
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Skips a repository's own .git directory at every level, including the working
            // tree's.
            if (child.getName().equals(".git")) {
                continue;
            }
            String path = prefix + child.getName();
            // A declared submodule is not reported, but with recursive its contents are still
            // scanned. For example, a nested "lib/x" inside submodule "lib" is reported as
            // "lib/x".
            if (new File(child, ".git").exists()) {
                if (!submodulePaths.contains(path)) {
                    // Each result is a lambda that captures only its relative path.
                    result.add(() -> path);
                }
                // Without recursive, scanning stops at the first repository found on each branch.
                if (!recursive) {
                    continue;
                }
            }
            scan(child, path + "/", submodulePaths, recursive, result);
        }
    }

    @NotNull
    public List<SubModule> getModules() {
        return modules;
    }
}
