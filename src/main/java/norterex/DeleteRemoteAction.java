/*
 * Removes a Git remote with JGit. The name comes from the Branches view's selection or from a
 * prompt, and the user must confirm. One runGit task then checks that the remote exists,
 * force-deletes its refs under refs/remotes/<name>/, and removes its configuration section.
 * Finally it clears any branch and push settings that still name the remote. The later config
 * edits are made on the repository's StoredConfig and written by one save at the end.
 */
package norterex;

import org.eclipse.jgit.lib.ConfigConstants;
import org.jetbrains.annotations.NotNull;

// Removes the remote selected in the Branches view, else the one entered (its configuration and remote-tracking branches).
public final class DeleteRemoteAction extends GitSelectionAction {
    public DeleteRemoteAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String selected = getModel().getBranchModel().getSelectedRemote();
        // With no remote selected in the Branches view, the name is asked for, with origin as the
        // prefilled text.
        String name = selected != null ? selected : askText("Delete Remote", "Enter the name of the remote to delete.", "origin");
        // Cancelling the prompt (a null name) or the confirmation returns before any Git work
        // starts.
        if (name == null || !confirm("Delete Remote", "Delete the remote '" + name + "' and its remote-tracking branches?")) {
            return;
        }
        runGit("Delete Remote", git -> {
            // The remote must exist as a remote config subsection. Otherwise, for example with a
            // mistyped name, the task fails before any ref is touched.
            if (!git.getRepository().getConfig().getSubsections(ConfigConstants.CONFIG_REMOTE_SECTION).contains(name)) {
                throw new java.io.IOException("There is no remote '" + name + "'.");
            }
            // The trailing slash limits the match to this remote: for origin,
            // refs/remotes/origin/main matches but refs/remotes/origin2/main does not.
            for (org.eclipse.jgit.lib.Ref ref : git.getRepository().getRefDatabase().getRefsByPrefix(org.eclipse.jgit.lib.Constants.R_REMOTES + name + "/")) {
                org.eclipse.jgit.lib.RefUpdate update = git.getRepository().updateRef(ref.getName(), ref.isSymbolic());
                // Forcing lets the delete go ahead whatever the ref points at. A result whose name
                // ends in FAILURE aborts the task, and the remote's configuration is then left in
                // place.
                update.setForceUpdate(true);
                if (update.delete().name().endsWith("FAILURE")) throw new java.io.IOException("Could not delete " + ref.getName());
            }
            git.remoteRemove().setRemoteName(name).call();
            // the branches tracking its branches no longer track any (as git remote remove leaves them)
            org.eclipse.jgit.lib.StoredConfig config = git.getRepository().getConfig();
            for (String branch : config.getSubsections(ConfigConstants.CONFIG_BRANCH_SECTION)) {
                // The remote and merge keys are unset together, so a branch is not left with a
                // merge ref but no remote.
                if (name.equals(config.getString(ConfigConstants.CONFIG_BRANCH_SECTION, branch, ConfigConstants.CONFIG_KEY_REMOTE))) {
                    config.unset(ConfigConstants.CONFIG_BRANCH_SECTION, branch, ConfigConstants.CONFIG_KEY_REMOTE);
                    config.unset(ConfigConstants.CONFIG_BRANCH_SECTION, branch, ConfigConstants.CONFIG_KEY_MERGE);
                }
                if (name.equals(config.getString(ConfigConstants.CONFIG_BRANCH_SECTION, branch, "pushRemote"))) {  // as git remote remove
                    config.unset(ConfigConstants.CONFIG_BRANCH_SECTION, branch, "pushRemote");
                }
            }
            // pushDefault has no subsection, hence the null argument. It is cleared only when it
            // names this remote.
            if (name.equals(config.getString(ConfigConstants.CONFIG_REMOTE_SECTION, null, "pushDefault"))) {
                config.unset(ConfigConstants.CONFIG_REMOTE_SECTION, null, "pushDefault");
            }
            // The unsets made above reach disk only through this save.
            config.save();
        });
    }
}
