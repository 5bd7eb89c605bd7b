package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Where a repository declares its submodules: its working tree (with the SVN submodule file, by default
// SvnSubmoduleConfig.FILE_NAME) and its own SVN URL (svn-remote.svn.url, null for plain Git repositories).
public final class SvnConfig {
    final File workTree;
    final FS fs;
    @Nullable
    final String fileName;

    public SvnConfig(@NotNull File workTree, @NotNull FS fs, @Nullable String fileName, @Nullable String remoteUrl) {
        this.workTree = workTree;
        this.fs = fs;
        this.fileName = fileName;
    }

    @NotNull
    public static SvnConfig of(@NotNull RepoContext2 context) {
        return new SvnConfig(context.getRepository().getWorkTree(), context.getFs(),
                             context.getConfig().getString("svn", null, "submodulesFile"), context.getRemote());
    }
}
