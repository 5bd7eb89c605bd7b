package norterex;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

// git-flow: configures the selected repository (master and develop branches, branch prefixes) and creates the develop branch if missing.
public final class FlowConfigureAction extends GitSelectionAction {
    public FlowConfigureAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository, @NotNull TaskRunner runner) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String master = askText("Configure Git-Flow", "Enter the branch of the production releases.", "master");
        if (master == null) {
            return;
        }
        String develop = askText("Configure Git-Flow", "Enter the branch of the next release (development).", "develop");
        if (develop == null) {
            return;
        }
        runGit("Configure Git-Flow", git -> {
            StoredConfig config = git.getRepository().getConfig();
            config.setString("gitflow", "branch", "master", master);
            config.setString("gitflow", "branch", "develop", develop);
            for (String kind : new String[] {"feature", "release", "hotfix", "support"}) {
                config.setString("gitflow", "prefix", kind, FlowSupport.getPrefix(config, kind));
            }
            if (config.getString("gitflow", "prefix", "versiontag") == null) {
                config.setString("gitflow", "prefix", "versiontag", "");
            }
            config.save();
            if (git.getRepository().findRef(Constants.R_HEADS + develop) == null) {
                String start = git.getRepository().findRef(Constants.R_HEADS + master) != null ? master : Constants.HEAD;
                git.branchCreate().setName(develop).setStartPoint(start).call();
            }
        });
    }
}
