package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.SubmoduleSyncCommand;
import org.eclipse.jgit.api.SubmoduleUpdateCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Runs what was chosen in the synchronize dialog of SubmoduleSyncAction: git submodule sync of the submodule at path
// (all submodules of the repository when null) and, for PULL, git submodule update (clone, fetch, checkout) after it.
final class SyncSubmoduleCallback implements OptionListener {
    private final SubmoduleSyncAction action;
    private final RepoModel model;
    @Nullable
    private final RepoPath path;

    SyncSubmoduleCallback(@NotNull SubmoduleSyncAction action, @NotNull ResetDialog dialog, @NotNull RepoModel model, @Nullable RepoPath path) {
        this.action = action;
        this.model = model;
        this.path = path;
    }

    @Override
    public void handleOption(int option) {
        if (option != ResetDialog.SYNC && option != ResetDialog.PULL) {
            return;
        }
        action.schedule((handles, progress, cancellation, window) -> {
            try (RepoHandle handle = handles.openHandle(model)) {
                Git git = Git.wrap(handle.getContext().getRepository());
                progress.setText(SubmoduleMessages.getSyncTitle());
                SubmoduleSyncCommand sync = git.submoduleSync();
                // git syncs only the submodules initialized (a URL in .git/config); JGit gives every one its URL
                org.eclipse.jgit.lib.StoredConfig config = git.getRepository().getConfig();
                boolean any = false;
                try (org.eclipse.jgit.submodule.SubmoduleWalk walk = org.eclipse.jgit.submodule.SubmoduleWalk.forIndex(git.getRepository())) {
                    while (walk.next()) {
                        if (config.getString("submodule", walk.getModuleName(), "url") != null && (path == null || path.getPath().equals(walk.getPath()))) {
                            sync.addPath(walk.getPath());  // (JGit also gave an inactive one's own remote the URL)
                            any = true;
                        }
                    }
                }
                java.util.Map<String, String> synced = any ? sync.call() : java.util.Map.of();
                // JGit keys the URL in .git/config by the path; git reads it by the submodule's name (which a move keeps)
                try (org.eclipse.jgit.submodule.SubmoduleWalk walk = org.eclipse.jgit.submodule.SubmoduleWalk.forIndex(git.getRepository())) {
                    while (walk.next()) {
                        if (synced.containsKey(walk.getPath()) && !walk.getPath().equals(walk.getModuleName())) {
                            config.unsetSection("submodule", walk.getPath());
                            config.setString("submodule", walk.getModuleName(), "url", synced.get(walk.getPath()));
                        }
                    }
                }
                config.save();
                if (option == ResetDialog.PULL && !cancellation.isCancelled()) {
                    progress.setText(path != null ? SubmoduleMessages.getPullSingleTitle() : SubmoduleMessages.getPullAllTitle());
                    // git submodule update fetches a submodule lacking its recorded commit first (JGit's checks out what it has)
                    try (org.eclipse.jgit.submodule.SubmoduleWalk walk = org.eclipse.jgit.submodule.SubmoduleWalk.forIndex(git.getRepository())) {
                        while (walk.next()) {
                            try (org.eclipse.jgit.lib.Repository module = walk.getRepository()) {
                                if ((path == null || path.getPath().equals(walk.getPath())) && module != null && !module.getObjectDatabase().has(walk.getObjectId())) {
                                    Git.wrap(module).fetch().call();
                                }
                            }
                        }
                    }
                    SubmoduleUpdateCommand update = git.submoduleUpdate();
                    if (path != null) {
                        update.addPath(path.getPath());
                    }
                    for (String updated : update.call()) {  // linked by relative paths, as git submodule update links one it clones
                        if (new java.io.File(git.getRepository().getWorkTree(), updated + "/.git").isFile()) {
                            SubmoduleUpdater.linkRelatively(new java.io.File(git.getRepository().getWorkTree(), updated));
                        }
                    }
                }
                OutputView output = action.owner.getOutput();  // as the commands run through runGit do
                if (output != null) {
                    output.open(new OutputKey(SubmoduleMessages.getSyncTitle())).append(SubmoduleMessages.getSyncTitle() + " done.");
                }
            } catch (GitAPIException | java.io.IOException | org.eclipse.jgit.errors.ConfigInvalidException | org.eclipse.jgit.api.errors.JGitInternalException e) {
                throw new ApiException3(e);
            }
            return null;
        });
    }
}
