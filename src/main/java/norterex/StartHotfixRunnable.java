/*
 * Background job that gathers what starting a hotfix needs. It opens the repository, loads the
 * flow config, resolves a version name and plans a merge from the chosen branch and its tracking
 * branch. The results go into a StartHotfixEdtTask returned to the caller, and the repository
 * handle is closed on both success and failure.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StartHotfixRunnable implements BackgroundJob {
    final RepositoryEntry branch;
    final Branch fromTag;
    final Branch parentTag;
    final String message;
    final StartHotfixHandler owner;

    /**
     * fromTag is the branch to start from, parentTag is its tracking branch or null, and newBranch
     * is the selected short name or null.
     */
    StartHotfixRunnable(StartHotfixHandler owner, RepositoryEntry handle, Branch fromTag, Branch parentTag, String newBranch) {
        this.owner = owner;
        this.branch = handle;
        this.fromTag = fromTag;
        this.parentTag = parentTag;
        this.message = newBranch;
    }

    @Nullable
    public EdtTask openSession(@NotNull RefreshOptions2 gm, @NotNull ProgressListener autofetchNotificationsManager, @NotNull CancellationToken certificateStore, @NotNull CertificateStore installedPlugins) throws ApiException3 {
        RepoHandle repoHandle = new RepoHandle(this.branch.getRepository(), ClientSession.MUST_EXIST);

        EdtTask result;
        // On any throwable the handle is closed first, a close failure is attached as suppressed,
        // and the original error is rethrown. On success the handle is closed before the result is
        // returned.
        try {
            RefFilter config = RefFilter.load(repoHandle.getConfig(), repoHandle.getRefs());
            MergePlanner repoSrc = MergePlanner.create(this.branch.getRoot(), repoHandle.getRepository().getDirectory());
            String versionName = VersionNameResolver.resolve(this.fromTag, config.getFlowSettings(), repoHandle, this.owner.options.getFlowOptions(), certificateStore);
            MergePlan fromBranch = repoSrc.plan(this.fromTag, this.parentTag);
            result = new StartHotfixEdtTask(this, config, versionName, fromBranch);
        } catch (Throwable error) {
            if (repoHandle != null) {
                try {
                    repoHandle.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
            }

            throw error;
        }

        if (repoHandle != null) {
            repoHandle.close();
            return result;
        } else {
            return result;
        }
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull Object o, @NotNull ProgressListener autofetchNotificationsManager, @NotNull CancellationToken certificateStore, @NotNull CertificateStore installedPlugins) throws ApiException3 {
        return this.openSession((RefreshOptions2) o, autofetchNotificationsManager, certificateStore, installedPlugins);
    }
}
