package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The SVN submodules (svn:externals checked out into the working tree) of a repository, declared in the
// ".gitsvnextmodules" file at the root of the working tree: [submodule "name"] sections with a "path".
public final class SvnSubmoduleConfig {
    public static final String FILE_NAME = ".gitsvnextmodules";

    private final RepoPath configPath;
    private final Set<RepoPath> submodules;

    private SvnSubmoduleConfig(@NotNull RepoPath configPath, @NotNull Set<RepoPath> submodules) {
        this.configPath = configPath;
        this.submodules = submodules;
    }

    // lenient: an unreadable file counts as declaring no submodules instead of failing;
    // repoConfig: the repository configuration, whose "svn.submodulesFile" may name another file.
    @NotNull
    public static SvnSubmoduleConfig load(@NotNull ConfigSource source, boolean lenient, @Nullable Config repoConfig) throws ApiException3 {
        String name = repoConfig != null ? repoConfig.getString("svn", null, "submodulesFile") : null;
        if (name == null) {
            name = FILE_NAME;
        }
        RepoPath configPath = RepoPath.of(name);
        File file = new File(source.getWorkingDirectory(), name);
        if (!file.isFile()) {
            return new SvnSubmoduleConfig(configPath, Collections.emptySet());
        }
        FileBasedConfig config = new FileBasedConfig(file, FS.DETECTED);
        try {
            config.load();
        } catch (IOException | ConfigInvalidException e) {
            if (lenient) {
                return new SvnSubmoduleConfig(configPath, Collections.emptySet());
            }
            throw new ApiException3("Could not read " + name + ": " + e.getMessage());
        }
        Set<RepoPath> submodules = new LinkedHashSet<>();
        for (String sub : config.getSubsections("submodule")) {
            String path = config.getString("submodule", sub, "path");
            submodules.add(RepoPath.of(path != null ? path : sub));
        }
        return new SvnSubmoduleConfig(configPath, Collections.unmodifiableSet(submodules));
    }

    // The path of the configuration file within the working tree.
    @NotNull
    public RepoPath getConfigPath() {
        return configPath;
    }

    public boolean isSubmodule(@NotNull RepoPath path) {
        return submodules.contains(path);
    }
}
