/*
 * Reads every submodule subsection of the .gitmodules config and keeps those that have a path and
 * match the optional prefix. For each one, it checks the repository's own config and working tree
 * to decide whether the module is enabled and initialized. The static scan method is the only way
 * to build an instance, and getModules returns the collected list unchanged.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Lists the submodules declared in .gitmodules.
public final class ModuleScanner {

    private final List<SubModuleEntry> modules;

    private ModuleScanner(@NotNull List<SubModuleEntry> modules) {
        this.modules = modules;
    }

    // Scans the declared submodules; with a prefix only those below that path.
    @NotNull
    public static ModuleScanner scan(@NotNull ModuleConfig config, @Nullable String pathPrefix) {
        Repository repository = config.getRepository();
        Config modules = config.getModules();
        Config repoConfig = repository.getConfig();
        List<SubModuleEntry> entries = new ArrayList<>();
        for (String name : modules.getSubsections("submodule")) {
            String path = modules.getString("submodule", name, "path");
            // A subsection without a path is skipped. The prefix is a plain string prefix, so
            // "lib" keeps "lib/a" and also "library".
            if (path == null || pathPrefix != null && !path.startsWith(pathPrefix)) {
                continue;
            }
            // A missing submodule.<name>.active counts as true, so a module is enabled unless it
            // is marked inactive or its update mode is "none".
            boolean enabled = repoConfig.getBoolean("submodule", name, "active", true)
                && !"none".equals(repoConfig.getString("submodule", name, "update"));
            // A bare repository has no working tree, so workTree stays null and the module is
            // never reported as initialized.
            File workTree = repository.isBare() ? null : new File(repository.getWorkTree(), path);
            // Requires a url for the submodule in the repository's own config and a .git entry,
            // either file or directory, in the module's directory.
            boolean initialized = repoConfig.getString("submodule", name, "url") != null
                && workTree != null && new File(workTree, ".git").exists();
            entries.add(new SubModuleEntry(path, enabled, initialized));
        }
        return new ModuleScanner(entries);
    }

    @NotNull
    public List<SubModuleEntry> getModules() {
        return modules;
    }
}
