package norterex;

import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

// What a TreeScanner works with: the repository, its configuration (core.excludesFile) and the scan options.
final class TreeWalkContext {
    final RepoContext2 repository;
    final StoredConfig config;
    final ScanOptions options;

    TreeWalkContext(@NotNull RepoContext2 repository, @NotNull StoredConfig config, @NotNull ScanOptions options) {
        this.repository = repository;
        this.config = config;
        this.options = options;
    }
}
