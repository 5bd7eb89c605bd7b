package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNInfo;
import org.tmatesoft.svn.core.wc.SVNRevision;

// Updates the SVN submodules of a working tree: the svn:externals checked out into it are declared in its SVN
// submodule file (".gitsvnextmodules", or the file "svn.submodulesFile" names), [submodule "name"] sections with
// "path", "url" and "revision". SVNKit reads the checked out working copy.
public final class SvnSubmoduleCommand {
    @NotNull
    private final Repository repository;

    SvnSubmoduleCommand(@NotNull Repository repository) {
        this.repository = repository;
    }

    // records in the submodule file the URL and revision the SVN working copy at path is checked out at now,
    // so that committing the file commits the submodule's new state
    public void reconfigure(@NotNull RepoPath path, @NotNull FetchMode output) throws ApiException3 {
        File workTree = repository.getWorkTree();
        String name = repository.getConfig().getString("svn", null, "submodulesFile");
        File file = new File(workTree, name != null ? name : SvnSubmoduleConfig.FILE_NAME);
        FileBasedConfig config = new FileBasedConfig(file, FS.DETECTED);
        SVNClientManager clients = SVNClientManager.newInstance();
        try {
            config.load();
            String section = null;
            for (String sub : config.getSubsections("submodule")) {
                String subPath = config.getString("submodule", sub, "path");
                if (path.getPath().equals(subPath != null ? subPath : sub)) {
                    section = sub;
                    break;
                }
            }
            if (section == null) {
                throw new ApiException3("'" + path.getPath() + "' is no SVN submodule of " + file.getName() + ".");
            }
            SVNInfo info = clients.getWCClient().doInfo(new File(workTree, path.getPath()), SVNRevision.WORKING);
            long revision = info.getCommittedRevision().getNumber();
            config.setString("submodule", section, "url", info.getURL().toString());
            config.setLong("submodule", section, "revision", revision);
            config.save();
            output.onMessage("SVN submodule '" + path.getPath() + "' now at r" + revision);
        } catch (IOException | ConfigInvalidException e) {
            throw new ApiException3("Could not update " + file.getName() + ": " + e.getMessage());
        } catch (SVNException e) {
            throw new ApiException3("Could not read the SVN working copy '" + path.getPath() + "': " + e.getMessage());
        } finally {
            clients.dispose();
        }
    }
}
