/*
 * Reads the SVN submodule declarations of a working tree once, in the constructor, into a list,
 * and answers lookups by path from that list. Each declared section becomes an SvnExternal with
 * its path, its SVN location, how it is cloned and whether the clone already at that path has
 * uncommitted changes. findStatus also opens that clone to compare its SVN URL with the declared
 * one. The two factory methods differ in how they pick the file name and which file system reads
 * the file.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads the SVN submodules of a working tree from its SVN submodule file: [submodule "name"] sections with "path",
// "url", "revision" and, for externals cloned from Git, "giturl"; and the state of their clones.
public final class SvnExternalsReader {
    private final SvnConfig config;
    /**
     * Filled by the constructor in the order of the file's sections; lookups scan it linearly and
     * the first entry with a matching path wins.
     */
    private final List<SvnExternal> externals = new ArrayList<>();

    private SvnExternalsReader(@NotNull SvnConfig config, boolean lenient, @NotNull String fileName, @NotNull FS fs) throws ApiException3 {
        this.config = config;
        File file = new File(config.workTree, fileName);
        // A missing file is not an error, even when not lenient: the reader then holds no
        // externals.
        if (!file.isFile()) {
            return;
        }
        FileBasedConfig modules = new FileBasedConfig(file, fs);
        try {
            modules.load();
            for (String name : modules.getSubsections("submodule")) {
                String path = modules.getString("submodule", name, "path");
                String url = modules.getString("submodule", name, "url");
                // A section without url is skipped silently; one without path uses its section
                // name as the path, and one without revision gets -1, the latest.
                if (url == null) {
                    continue;
                }
                RepoPath repoPath = RepoPath.of(path != null ? path : name);
                SvnLocation location = SvnLocation.of(SvnUrl.parse(url), modules.getLong("submodule", name, "revision", -1));
                String gitUrl = modules.getString("submodule", name, "giturl");
                ExternalSpec spec = gitUrl != null ? new ExternalSpec(gitUrl, null, null, null) : ExternalSpec.SINGLE;
                // The modified state is read here, once per external, by running a Git status in
                // its directory.
                externals.add(new SvnExternal(repoPath, isModified(new File(config.workTree, repoPath.getPath())), location, spec));
            }
        } catch (IOException | ConfigInvalidException | RevSetException e) {
            // When lenient, externals read before the failing section stay in the list and the
            // rest are dropped; a failing load leaves it empty.
            if (!lenient) {
                throw new ApiException3("Could not read " + file + ": " + e.getMessage());
            }
        }
    }

    // the file named by the repository configuration (svn.submodulesFile), else the default one
    @NotNull
    public static SvnExternalsReader of(@NotNull SvnConfig config, boolean lenient, @NotNull Config repoConfig) throws ApiException3 {
        // A name set in the SvnConfig wins over svn.submodulesFile of the repository
        // configuration.
        String name = config.fileName != null ? config.fileName : repoConfig.getString("svn", null, "submodulesFile");
        return new SvnExternalsReader(config, lenient, name != null ? name : SvnSubmoduleConfig.FILE_NAME, config.fs);
    }

    // the file read with the file system of the transports
    @NotNull
    public static SvnExternalsReader of(@NotNull SvnConfig config, boolean lenient, @NotNull RefTransportFactory transports) throws ApiException3 {
        return new SvnExternalsReader(config, lenient, config.fileName != null ? config.fileName : SvnSubmoduleConfig.FILE_NAME,
                                      transports.getFs());
    }

    // whether the clone in the directory has uncommitted changes
    private static boolean isModified(@NotNull File directory) {
        // A directory that is not yet a Git repository counts as unmodified; a status that fails
        // counts as modified.
        if (!RepoContext2.isRepository(directory, FS.DETECTED)) {
            return false;
        }
        try (Git git = RepoContext2.openGit(directory)) {
            return !git.status().call().isClean();
        } catch (IOException | GitAPIException e) {
            return true;
        }
    }

    @Nullable
    public SvnExternal findExternal(@NotNull RepoPath path) {
        for (SvnExternal external : externals) {
            if (external.getPath().equals(path)) {
                return external;
            }
        }
        return null;
    }

    @NotNull
    public List listTargets() {
        return externals;
    }

    @Nullable
    public SvnLocation findUrl(@NotNull RepoPath path) {
        SvnExternal external = findExternal(path);
        return external != null ? external.getLocation() : null;
    }

    // not initialized: no clone yet; URL mismatch: the clone's SVN URL is not (a parent of) the declared one
    @Nullable
    public SubmoduleStatus findStatus(@NotNull RepoPath path) {
        SvnExternal external = findExternal(path);
        if (external == null) {
            return null;
        }
        File directory = new File(config.workTree, path.getPath());
        if (!RepoContext2.isRepository(directory, config.fs)) {
            return new SubmoduleStatus(SubmoduleState.NOT_INITIALIZED);
        }
        RepoContext2 child = RepoContext2.of(directory);
        try {
            String url = child.getRemote();
            String declared = external.getLocation().getUrl().toString();
            boolean matches = url == null || declared.equals(url) || declared.startsWith(url.endsWith("/") ? url : url + "/");
            return new SubmoduleStatus(matches ? SubmoduleState.UNCHANGED : SubmoduleState.URL_MISMATCH);
        } finally {
            // The child context is closed in every outcome, including an exception from getRemote.
            child.close();
        }
    }
}
