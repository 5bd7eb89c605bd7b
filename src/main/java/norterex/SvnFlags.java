package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

// The switches a repository's configuration sets for updating its submodules ("section.name" keys, booleans).
public final class SvnFlags {
    // SVN submodules are initialized without asking when updating always fetches
    public static final String AUTO_INIT = "svn.autoInitSubmodules";
    // SVN submodules may be initialized during a non-recursive update
    public static final String INIT_SUBMODULES = "svn.initSubmodules";
    // fetching a submodule removes the remote branches deleted on the remote
    public static final String FETCH_FLAG = "fetch.prune";

    private final FileBasedConfig config;

    private SvnFlags(@NotNull FileBasedConfig config) {
        this.config = config;
    }

    // the flags of the repository of the working tree (none when it has no readable configuration)
    @NotNull
    public static SvnFlags of(@NotNull File workTree, @NotNull FS fs) {
        File gitDir = RepoContext2.getAdminDirectory(workTree);
        FileBasedConfig config = new FileBasedConfig(new File(gitDir != null ? gitDir : workTree, "config"), fs);
        try {
            config.load();
        } catch (IOException | ConfigInvalidException e) {
            config.clear();
        }
        return new SvnFlags(config);
    }

    public boolean has(@NotNull String flag) {
        int dot = flag.indexOf('.');
        return config.getBoolean(flag.substring(0, dot), flag.substring(dot + 1), false);
    }
}
