/*
 * Renames a Git remote: the old name comes from the Branches view's selection, or else from a
 * prompt that offers the default remote name, and a second prompt asks for the new name. Inside
 * runGit, the existence, clash and name checks come first, then the configuration is rewritten and
 * saved, and only then are the remote-tracking refs moved. A failure while moving refs therefore
 * leaves the configuration already renamed. Each error is thrown as an IOException for runGit to
 * report.
 */
package norterex;

import java.util.List;

import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefRename;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

// Renames the remote selected in the Branches view, else the one entered: its configuration, fetch refspecs and remote-tracking branches.
public final class RenameRemoteAction extends GitSelectionAction {
    @NotNull
    private final CommitTree branches;

    public RenameRemoteAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull CommitTree branches) {
        super(files, host);
        this.branches = branches;
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String selected = branches.getSelectedRemote();
        String oldName = selected != null ? selected : askText("Rename Remote", "Enter the name of the remote to rename.", Constants.DEFAULT_REMOTE_NAME);
        // A null old name stops here without the second prompt.
        String newName = oldName == null ? null : askText("Rename Remote", "Enter the new name of remote '" + oldName + "'.", oldName);
        // An unchanged name would copy the section onto itself and then unset it, so it is treated
        // as nothing to do.
        if (newName == null || newName.equals(oldName)) {
            return;
        }
        runGit("Rename Remote", git -> {
            Repository repository = git.getRepository();
            StoredConfig config = repository.getConfig();
            if (!config.getSubsections(ConfigConstants.CONFIG_REMOTE_SECTION).contains(oldName)) {
                throw new java.io.IOException("There is no remote '" + oldName + "'.");
            }
            if (config.getSubsections(ConfigConstants.CONFIG_REMOTE_SECTION).contains(newName)) {  // as git remote rename
                throw new java.io.IOException("There is already a remote '" + newName + "'.");
            }
            try {
                AddRemoteDialog.validateName(newName);  // as Add Remote and git refuse it (a space makes refs/remotes/a b/..., a..b no ref)
            } catch (ValidationException e) {
                throw new java.io.IOException(e.getMessage());
            }
            for (String key : config.getNames(ConfigConstants.CONFIG_REMOTE_SECTION, oldName)) {
                String[] values = config.getStringList(ConfigConstants.CONFIG_REMOTE_SECTION, oldName, key);
                for (int i = 0; i < values.length; i++) {
                    values[i] = values[i].replace(Constants.R_REMOTES + oldName + "/", Constants.R_REMOTES + newName + "/");
                }
                config.setStringList(ConfigConstants.CONFIG_REMOTE_SECTION, newName, key, java.util.Arrays.asList(values));
            }
            // The old section is unset only after its values have been read and copied.
            config.unsetSection(ConfigConstants.CONFIG_REMOTE_SECTION, oldName);
            for (String branch : config.getSubsections(ConfigConstants.CONFIG_BRANCH_SECTION)) {
                for (String key : new String[] {ConfigConstants.CONFIG_KEY_REMOTE, "pushRemote"}) {  // as git remote rename
                    if (oldName.equals(config.getString(ConfigConstants.CONFIG_BRANCH_SECTION, branch, key))) {
                        config.setString(ConfigConstants.CONFIG_BRANCH_SECTION, branch, key, newName);
                    }
                }
            }
            // pushDefault sits in the remote section with no subsection.
            if (oldName.equals(config.getString(ConfigConstants.CONFIG_REMOTE_SECTION, null, "pushDefault"))) {
                config.setString(ConfigConstants.CONFIG_REMOTE_SECTION, null, "pushDefault", newName);
            }
            config.save();
            // The trailing slash keeps remote "o" from taking the refs of "origin".
            List<Ref> refs = repository.getRefDatabase().getRefsByPrefix(Constants.R_REMOTES + oldName + "/");
            for (Ref ref : refs) {
                // For example, refs/remotes/origin/main gives the suffix "main".
                String suffix = ref.getName().substring((Constants.R_REMOTES + oldName + "/").length());
                if (ref.isSymbolic()) {
                    // JGit does not rename a symbolic ref (origin/HEAD): linked anew to the renamed target, the old one deleted
                    repository.updateRef(Constants.R_REMOTES + newName + "/" + suffix).link(ref.getTarget().getName()
                            .replace(Constants.R_REMOTES + oldName + "/", Constants.R_REMOTES + newName + "/"));
                    // With true, the update acts on the symbolic ref itself rather than on its
                    // target, so the target branch is not deleted.
                    org.eclipse.jgit.lib.RefUpdate delete = repository.updateRef(ref.getName(), true);
                    delete.setForceUpdate(true);
                    // Only results whose names end in FAILURE count as an error here.
                    if (delete.delete().name().endsWith("FAILURE")) throw new java.io.IOException("Could not delete " + ref.getName());
                    continue;
                }
                // Removes an existing ref under the new name first, so the rename does not run
                // into it.
                git.branchDelete().setForce(true).setBranchNames(Constants.R_REMOTES + newName + "/" + suffix).call();  // a stale one, as git
                RefRename rename = repository.renameRef(ref.getName(), Constants.R_REMOTES + newName + "/" + suffix);
                // Any result other than RENAMED fails the whole action.
                if (!"RENAMED".equals(rename.rename().name())) throw new java.io.IOException("Could not rename " + ref.getName());
            }
        });
    }
}
