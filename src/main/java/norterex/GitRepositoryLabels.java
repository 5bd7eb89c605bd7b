package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.lib.BranchTrackingStatus;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.RevWalkUtils;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The labels of the Repositories tree (all known repositories by group, right of the open ones in the Repositories
// tab), with each repository's branch and incoming/outgoing counts read from the repository itself.
final class GitRepositoryLabels extends RepositoryLabelProvider {

    // one status per repository for all main windows: a window's refresh (its watch of its open repositories) is
    // shown in the others' trees too
    private static final Map<RepositoryStateManager, StatusCache> CACHES = new HashMap<>();

    GitRepositoryLabels(@NotNull RepositoryStateManager states) {
        super(CACHES.computeIfAbsent(states, StatusCache::new));
    }

    // the tree of the project's repository manager in the given parent; dropped folders are added as their repository
    @NotNull
    static Control createTree(@NotNull Composite parent, @NotNull RepositoryPanel panel) {
        return panel.fileTable.createRepositoryTree(parent, panel.project.getManager(), new GitRepositoryLabels(panel.appContext.getAppStates().getRepositoryStates()), file -> {
            File root = RepoContext2.findRepositoryRoot(file, org.eclipse.jgit.util.FS.DETECTED);
            return root != null ? new BlockResult(root, Boolean.TRUE) : null;
        });
    }

    @Override
    protected Drawable createNodeLabel(Revision revision, @Nullable Repository2 repository, LabelContext context) {
        return null;
    }

    @Override
    protected void describeNodeLabel(Revision revision, LabelContext context, @Nullable Repository2 repository, RichText text) {
        text.append(" " + revision);
    }

    @Override
    protected void describeNodeRepository(Revision revision, @Nullable Repository2 repository, RichText text) {
        TextLabels.appendLabel("Revision", text);
        text.append(revision.toString());
    }

    // the status of each repository, read once and again on refresh
    private static final class StatusCache implements RepositoryStatusProvider {
        private final Map<File, Status> statuses = new HashMap<>();
        private final java.util.List<StatusListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
        // the background poll's finding of new remote commits
        private final RepositoryStateManager states;

        StatusCache(@NotNull RepositoryStateManager states) {
            this.states = states;
            states.addPollListener(directory -> getStatus(directory, true));
        }

        @Override
        public boolean isRefreshing(@NotNull File directory) {
            return false;
        }

        @Nullable
        @Override
        public synchronized Status getStatus(@NotNull File directory, boolean refresh) {
            if (refresh || !statuses.containsKey(directory)) {
                statuses.put(directory, read(directory));
                listeners.forEach(StatusListener::statusChanged);
            }
            return statuses.get(directory);
        }

        @Override
        public void addListener(@NotNull StatusListener listener) {
            listeners.add(listener);
        }

        @Nullable
        private Status read(File directory) {
            try (Repository repository = new FileRepositoryBuilder().addCeilingDirectory(directory.getParentFile()).findGitDir(directory).setMustExist(true).build()) {  // the directory itself: for a deleted one, not a repository around it
                if (repository.isBare()) {
                    return new Status(null, true, false, 0, 0, false);
                }
                String branch = repository.getBranch();
                BranchTrackingStatus tracking = BranchTrackingStatus.of(repository, branch);
                // as git counts them (JGit's status counts from one merge base only)
                int[] counts = {0, 0};
                if (tracking != null) {
                    try (RevWalk walk = new RevWalk(repository)) {
                        RevCommit head = walk.parseCommit(repository.resolve(Constants.HEAD));
                        RevCommit upstream = walk.parseCommit(repository.resolve(tracking.getRemoteTrackingBranch()));
                        counts = new int[] {RevWalkUtils.count(walk, upstream, head), RevWalkUtils.count(walk, head, upstream)};
                    }
                }
                var status = org.eclipse.jgit.api.Git.wrap(repository).status().call();
                var index = repository.readDirCache();
                // a submodule not initialized (an empty folder) JGit takes for missing, git for unchanged
                boolean changed = !status.getUntracked().isEmpty() || status.getUncommittedChanges().stream().anyMatch(path -> !status.getMissing().contains(path)
                    || index.getEntry(path).getFileMode() != org.eclipse.jgit.lib.FileMode.GITLINK || !new File(directory, path).isDirectory());
                // new commits found by a poll since the last fetch (which writes FETCH_HEAD)
                RemoteState remote = states.getRemoteState(directory, false);
                boolean remoteChanges = remote != null && remote.hasChanges()
                                        && remote.getLastPoll() > new File(repository.getDirectory(), org.eclipse.jgit.lib.Constants.FETCH_HEAD).lastModified();
                return new Status(org.eclipse.jgit.lib.ObjectId.isId(branch) ? FormatUtil.shortId(branch) : branch, false, changed,
                                  counts[0], counts[1], remoteChanges);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
