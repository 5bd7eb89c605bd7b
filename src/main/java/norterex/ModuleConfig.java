/*
 * Pairs a JGit Repository with the configuration parsed from the .gitmodules file in its work
 * tree. load reads that file once, and getModules returns the parsed result afterwards.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;

// The .gitmodules of a repository together with its configuration.
public final class ModuleConfig {

    private final Repository repository;
    private final Config modules;

    private ModuleConfig(@NotNull Repository repository, @NotNull Config modules) {
        this.repository = repository;
        this.modules = modules;
    }

    @NotNull
    public static ModuleConfig load(@NotNull RepoContext2 context) {
        Repository repository = context.getRepository();
        // A bare repository has no work tree, so an empty in-memory Config is used instead.
        if (repository.isBare()) {
            return new ModuleConfig(repository, new Config());
        }
        FileBasedConfig modules = new FileBasedConfig(new File(repository.getWorkTree(), ".gitmodules"), repository.getFS());
        try {
            modules.load();
        } catch (IOException | ConfigInvalidException e) {
            // Read and parse failures are rethrown unchecked as ApiException3, so no ModuleConfig
            // is returned for a file that failed to load.
            throw new ApiException3(e);
        }
        return new ModuleConfig(repository, modules);
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    @NotNull
    public Config getModules() {
        return modules;
    }
}
