/*
 * Opens the repository of a working tree with JGit. For each remote in its configuration, it
 * gathers the refs under refs/remotes/<name>/ into a RemoteEntry wrapping that remote.
 * Try-with-resources closes the repository on both success and failure.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

// Reads the remotes of a repository with their remote-tracking branches (refs/remotes/<remote>/...).
final class RemoteEntries {
    // the remotes (RemoteEntry) of the repository with this working tree; none for SVN (git-svn has no Git remotes)
    @NotNull
    static List collect(@NotNull File workTree, boolean svn) {
        List<RemoteEntry> entries = new ArrayList<>();
        if (svn) {
            return entries;
        }
        // With setMustExist, build fails with an IOException when no repository is found, and that
        // failure surfaces as ApiException3.
        try (Repository repository = new FileRepositoryBuilder().setWorkTree(workTree).setMustExist(true).build()) {
            for (org.eclipse.jgit.transport.RemoteConfig config : org.eclipse.jgit.transport.RemoteConfig.getAllRemoteConfigs(repository.getConfig())) {
                // The LinkedHashSet keeps the refs in the order the ref database returns them and
                // drops duplicates.
                Set<BranchRef2> branches = new LinkedHashSet<>();
                for (Ref ref : repository.getRefDatabase().getRefsByPrefix(Constants.R_REMOTES + config.getName() + "/")) {
                    branches.add(new BranchRef2(ref.getName()));
                }
                entries.add(new RemoteEntry(new RemoteConfig(config), branches));
            }
        } catch (IOException | URISyntaxException e) {
            throw new ApiException3(e);
        }
        return entries;
    }
}
